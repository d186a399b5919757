/** Stand-in for the SlidingMenu library (jfeinstein10, not served by any registry here): a FrameLayout with the menu (behind) under the content (above); showing the menu slides the content aside. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout behind, above;
	private boolean menu_showing = false;
	private boolean sliding_enabled = true;
	private int touch_mode_above;
	private int behind_width = ViewGroup.LayoutParams.MATCH_PARENT;
	private Drawable shadow;
	private float behind_scroll_scale, fade_degree;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void showMenu() {
		menu_showing = true;
		behind.setVisibility(View.VISIBLE);
		int w = behind_width > 0 ? behind_width : getWidth();
		above.setTranslationX(w);
	}

	public void showContent() {
		menu_showing = false;
		behind.setVisibility(View.INVISIBLE);
		above.setTranslationX(0);
	}

	public void toggle() {
		if (menu_showing) showContent(); else showMenu();
	}

	public boolean isMenuShowing() {
		return menu_showing;
	}

	/**
	 * Sliding enabled, touch mode, shadow, scroll scale and fade degree are only stored here; this
	 * stub handles no drags and draws none of them, unlike the library, where they govern
	 * dragging, the shadow and the menu's scroll and fading.
	 */
	public void setSlidingEnabled(boolean enabled) {
		sliding_enabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		touch_mode_above = mode;
	}

	public void setBehindWidthRes(int res) {
		setBehindWidth(getResources().getDimensionPixelSize(res));
	}

	public void setBehindWidth(int width) {
		behind_width = width;
		behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
		if (menu_showing) showMenu();
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	public void setBehindScrollScale(float scale) {
		behind_scroll_scale = scale;
	}

	public void setFadeDegree(float degree) {
		fade_degree = degree;
	}

}
