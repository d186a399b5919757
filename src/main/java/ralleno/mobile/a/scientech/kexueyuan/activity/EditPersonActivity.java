/*
 * Edit form for an application record: on creation it fills seven EditText fields from a server
 * request and loads the user's photo into a round image view, and the apply button checks the
 * fields and sends them back. Both requests go through the one shared AsyncHttpRequestHelper,
 * which is re-initialised with this activity as its listener before each call. onSuccessResponse
 * tells the two replies apart by the CONFIRM tag. The two long text fields get a touch listener so
 * they can scroll their own text inside a scrolling parent.
 */
package ralleno.mobile.a.scientech.kexueyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.kexueyuan.util.StringUtils;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class EditPersonActivity extends Activity implements View.OnClickListener,AsyncHttpRequestHelper.OnParseResponseListener,View.OnTouchListener{
    private EditText mName,mPhone,mSchool,mNianji,mFfenshe,mShijian,mShouhuo;
    private String nameStr,phoneStr,schoolStr,fensheStr,shijianStr,shouhuoStr,nianjiStr;
    /**
     * Tag passed to init in confirm(); onSuccessResponse compares req_type against it to tell the
     * submit reply from the initial load, which is started with an empty tag.
     */
    private String CONFIRM = "confirm";
    private CircleImageView mUserImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kxy_personedit_activity);
        // initView must run before initListener, because initListener sets touch listeners on
        // mShijian and mShouhuo, which are only assigned in initView.
        initView();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        mShijian.setOnTouchListener(this);
        mShouhuo.setOnTouchListener(this);

    }

    private void connect_server() {
        // init has to come before the request call, since the helper is one shared instance and
        // init makes this activity its listener; the empty tag sends the reply to the form-filling
        // branch of onSuccessResponse.
        AsyncHttpRequestHelper.getInstance().init(this, this, "", true);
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
        mUserImg = (CircleImageView) findViewById(R.id.userImg);

        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // The load request starts here, so when its reply arrives it overwrites whatever the user
        // has already typed into the fields.
        connect_server();
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(getResources().getDrawable(R.drawable.avatar_login), getResources().getDrawable(R.drawable.avatar_login));
        thumbnailLoader.setImageToView(ST_Global.getHttpPhotoUrl(ST_Global.g_userphoto), mUserImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_apply:
                if(isPass()){
                    confirm();
                }
                break;
        }
    }

    /**
     * Reads all seven fields into the string fields and checks them in a fixed order: name,
     * school, nianji, fenshe, shijian, shouhuo, then phone. Only the first failure shows a toast,
     * and the method then returns false. A value made only of spaces counts as empty, for example
     * "  " trims to length 0. The phone must also pass StringUtils.isPhoneNumber, and true is
     * returned only when every check passes.
     */
    private boolean isPass() {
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
        }else if(!StringUtils.isPhoneNumber(phoneStr)){
            Toast.makeText(this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }
        return false;
    }

    private void confirm(){
        // Uses the CONFIRM tag so that a successful reply takes the finish branch; the values sent
        // are read again from the views as typed, untrimmed.
        AsyncHttpRequestHelper.getInstance().init(this,this,CONFIRM,false);
        AsyncHttpRequestHelper.getInstance().get_kxy_xjzApplyToinfo("xjzApplyToInfo", mName.getText().toString(), mPhone.getText().toString(), mSchool.getText().toString(),
                mNianji.getText().toString(),mFfenshe.getText().toString(), mShijian.getText().toString(), mShouhuo.getText().toString());
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject json) throws JSONException {
        // A successful submit closes the form; any other tag is handled as the initial load.
        if(req_type.equals(CONFIRM)){
            Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // getJSONObject throws JSONException when ApplyInfo is missing, while optString yields
            // an empty string for each absent key, so a partial record leaves those fields blank.
            // Server keys map to views as username to mName, shouji to mPhone, grade to mNianji,
            // experience to mShijian and getwhat to mShouhuo.
            JSONObject info = json.getJSONObject("ApplyInfo");
            info.optString("uid");
            String username = info.optString("username");
            String phone = info.optString("shouji");
            String school = info.optString("school");
            String grade = info.optString("grade");
            String fenshe = info.optString("fenshe");
            String shijian = info.optString("experience");
            String shouhuo = info.optString("getwhat");
            mName.setText(username);
            mPhone.setText(phone);
            mNianji.setText(grade);
            mSchool.setText(school);
            mFfenshe.setText(fenshe);
            mShijian.setText(shijian);
            mShouhuo.setText(shouhuo);
        }

    }

    @Override
    public void onFailResponse(String req_type, JSONObject json) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the text can scroll, the parent is told not to intercept, so vertical drags move
        // the EditText's own text instead of the outer container; the block is lifted on
        // ACTION_UP. Returning false still lets the EditText handle the event itself.
        if (v.getId() == R.id.shijian && canVerticalScroll(mShijian)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
             }

        }else if(v.getId() == R.id.shouhuo && canVerticalScroll(mShouhuo)){
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }

        }
        return false ;
    }

    /**
     * EditText竖直方向是否可以滚动
     * @param editText  EditText
     * @return true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Example: content height 300, view height 120 and paddings of 10 and 10 give an extent of
        // 100 and a difference of 200, so at scrollY 0 the test 0 < 199 returns true. A difference
        // of zero means the text fits exactly. When the content is shorter, for example a
        // difference of -50, both tests fail at scrollY 0 and false is returned.
        if(scrollDifference == 0) {
            return false;
        }

        // Any scrollY above zero returns true, including the very bottom position.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
