/*
 * A create-or-edit form for a teacher application. On start it asks the server for existing
 * application info through the shared helper, tagged "first". Success fills the four fields, while
 * a failure for that tag marks this as a first application. Submitting validates the fields and
 * sends them tagged "confirm". The success callback then shows a welcome dialog for a first
 * application, or toasts and closes for an edit. isFirst is correct only if the lookup's failure
 * arrives before the submit response.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.util.StringUtils;

/**
 * 教师申请 / 修改页面
 */

public class Apply_Jiaoshi extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener{
    /**
     * Request type given to the helper's init and compared in onSuccessResponse to tell submit
     * responses apart from the initial lookup.
     */
    private String CONFIRM = "confirm";
    private EditText mName,mPhone,mSchool,mRemark;
    private String mNameStr,mPhoneStr,mSchoolStr,mRemarkStr;
    /**
     * Stays false until the "first" lookup fails. It remains false if the lookup succeeds or ends
     * in onError.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_apply_jiaoshi);
        initView();
    }
    /********************* 网络请求 ***************************/
    private void connect_server(){
        AsyncHttpRequestHelper.getInstance().init(this, this, "first", false);
        //判断是第一次申请还是修改申请
        AsyncHttpRequestHelper.getInstance().get_kxy_home("unitApplyInfo");
    }

    private void initView() {
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mSchool = (EditText) findViewById(R.id.school);
        mRemark = (EditText) findViewById(R.id.remark);
        mRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决scrollView中嵌套EditText引起的不能上下滑动的问题
                if (v.getId() == R.id.remark && canVerticalScroll(mRemark)) {
                    // Interception is held off only while the remark box can scroll, and it is
                    // handed back on ACTION_UP. Returning false still lets the EditText handle the
                    // touch itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The lookup is started only after every field is bound, so the response can fill them.
        connect_server();
    }
    //EditText竖直方向是否可以滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of zero means the content exactly fills the box.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: 300px of content in a 100px box gives a difference of 200. At scrollY 0 the
        // second test (0 < 199) holds, and at the bottom the first test holds, so any overflowing
        // content reports true. Content shorter than the box gives a negative difference, and at
        // scrollY 0 both tests are false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_apply:
                if(isPass()){
                    confirm();
                }
                break;

            default:break;
        }
    }

    /**
     * Snapshots all four fields, then checks school, contact, remark, phone and phone format in
     * that order. Only the first failure toasts. Whitespace-only input counts as empty.
     */
    private boolean isPass() {
        boolean isRight = false;
        mSchoolStr = mSchool.getText().toString();
        mPhoneStr = mPhone.getText().toString();
        mNameStr = mName.getText().toString();
        mRemarkStr = mRemark.getText().toString();
        if(mSchoolStr.trim().length() == 0){
            Toast.makeText(this,"请填写学校",Toast.LENGTH_SHORT).show();
        }else if(mNameStr.trim().length() == 0){
            Toast.makeText(this,"请填写联系人",Toast.LENGTH_SHORT).show();
        }else if(mRemarkStr.trim().length() == 0){
            Toast.makeText(this,"请填写备注",Toast.LENGTH_SHORT).show();
        }else if(mPhoneStr.trim().length() == 0){
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isPhoneNumber(mPhoneStr)) {
            Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
        }else{
            isRight = true;
        }
        return isRight;
    }

    /**
     * 提交收集信息
     */
    private void confirm() {
        AsyncHttpRequestHelper.getInstance().init(this,this, CONFIRM,false);
        // Only the remark is trimmed before sending; the other fields are sent as typed.
        AsyncHttpRequestHelper.getInstance().get_kxy_unitApplyToinfo("unitApplyToInfo",mSchool.getText().toString(), mPhone.getText().toString(), mName.getText().toString(),mRemark.getText().toString().trim());
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Any request type other than "confirm" is treated as the initial lookup response.
        if (req_type.equals(CONFIRM)){
            if(isFirst){
                showPopWindow();
            }else{
                Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            // getJSONObject throws if "ApplyInfo" is absent. The fields use optString, which gives
            // "" when absent and so blanks the input. Note that "username" fills the school box
            // and "lianxiren" fills the contact name.
            JSONObject jsonObject = response.getJSONObject("ApplyInfo");
            jsonObject.optString("kxjappid");
            String username = jsonObject.optString("username");
            String shouji = jsonObject.optString("shouji");
            String lianxiren = jsonObject.optString("lianxiren");
            String beizhu = jsonObject.optString("beizhu");
            mName.setText(lianxiren);
            mPhone.setText(shouji);
            mSchool.setText(username);
            mRemark.setText(beizhu);
        }
    }
    private void showPopWindow()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_success,null);
        TextView tvSuccess = (TextView) contentView.findViewById(R.id.success);
        TextView tvHuanying = (TextView) contentView.findViewById(R.id.huanying);
        tvSuccess.setText("申请成功！");
        tvSuccess.setTextColor(Color.BLACK);
        tvHuanying.setText("欢迎您的加入");
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window content is replaced after show(), once the dialog has installed its own
        // layout, so the inflated view takes its place.
        dialog.getWindow().setContentView(contentView);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog leaves the form open; a first application does not finish the
                // activity.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Only a failed lookup changes state; a failed submit is silently ignored here.
        if(req_type.equals("first")){
            isFirst = true;
        }
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }
}
