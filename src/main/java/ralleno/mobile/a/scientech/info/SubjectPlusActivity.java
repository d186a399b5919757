/*
 * Lets the user manage two grids of categories: a top grid of the user's own categories, headed by
 * a fixed recommended entry, and a bottom grid of the rest. Startup builds the views, fills both
 * lists from DataBaseControl, then attaches the listeners and registers with EventBus. Tapping a
 * bottom item, or a non-first top item while editing, appends the item hidden to the other
 * adapter. After 50 ms it animates a bitmap copy of the tapped cell to that new last cell; when
 * the animation ends the adapters reveal and remove, and the top list without its first entry is
 * saved. The moving flag ignores taps until then, and every exit starts MainActivity and finishes.
 */
package ralleno.mobile.a.scientech.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.MainActivity;
import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.db.DataBaseControl;
import ralleno.mobile.a.scientech.draggrid.BottomDragGridView;
import ralleno.mobile.a.scientech.draggrid.TopDragGridView;
import ralleno.mobile.a.scientech.draggrid.adapter.BottomAdapter;
import ralleno.mobile.a.scientech.draggrid.adapter.TopAdapter;

/****
 * 栏目管理：添加、删除、选择栏目
 */
public class SubjectPlusActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * 用户栏目的GRIDVIEW
	 */
	private TopDragGridView gv_top;
	/**
	 * 其它栏目的GRIDVIEW
	 */
	private BottomDragGridView gv_bottom;
	/**
	 * 用户栏目对应的适配器，可以拖动
	 */
	private TopAdapter top_adapter;
	/**
	 * 其它栏目对应的适配器
	 */
	private BottomAdapter bottom_adapter;
	/** 
	 * 用户栏目列表
	 */
	private ArrayList<SubjectCategoryModel> top_channel_list = new ArrayList<SubjectCategoryModel>();
	/** 
	 * 其它栏目列表
	 */
	private ArrayList<SubjectCategoryModel> bottom_channel_list = new ArrayList<SubjectCategoryModel>();
	/**
	 * 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制为了避免操作太频繁造成的数据错乱。
	 */
	private boolean moving = false;
	/**
	 * 是否是可删除的
	 * TOP
	 */
	private boolean editing = false;
	/**
	 * String extra "data" from the launching intent; load_top compares it with the recommended
	 * label to decide whether the first top entry starts selected.
	 */
	private String data = null;

	/**
	 * 关闭按钮
	 */
	private RelativeLayout rl_close;
	/**
	 * 编辑按钮
	 */
	private TextView tv_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_plus);
		// init runs layout, then data, then events: the adapters and listeners are attached to
		// views that init_layout must have looked up first.
		init();

	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Pairs with the register call in init_event, so the bus drops its reference to this
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * 初始化
	 */
	private void init() {
		init_layout();
		init_data();
		init_event();
	}

	/**
	 * 初始化栏目数据
	 */
	private void init_data() {
		// Must be read before load_top, which uses it to set the recommended entry's selected
		// flag.
		data = getIntent().getStringExtra("data");
		// 添加默认推荐
		load_top();
		load_bottom();
		top_adapter = new TopAdapter(SubjectPlusActivity.this, top_channel_list);
		gv_top.setAdapter(top_adapter);
		bottom_adapter = new BottomAdapter(SubjectPlusActivity.this,
				bottom_channel_list);
		gv_bottom.setAdapter(bottom_adapter);
	}

	/**
	 * 加载头部的数据列表，第一个为默认的推荐栏目
	 * 
	 */
	private void load_top() {
		SubjectCategoryModel channel_item = new SubjectCategoryModel();
		channel_item.setColumeText("0");
		channel_item.setColumeText(getString(R.string.tuijian));
		// Selected is 1 only when the extra equals the recommended label; any other value,
		// including null, gives 0.
		if(getString(R.string.tuijian).equals(data)){
			channel_item.setSelected(1);
		}else{
			channel_item.setSelected(0);
		}
		top_channel_list.add(channel_item);
		// Inserting at index 1 keeps the recommended entry at position 0; every save drops index
		// 0, so that entry is never written to the database.
		top_channel_list.addAll(1, DataBaseControl.get_instance(SubjectPlusActivity.this).get_my_channel_list());
	}

	/**
	 * 加载底部数据列表
	 */
	private void load_bottom() {
		// Replaces the field's initial list, which is why the bottom adapter is created after this
		// call; each top entry found by contains/equals is then removed, leaving only categories
		// the user has not chosen.
		bottom_channel_list = DataBaseControl.get_instance(SubjectPlusActivity.this).get_channel_list();
		for (SubjectCategoryModel channel : top_channel_list) {
			if (bottom_channel_list.contains(channel)) {
				bottom_channel_list.remove(channel);
			}
		}
	}

	/**
	 * 初始化监听事件
	 */
	private void init_event() {
		gv_top.setOnItemClickListener(this);
		gv_bottom.setOnItemClickListener(this);
		rl_close.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		// Registration comes last so the matching unregister in onDestroy follows a completed
		// init.
		EventBus.getDefault().register(this);
	}

	/**
	 * 初始化布局
	 */
	private void init_layout() {
		gv_top = (TopDragGridView) findViewById(R.id.gv_top);
		gv_bottom = (BottomDragGridView) findViewById(R.id.gv_bottom);
		rl_close = (RelativeLayout) findViewById(R.id.rl_close);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
	}
	

	/**
	 * 添加或者减少频道的动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 */
	private void moveAnim(View moveView, int[] startLocation,
			int [] endLocation, final SubjectCategoryModel moveChannel,
			final GridView clickGridView) {
		// The copy is placed in the overlay at initLocation through its margins; the translation
		// then moves it from startLocation to endLocation.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		// The overlay returned by getMoveViewGroup fills the decor view, so the margins act as
		// window coordinates.
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0],endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// The copy does not stay at the end point; it is removed from the overlay when the
		// animation ends anyway.
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
 
			@Override
			public void onAnimationStart(Animation animation) {
				moving = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				// 判断点击的是用户栏目还是其它栏目
				if (clickGridView instanceof TopDragGridView) {
					bottom_adapter.setVisible(true);
					bottom_adapter.notifyDataSetChanged();
					top_adapter.remove();
				} else {
					top_adapter.setVisible(true);
					top_adapter.notifyDataSetChanged();
					bottom_adapter.remove();
				}
				moving = false;
				// The copy drops index 0, the recommended entry. Example: top list [recommended,
				// A, B] is stored as [A, B].
				ArrayList<SubjectCategoryModel> category_list = new ArrayList<SubjectCategoryModel>();
				category_list.addAll(top_channel_list);
				category_list.remove(0);
				DataBaseControl.get_instance(SubjectPlusActivity.this).add_my_channel_to_db(category_list);
			}
		});
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 * 
	 * @param viewGroup
	 * @param view
	 * @param initLocation
	 * @return
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		// Adds the copy to the overlay and sets its margins to the window position x, y.
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// The decor view is the window root, so the overlay added to it lies above both grids and
		// the copy can travel between them.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 将点击的ITEM复制为图片，用于移动动画
	 * 
	 * @param view
	 */
	private ImageView getView(View view) {
		// The old cache is dropped so a fresh one is built; the bitmap is copied before the cache
		// is disabled, because disabling it releases the cached bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * 编辑事件的触发
	 */
	private void edit() {
		// The first tap enters edit mode and hides the close button; the second tap saves the top
		// grid's order (a drag is not saved otherwise) and leaves.
		editing = !editing;
		if (editing) {
			rl_close.setVisibility(View.INVISIBLE);
			top_adapter.setEditing(editing);
			gv_top.setEditing(editing);
			tv_edit.setText(getString(R.string.lanmu_save));
		} else {
			// The copy constructor keeps top_channel_list intact when index 0 is removed for
			// saving.
			ArrayList<SubjectCategoryModel> category_list = new ArrayList<SubjectCategoryModel>(top_channel_list);
			category_list.remove(0);
			DataBaseControl.get_instance(SubjectPlusActivity.this).add_my_channel_to_db(category_list);
			post();
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long index) {
		// Taps are ignored from the moment a move is queued until its animation ends or fails.
		if (moving) {
			return;
		}
		switch (parent.getId()) {
		case R.id.gv_top:
			if (editing) {
				// Position 0 is the recommended entry, which cannot be moved to the bottom grid.
				if(position != 0){
					// 用户频道
					// 获取点击的VIEW对象，变更为图片之后返回对象
					final ImageView iv_moving = getView(view);
					if (iv_moving != null) {
						TextView tv_new = (TextView) view
								.findViewById(R.id.text_item);
						final int[] startLocation = new int[2];
						tv_new.getLocationInWindow(startLocation);
						// 其它可选频道的对象，添加到其它可选频道适配器中
						final SubjectCategoryModel channel = ((TopAdapter) parent.getAdapter())
								.getItem(position);
						// Set before the 50 ms delay so taps during the wait are ignored;
						// onAnimationStart sets it again.
						moving = true;
						// The item just appended stays hidden until onAnimationEnd reveals it, so
						// only the moving copy is seen.
						bottom_adapter.setVisible(false);
						bottom_adapter.addItem(channel);
						// 延迟执行，等待新添加的ITEM完成布局后再取其位置
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									final int[] endLocation = new int[2];
									// 其它可选频道最后一个VIEW对象
									View bottomLastView = gv_bottom
											.getChildAt(gv_bottom
													.getLastVisiblePosition());
									bottomLastView.getLocationInWindow(endLocation);
									// 将点击的VIEW对象移动到底部频道的位置

									moveAnim(iv_moving, startLocation, endLocation,
											channel, gv_top);
									// Marks the position; top_adapter.remove in onAnimationEnd
									// takes it out of the top list.
									top_adapter.setRemove(position);
								} catch (Exception localException) {
									// Any failure, such as a missing child view, clears moving so
									// later taps are handled again.
									moving = false;
									localException.printStackTrace();
								}
							}
						}, 50L);
					}
				}
			} else {
				// Outside edit mode a tap selects a category: all entries get 0, the tapped one
				// gets 1, index 0 is dropped and the list is saved. The copy holds the same
				// objects, so the adapter's items change too. Example: tapping position 2 in
				// [recommended, A, B] stores [A, B] with B selected.
				ArrayList<SubjectCategoryModel> list = (ArrayList<SubjectCategoryModel>) ((TopAdapter) parent.getAdapter()).getChannnelLst();
				ArrayList<SubjectCategoryModel> category_list = new ArrayList<SubjectCategoryModel>();
				category_list.addAll(list);
				for(SubjectCategoryModel category : category_list){
					category.setSelected(0);
				}
				category_list.get(position).setSelected(1);
				category_list.remove(0);
				DataBaseControl.get_instance(SubjectPlusActivity.this).add_my_channel_to_db(category_list);
				post();
				finish();
			}
			break;
		case R.id.gv_bottom:
			// 点击其它频道，放入用户频道
			// 点击的VIEW添加到用户频道之前，必须要先得到自身的位置
			final ImageView iv_move = getView(view);
			// Bottom items move to the top grid whether or not edit mode is on.
			if (iv_move != null) {
				TextView tv_bottom_new = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startBottomLocation = new int[2];
				tv_bottom_new.getLocationInWindow(startBottomLocation);
				final SubjectCategoryModel bottom_channel = ((BottomAdapter) parent.getAdapter())
						.getItem(position);
				moving = true;
				top_adapter.setVisible(false);
				// 添加到用户频道最后一个位置
				top_adapter.addItem(bottom_channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							final int[] endLocation = new int[2];
							// 获取我的频道最后一个VIEW对象
							View topLastView = gv_top.getChildAt(gv_top
									.getLastVisiblePosition());
							topLastView.getLocationInWindow(endLocation);
							// 其它频道添加过来的VIEW,必须置为不可见，然后从其它频道中获取的ITEM集合中remove掉，动画形成的VIEW ICON 添加到集合中
							moveAnim(iv_move, startBottomLocation, endLocation,
									bottom_channel, gv_bottom);
							// Marks the position for bottom_adapter.remove in onAnimationEnd.
							bottom_adapter.setRemove(position);
						} catch (Exception localException) {
							moving = false;
							localException.printStackTrace();
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the same way as the close button, without saving the order.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			post();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_close:
			post();
			finish();
			break;
		case R.id.tv_edit:
			edit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * EventBus的请求
	 */
	public void onEvent(Object event) {
		
	}
	
	private void post() {

		// Plain intent with no extras; each caller finishes this activity right after.
		Intent i = new Intent(SubjectPlusActivity.this, MainActivity.class);
		startActivity(i);
	}
}
