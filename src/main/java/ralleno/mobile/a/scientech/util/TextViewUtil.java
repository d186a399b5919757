/*
 * Clickable text span that draws its text blue and, when tapped, opens XieyiActivity using the
 * context given at construction.
 */
package ralleno.mobile.a.scientech.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import ralleno.mobile.a.scientech.XieyiActivity;

public class TextViewUtil extends ClickableSpan{

    String string;
    Context context;

    public TextViewUtil(String _string,Context _context){
        string = _string;
        context = _context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link colour and underline from ClickableSpan are not
        // applied; only the blue colour is set.
        ds.setColor(Color.BLUE);//颜色发生变化
    }

    @Override
    public void onClick(View view) {//对你的文字进行响应的点击的事件
        Intent intent = new Intent();
        intent.setClass(context, XieyiActivity.class);
        context.startActivity(intent);
    }
}
