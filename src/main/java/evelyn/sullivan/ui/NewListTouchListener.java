/*
 * Touch listener on the new-list root view. It always returns true, so every touch that reaches
 * the root is consumed there and goes no further.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 레이아웃 터치 리스너 클래스
 */
class NewListTouchListener implements View.OnTouchListener {
	
	final NewListFragment fragment;
	
	NewListTouchListener(NewListFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
