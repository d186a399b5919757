/*
 * Shows a static help screen about ways to earn points, with parts of the text coloured green, and
 * a back button that closes it. Both the back key and the rl_back view go through go_back, which
 * finishes the activity and plays a slide-out transition.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

public class PointHowToGetActivity extends Activity implements View.OnClickListener {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_howto_get);


		findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tv_detail = (TextView)findViewById(R.id.tv_detail);
       SpannableString sp = new SpannableString("1.注册成为“示例资讯平台”APP用户，获得100枚知识币；\n2.邀请好友并且成功下载注册，邀请者和被邀请者都将获得300枚知识金币；\n3.分享文章并参与互动将获得2枚知识币；\n4.每日获得知识币上限为30枚（邀请好友和注册用户获得的知识币不包括在内）。\n其它获取知识币方式随时更新，请密切关注！\n");
		// Span positions are character indices into the string above, with the start inclusive and
		// the end exclusive; editing the text shifts what they colour, so change them together.
		sp. setSpan( new ForegroundColorSpan(Color.rgb(135, 196, 64)),19, 19+3,  Spanned. SPAN_EXCLUSIVE_INCLUSIVE);
		sp. setSpan( new ForegroundColorSpan(Color.rgb(135, 196, 64)),51, 51+3,  Spanned. SPAN_EXCLUSIVE_INCLUSIVE);
		sp. setSpan( new ForegroundColorSpan(Color.rgb(135, 196, 64)),74, 74+1,  Spanned. SPAN_EXCLUSIVE_INCLUSIVE);
		sp. setSpan( new ForegroundColorSpan(Color.rgb(135, 196, 64)),93, 93+2,  Spanned. SPAN_EXCLUSIVE_INCLUSIVE);
		tv_detail.setText(sp);
		tv_detail.setMovementMethod(LinkMovementMethod.getInstance());
	}	

    @Override
	public void onBackPressed() {
	    go_back();
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			go_back();
			break;
		}
	}
	
	/**
	 * Go back to previous step
	 */
	private void go_back() {
		finish();
		// Called right after finish() so that this exit animation replaces the default one.
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
