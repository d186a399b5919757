/*
 * Runs a three-step conversion flow inside one layout: an input panel for name, phone, postcode
 * and address, a verify panel asking to confirm spending nCoin points, and a result panel with a
 * return bar. show_content_layer hides all four panels and then shows only those of the requested
 * step. The verify button on the input panel moves to the verify step only when all fields are
 * filled. Cancelling verification clears the fields and goes back to input, confirming shows the
 * result, and the return bar clears the fields and goes back to input. The back key and the back
 * control both finish the activity with a reverse slide.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleno.mobile.a.scientech.R;

public class PointConversionActivity extends Activity implements View.OnClickListener{

	/**
	 * Step codes that show_content_layer switches on.
	 */
	private final static int DEF_CONVERSION_STEP_INPUT = 0;
	private final static int DEF_CONVERSION_STEP_VERIFY = 1;
	private final static int DEF_CONVERSION_STEP_RESULT = 2;

	/**
	 * Current step; only show_content_layer writes it after initialisation.
	 */
	private int conversion_step = DEF_CONVERSION_STEP_INPUT;
	
	private LinearLayout ll_point_conversion_input;
	private LinearLayout ll_point_conversion_verify;
	private LinearLayout ll_point_conversion_result;
	private LinearLayout ll_point_conversion_return;
	
	private EditText et_conversion_input_name;
	private EditText et_conversion_input_phone;
	private EditText et_conversion_input_postcode;
	private EditText et_conversion_input_address;
	
	private TextView tv_conversion_date;
	private TextView tv_conversion_time;
	private TextView tv_conversion_state;
	private TextView tv_conversion_code;
	private TextView tv_validate_time;
	
	/**
	 * Point amount inserted into both questions; its digit count also sets the length of the
	 * coloured span.
	 */
	private int nCoin = 2000;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_conversion);
        
        init_layout();
    }
   
    
    private void init_layout() {
    	
    	this.findViewById(R.id.rl_point_conversion_back).setOnClickListener(this);
    	
    	ll_point_conversion_input = (LinearLayout) this.findViewById(R.id.ll_point_conversion_input);
    	ll_point_conversion_verify = (LinearLayout) this.findViewById(R.id.ll_point_conversion_verify);
    	ll_point_conversion_result = (LinearLayout) this.findViewById(R.id.ll_point_conversion_result);
    	ll_point_conversion_return = (LinearLayout) this.findViewById(R.id.ll_point_conversion_return);

    	// The four panel fields must be assigned before this call, since show_content_layer
    	// dereferences all of them.
    	conversion_step = DEF_CONVERSION_STEP_INPUT;
    	show_content_layer(conversion_step);
    	
    	init_input_layer();
    	init_verify_layer();
    	init_result_layer();
    }

    private void init_input_layer() {

    	this.findViewById(R.id.btn_point_conversion_input_cancel).setOnClickListener(this);
    	this.findViewById(R.id.btn_point_conversion_input_verify).setOnClickListener(this);

		TextView tv_point_conversion_input_question = (TextView) this.findViewById(R.id.tv_point_conversion_input_question);
		String question = String.format(getString(R.string.str_verify_question), nCoin);

		String coin = ""+nCoin;
		tv_point_conversion_input_question.setText(question);
		Spannable sp = (Spannable) tv_point_conversion_input_question.getText();
		// The span starts at a fixed character offset 9, which has to match where the number lands
		// in the formatted resource string; with nCoin 2000 the coin text has 4 digits, so
		// characters 9 to 13 are coloured.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_point_num)), 9, 9+coin.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    	et_conversion_input_name = (EditText) this.findViewById(R.id.et_conversion_input_name);
    	et_conversion_input_phone = (EditText) this.findViewById(R.id.et_conversion_input_phone);
    	et_conversion_input_postcode = (EditText) this.findViewById(R.id.et_conversion_input_postcode);
    	et_conversion_input_address = (EditText) this.findViewById(R.id.et_conversion_input_address);

    	init_edit();
    }

    private void init_edit() {
		// Called on verify-cancel and on return, so each new pass through the flow starts from
		// empty fields.
		et_conversion_input_name.setText("");
    	et_conversion_input_phone.setText("");
    	et_conversion_input_postcode.setText("");
    	et_conversion_input_address.setText("");
	}
    
   private void init_verify_layer() {
    	
    	this.findViewById(R.id.btn_point_conversion_cancel).setOnClickListener(this);
    	this.findViewById(R.id.btn_point_conversion_verify).setOnClickListener(this);

		TextView tv_point_conversion_verify_question = (TextView) this.findViewById(R.id.tv_point_conversion_verify_question);
		// Same question and highlight as the input panel, so both panels show one amount.
		String question = String.format(getString(R.string.str_verify_question), nCoin);

		tv_point_conversion_verify_question.setText(question);
		String coin = ""+nCoin;
		Spannable sp = (Spannable) tv_point_conversion_verify_question.getText();
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_point_num)), 9, 9+coin.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
    
    private void init_result_layer() {
    	
    	this.findViewById(R.id.rl_point_conversion_copy).setOnClickListener(this);
    	this.findViewById(R.id.rl_point_conversion_return).setOnClickListener(this);
    	
    	tv_conversion_date = (TextView) this.findViewById(R.id.tv_conversion_date);
    	tv_conversion_time = (TextView) this.findViewById(R.id.tv_conversion_time);
    	tv_conversion_state = (TextView) this.findViewById(R.id.tv_conversion_state);
    	tv_conversion_code = (TextView) this.findViewById(R.id.tv_conversion_code);
    	tv_validate_time = (TextView) this.findViewById(R.id.tv_validate_time);
    	
    	// data setting
    	tv_conversion_code.setText(this.getText(R.string.str_ex_21));
    	// The result panel is filled once at startup with fixed resource texts and numbers, not
    	// with data from a conversion.
    	tv_conversion_state.setText(this.getText(R.string.str_success));
    	// %02d pads to two digits, so 18 and 0 give "18:00".
    	tv_conversion_time.setText(String.format("%02d:%02d", 18, 0));
    	tv_conversion_date.setText(String.format("%d年%02d月%02d日", 2015, 8, 6));
    	tv_validate_time.setText(this.getText(R.string.str_validate_time) + String.format("%d年%02d月%02d日", 2015, 9, 5));
    	
    }

    private void show_content_layer(int step) {

    	conversion_step  = step;

    	// Everything is hidden first so no panel from the previous step stays visible; a step code
    	// outside the three cases leaves all panels hidden.
    	ll_point_conversion_input.setVisibility(View.GONE);
    	ll_point_conversion_verify.setVisibility(View.GONE);
    	ll_point_conversion_result.setVisibility(View.GONE);
    	ll_point_conversion_return.setVisibility(View.GONE);

    	switch (conversion_step) {
		case DEF_CONVERSION_STEP_INPUT:
			ll_point_conversion_input.setVisibility(View.VISIBLE);
			break;
		case DEF_CONVERSION_STEP_VERIFY:
			ll_point_conversion_verify.setVisibility(View.VISIBLE);
			break;
		case DEF_CONVERSION_STEP_RESULT:
			ll_point_conversion_result.setVisibility(View.VISIBLE);
	    	ll_point_conversion_return.setVisibility(View.VISIBLE);
	    	break;
		default:
			break;
		}
	}
    
    @Override
    public void onBackPressed() {
    	// Makes the hardware back key behave like the on-screen back control, including the
    	// reverse animation.
    	go_back();
    }    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_point_conversion_back:
			go_back();
			break;
			
		case R.id.btn_point_conversion_cancel:
			on_verify_cancel();
			break;
			
		case R.id.btn_point_conversion_verify:
			on_verify();
			break;
			
		case R.id.rl_point_conversion_copy:
			on_conversion_copy();
			break;
			
		case R.id.rl_point_conversion_return:
			on_back_to_first();
			break;
			
		// The input panel's cancel leaves the screen entirely, unlike the verify panel's cancel,
		// which returns to input.
		case R.id.btn_point_conversion_input_cancel:
			go_back();
			break;
			
		case R.id.btn_point_conversion_input_verify:
			on_input_verify();
			break;
			
		default:
			break;
		}
	}


	private void go_back() {
		finish();
		this.overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}
	

	private void on_input_verify() {
		// With any field empty the screen stays on the input step and shows nothing.
		if(check_input_value() == false) return;
		
		show_content_layer(DEF_CONVERSION_STEP_VERIFY);
	}
	

	private void on_verify_cancel() {
		
		// Fields are cleared before switching, so the user re-enters everything after cancelling.
		init_edit();
		
		show_content_layer(DEF_CONVERSION_STEP_INPUT);
	}    
    
    private void on_verify() {
    	
    	// 展现画面
    	show_content_layer(DEF_CONVERSION_STEP_RESULT);
    }

    private void on_conversion_copy() {
		
	}
    
    private void on_back_to_first() {
    	
    	//  文本框到空
    	init_edit();
    	
    	// 跳转回输入文本框
    	show_content_layer(DEF_CONVERSION_STEP_INPUT);
    }
    
    /**
     * Compares against the exact empty string, so a field holding only spaces counts as filled.
     */
    private boolean check_input_value() {
		if(et_conversion_input_name.getText().toString().equals("") 
				|| et_conversion_input_phone.getText().toString().equals("")
				|| et_conversion_input_postcode.getText().toString().equals("")
				|| et_conversion_input_address.getText().toString().equals("")) {
			return false;
		}
		return true;
	}
}
