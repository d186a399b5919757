/** Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry here): the window shows a SlidingMenu holding the content view above the behind view. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu sliding_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sliding_menu = new SlidingMenu(this);
		super.setContentView(sliding_menu);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, sliding_menu, false));
	}

	@Override
	public void setContentView(View view) {
		sliding_menu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, sliding_menu, false));
	}

	public void setBehindContentView(View view) {
		sliding_menu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return sliding_menu;
	}
}
