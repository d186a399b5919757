/*
 * Shows a long-duration custom toast at the bottom of the screen with two point figures, using one
 * shared instance that inflates its layout once. Callers go through getInstance, which writes the
 * numbers into the stored view via set, and then call show. show cancels any toast still held,
 * then displays a new one only when both ST_Global checks pass, recording the showing through
 * ST_Global first.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ralleno.mobile.a.scientech.R;

public class GongYouZhiShiBiToast {
	private Toast toast;
	
	/**
	 * Created on the first getInstance call and reused after that; it is assigned nowhere else.
	 */
	private static GongYouZhiShiBiToast _instance = null;
	private Context context;
	/**
	 * Inflated once in init and reused by every later set and show; it stays null when init got a
	 * null context, which turns set and show into no-ops.
	 */
	private View layout;
	
	/**
	 * Only the first call's application context is kept. Later calls just write new numbers into the same
	 * view.
	 */
	public static GongYouZhiShiBiToast getInstance(Context context, int increase_point, int all_point){
		if(_instance == null)
			_instance = new GongYouZhiShiBiToast(context, increase_point, all_point);
		_instance.set(increase_point, all_point);
		return _instance;
	}

	public GongYouZhiShiBiToast(Context context, int increase_point, int all_point) {
		init(context);
	}

	private void init(Context context){
		if(context == null)
			return;
		// Keeping the application context rather than the caller's lets the shared instance
		// outlive the screen that first created it.
		this.context = context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.layout_gongyou_zhishibi_toast, null);
	}
	
	private void set(int increase_point, int all_point){
		if(layout == null)
			return;
		TextView tv_increase_point = (TextView)layout.findViewById(R.id.tv_increase_point);
		tv_increase_point.setText("+" + increase_point);
		TextView tv_all_point = (TextView)layout.findViewById(R.id.tv_all_point);
		tv_all_point.setText(String.valueOf(all_point));
		
		//玩家因评论获取工友知识币（共0分）
		if(all_point == -1){
			layout.findViewById(R.id.linear_success).setVisibility(View.GONE);
			layout.findViewById(R.id.pinlun_success).setVisibility(View.VISIBLE);
		}
		else{
			layout.findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.pinlun_success).setVisibility(View.GONE);
		}
	}
	
	public void show(){
		// A toast still held from an earlier show is cancelled first, so the one shared layout is
		// not left on two toasts.
		if(toast != null)
			close();
		if(layout == null)
			return;
		if(ST_Global.isLogin() && ST_Global.is_showable_gongyou_zhishibi_toast(context)){
			ST_Global.set_gongyou_zhishibi_toast_date(context);
			toast = new Toast(context.getApplicationContext());
			// Bottom anchor with a 140-pixel upward offset.
			toast.setGravity(Gravity.BOTTOM, 0, 140);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}
	
	public void close(){
		toast.cancel();
		toast = null;
	}
}
