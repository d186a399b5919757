/*
 * The same create-or-edit flow as the teacher form, for a reporter application with seven fields,
 * plus an optional "tag" extra that changes how the screen exits. onCreate binds views and starts
 * the "xjzApplyInfo" lookup tagged "first", reads the tag, and attaches scroll handling to the two
 * long text boxes. Submitting validates and sends all seven fields tagged "confirm". isFirst, set
 * when the lookup fails, chooses between the success dialog and a "modified" toast followed by
 * finish. When a tag is present, leaving restarts KexueyuanActivity and closes the existing
 * instance through its static field.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.KexueyuanActivity;
import ralleno.mobile.a.scientech.kexueyuan.util.StringUtils;

/**
 * 网络小记者申请页面
 */

public class Apply_Reporter extends Activity implements View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener,View.OnTouchListener{

    /**
     * CONFIRM tags submit requests. The String fields are snapshots filled by isPass.
     */
    private String CONFIRM = "confirm",nameStr,phoneStr,schoolStr,nianjiStr,fensheStr,shijianStr,shouhuoStr;
    private EditText mName,mPhone,mSchool,mNianji,mFfenshe,mShijian,mShouhuo;
    private boolean isFirst;
    /**
     * 0 means no tag was supplied; any other value changes the exit path.
     */
    private int tag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_apply_reporter);
        initView();
        fillByIntent();
        initListener();
    }

    /**
     * 获取跳转过来的Intent
     */
    private void fillByIntent() {
        // A missing extra and an extra of 0 both leave tag at 0, so this is in effect tag equals
        // the extra.
        if (getIntent().getIntExtra("tag",0) != 0){
            tag = getIntent().getIntExtra("tag",0);
        }
    }

    private void initListener() {
        mShijian.setOnTouchListener(this);
        mShouhuo.setOnTouchListener(this);

    }

    /********************* 网络请求 ***************************/
    private void connect_server(){
        AsyncHttpRequestHelper.getInstance().init(this, this, "first", true);
        //判断是第一次申请还是修改申请
        AsyncHttpRequestHelper.getInstance().get_kxy_home("xjzApplyInfo");
    }

    private void initView() {
        mName = (EditText) findViewById(R.id.name);
        mPhone = (EditText) findViewById(R.id.phone);
        mSchool = (EditText) findViewById(R.id.school);
        mNianji = (EditText) findViewById(R.id.nianji);
        mFfenshe = (EditText) findViewById(R.id.fenshe);
        mShijian = (EditText) findViewById(R.id.shijian);
        mShouhuo = (EditText) findViewById(R.id.shouhuo);

        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        connect_server();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                // The on-screen back takes the restart path for any nonzero tag, but onBackPressed
                // does so only for 20. With a tag of 5, the back control restarts
                // KexueyuanActivity while the system back key just finishes.
                if (tag !=0){
                    Intent intent =new Intent(this, KexueyuanActivity.class);
                    // The tag doubles as the request code. This path requires
                    // KexueyuanActivity.instance to be set before it finishes that old instance.
                    startActivityForResult(intent, tag);
                    KexueyuanActivity.instance.finish();
                    finish();
                }else{
                    finish();
                }
                break;
            case R.id.btn_apply:
                if(isPass()){
                    confirm();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {

        if (tag ==20){
            Intent intent =new Intent(this, KexueyuanActivity.class);
            startActivityForResult(intent, tag);
            KexueyuanActivity.instance.finish();
            finish();
        }else{
            finish();
        }
    }

    /**
     * Checks name, school, grade, branch, experience, gains, phone and phone format in that order.
     * Only the first failure toasts, and whitespace-only input counts as empty.
     */
    private boolean isPass() {
        boolean isRight = false;
        nameStr = mName.getText().toString();
        phoneStr = mPhone.getText().toString();
        schoolStr = mSchool.getText().toString();
        nianjiStr = mNianji.getText().toString();
        fensheStr = mFfenshe.getText().toString();
        shijianStr = mShijian.getText().toString();
        shouhuoStr = mShouhuo.getText().toString();
        if(nameStr.trim().length() == 0){
            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
        }else if(schoolStr.trim().length() == 0){
            Toast.makeText(this,"请填写学校",Toast.LENGTH_SHORT).show();
        }else if(nianjiStr.trim().length() == 0){
            Toast.makeText(this,"请填写年级",Toast.LENGTH_SHORT).show();
        }else if(fensheStr.trim().length() == 0){
            Toast.makeText(this,"请填写分社",Toast.LENGTH_SHORT).show();
        }else if(shijianStr.trim().length() == 0){
            Toast.makeText(this,"请填写实践经历",Toast.LENGTH_SHORT).show();
        }else if(shouhuoStr.trim().length() == 0){
            Toast.makeText(this,"请填写您的收获",Toast.LENGTH_SHORT).show();
        }else if(phoneStr.trim().length() == 0){
            Toast.makeText(this,"请填写手机号",Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isPhoneNumber(phoneStr)) {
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
        // All seven fields are sent untrimmed, in this order: name, phone, school, grade, branch,
        // experience, gains.
        AsyncHttpRequestHelper.getInstance().get_kxy_xjzApplyToinfo("xjzApplyToInfo",mName.getText().toString(), mPhone.getText().toString(), mSchool.getText().toString(),mNianji.getText().toString(),mFfenshe.getText().toString(),mShijian.getText().toString(),mShouhuo.getText().toString());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // One handler serves both long boxes. Each branch keeps the parent from intercepting while
        // its own box can scroll and releases it on ACTION_UP. Returning false leaves normal
        // EditText handling intact.
        if (v.getId() == R.id.shijian && canVerticalScroll(mShijian)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }else  if (v.getId() == R.id.shouhuo && canVerticalScroll(mShouhuo)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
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

        // Zero means the content exactly fills the box.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: 150px of content in a 100px box gives a difference of 50. At scrollY 49 the
        // first test holds and at 0 the second (0 < 49) holds. Shorter content gives a negative
        // difference and false at scrollY 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

        // Anything other than a "confirm" response is handled as the initial lookup.
        if (req_type.equals(CONFIRM)){
            if(isFirst){
                showPopWindow();
            }else{
                Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            // getJSONObject throws if "ApplyInfo" is missing, while each optString falls back to
            // "". Here "username" fills the name box, not the school box as in the teacher form.
            JSONObject jsonObject = response.getJSONObject("ApplyInfo");
            jsonObject.optString("uid");
            String username = jsonObject.optString("username");
            String shouji = jsonObject.optString("shouji");
            String school = jsonObject.optString("school");
            String grade = jsonObject.optString("grade");
            String fenshe = jsonObject.optString("fenshe");
            String experience = jsonObject.optString("experience");
            String getwhat = jsonObject.optString("getwhat");
            mName.setText(username);
            mPhone.setText(shouji);
            mNianji.setText(grade);
            mSchool.setText(school);
            mFfenshe.setText(fenshe);
            mShijian.setText(experience);
            mShouhuo.setText(getwhat);
        }

    }
    private void showPopWindow()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_success,null);
        // The dialog text is left as the layout defines it. The content view is set after show(),
        // once the dialog's own layout is in place.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog closes; the form stays open after a first application.
                dialog.dismiss();
            }
        });

    }
    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // Only a failed "first" lookup changes state; a failed submit is silently ignored.
        if(req_type.equals("first")){
            isFirst = true;
        }
    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }


}
