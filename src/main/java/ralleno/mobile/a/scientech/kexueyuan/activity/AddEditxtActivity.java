/*
 * Hosts a rich-text editor for writing an article with images and hands the resulting HTML back to
 * the caller. initView sets up the editor, keeps a live character count and preloads any HTML
 * passed under the "text" extra. The add-photo control opens the gallery picker, or login when
 * signed out. When a started activity returns, an upload is sent through the shared
 * AsyncHttpRequestHelper, and its success callback inserts the image URL into the editor.
 * Completing needs at least one img tag and returns the HTML as RESULT_OK data; leaving asks for
 * confirmation first.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gallery.StGalleryActivity;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.customview.RichEditor;
import ralleno.mobile.a.scientech.member.LoginActivity;

import rx.Subscription;

public class AddEditxtActivity extends AppCompatActivity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener {
    private RichEditor mEditText;
    private TextView mTextNum;
    private Button mAddPhoto;
    private ProgressDialog insertDialog;
    private final int TAG_CHANGE_AVATAR = 2;
    /**
     * REQUEST_ADDPHOTO is the request code used for the gallery picker. strCount holds the latest
     * visible-character count worked out by getStrCount.
     */
    private int REQUEST_ADDPHOTO = 1,strCount;
    private Subscription subsInsert;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_editxt);
        initView();
        initListener();
    }

    private void initView() {
        mEditText = (RichEditor) findViewById(R.id.edit);
        mEditText.setEditorFontSize(14);
        mEditText.setEditorFontColor(Color.BLACK);
        mEditText.setEditorBackgroundColor(Color.WHITE);
        mEditText.setPlaceholder("请输入编辑内容");
        mEditText.focusEditor();
        // Fires on each edit with the editor's current HTML, so the counter is recomputed from
        // markup rather than from plain text.
        mEditText.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.d("mEditor", "html文本："+text);
                getStrCount(text);
            }
        });
        mTextNum = (TextView) findViewById(R.id.textNum);
        mAddPhoto = (Button) findViewById(R.id.add_photo);
        insertDialog = new ProgressDialog(this);
        insertDialog.setMessage("正在插入图片...");
        insertDialog.setCanceledOnTouchOutside(false);
        loadingDialog = new ProgressDialog(this);
        /*********网上编辑文章回显**************************************/
        Intent intent =getIntent();
        if(intent !=null){
            String htmlStr = intent.getStringExtra("text");
            // Prefill happens only when the caller passed HTML under "text", the same key this
            // screen returns. That lets an existing article round-trip through here for editing.
            if(htmlStr !=null){
                getStrCount(htmlStr);
                fillDetail(htmlStr);
            }
        }

    }

    /**
     * 获取当前字符个数
     * @param
     */
    private void getStrCount(String str) {
        String For_Format = "\\s*|\t|\r|\n";
        String regxPic ="<[^>]*>";
        // Whitespace is stripped first, then anything between angle brackets. Example: "<p>Hi
        // there</p>" becomes "<p>Hithere</p>" and then "Hithere", giving 7. Entities are not
        // decoded, so "&nbsp;" adds 6.
        strCount = str.replaceAll(For_Format,"").replaceAll(regxPic,"").length();
        mTextNum.setText(strCount+"");
    }
    /**
     * 填充细节
     * @param
     */
    private void fillDetail(String htmlStr) {
        mEditText.setHtml(htmlStr);
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.complete).setOnClickListener(this);
        mAddPhoto.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the on-screen back control, so
        // the draft is not dropped without asking.
        showAlertDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_photo:
                if (!ST_Global.isLogin()){
                    go_login_activity();
                }else{
                    // Empties the global picked-picture list before opening the picker, so earlier
                    // selections are not carried into this pick.
                    ST_Global.g_arrayPicModel.clear();
                    Intent intentPhoto = new Intent(this,StGalleryActivity.class);
                    intentPhoto.putExtra("SEL_CNT",8); //维护 设置最大数
                    startActivityForResult(intentPhoto, REQUEST_ADDPHOTO);
                }
                break;
            case R.id.back:
                showAlertDialog();
                break;
            case R.id.complete:
                //需要判断当前是否有图片为准提交
                if(!mEditText.getHtml().contains("<img")){
                    Toast.makeText(this, "请您至少上传一张图片", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("text", mEditText.getHtml());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    private void go_login_activity() {
        Intent intent = new Intent(this,LoginActivity.class);
        // Login uses request code 100, and its result also arrives in onActivityResult.
        startActivityForResult(intent,100);
        overridePendingTransition(R.anim.ani_enter_r,R.anim.ani_exit_l);
    }

    private void showAlertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确定放弃这段文字？");
        dialog.setNegativeButton("手滑了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the positive button closes the screen; the negative one just lets the
                // dialog close.
                finish();
                dialogInterface.dismiss();
            }
        });

        dialog.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of no data and result code 0 is treated as a cancel. Any other return,
        // from the picker or from login, goes on to show the dialog and upload.
        if (data == null && resultCode == 0){
            Toast.makeText(this,"亲，记得至少上传一张图片哦！",Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until onSuccessResponse or onFailResponse dismisses it.
        insertDialog.show();
        connect_server(TAG_CHANGE_AVATAR);
    }

    private void connect_server(int _tag) {
        // Re-initialises the shared helper with this activity as context and listener, with an
        // empty request type, before issuing the upload.
        AsyncHttpRequestHelper.getInstance().init(this, this, "", false);
        AsyncHttpRequestHelper.getInstance().kxy_publish_img();//发文章上传图片
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // The URL is a fixed host prefix joined to the "imgname" field. If that field is missing,
        // getString throws JSONException out of this method before the dialog is dismissed.
        String imgurl = "http://media.example" + response.getString("imgname");
        mEditText.insertImage(imgurl, "");
        insertDialog.dismiss();
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        insertDialog.dismiss();
        Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
