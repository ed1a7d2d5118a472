/*
 * Set on SearchFragment's root view; onTouch returns true, consuming every touch that reaches that
 * view so it is not passed further.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
	final SearchFragment fragment;

	SearchTouchListener(SearchFragment searchfragment)
	{
		super();
		this.fragment = searchfragment;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
