/*
 * Hosts one of three fragments in the ll_point_user_register container, chosen by the
 * "present_register_type" intent extra. It also keeps the gift id, point value and share text read
 * from the intent. It exposes them through public getters and setters.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import ralleno.mobile.a.scientech.R;

public class PointConversionRegisterActivity extends Activity implements View.OnClickListener{

	private int type = 1;
	private int giftId = 0;
	private String giftShareText;
	private int point = 0;

	public String getGiftShareText() {
		return giftShareText;
	}

	public void setGiftShareText(String giftShareText) {
		this.giftShareText = giftShareText;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_conversion_register);
        
        init();
    }
	
	/**
	 * 布局初始化
	 */
	private void init() {
		this.findViewById(R.id.rl_point_conversion_back).setOnClickListener(this);
		// Each missing int extra keeps the field's current value as default, so with no extras
		// type stays 1 and the register fragment is shown; a missing share text leaves null.
		type = this.getIntent().getIntExtra("present_register_type",type);
		giftId = this.getIntent().getIntExtra("gift_id",giftId);
		point = this.getIntent().getIntExtra("gift_point",point);
		giftShareText = this.getIntent().getStringExtra("gift_share_text");
		swapFragment(type);
	}
	
	/**
	 * 碎片交换
	 * @param type
	 */
	public void swapFragment(int type) {
		// Type 0 gives the SMS fragment, 1 the register fragment and 2 the contact fragment; any
		// other value leaves the container unchanged.
		Fragment tmpFragment = null;
    	if (type == 0)
    		tmpFragment = new PointUserContactSMSFragment();
    	else if (type == 1)
    		tmpFragment = new PointUserContactRegisterFragment();
    	else if (type == 2)
    		tmpFragment = new PointFragmentUserContact();
    	if (tmpFragment != null)
    		getFragmentManager().beginTransaction().replace(R.id.ll_point_user_register, tmpFragment).commit();
	}
    
    @Override
    public void onBackPressed() {
    	go_back();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_point_conversion_back:
			go_back();
			break;
		default:
			break;
		}
	}

	/**
	 * 销毁
	 */
	private void go_back() {
		// overridePendingTransition is called right after finish so the exit uses the reverse
		// slide.
		finish();
		this.overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
}
