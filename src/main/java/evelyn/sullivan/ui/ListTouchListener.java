/*
 * Touch listener for a SubjectFragment view. It returns true for every event, so touches stop at
 * that view and are not passed behind it.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
class ListTouchListener implements android.view.View.OnTouchListener {

	final SubjectFragment pagerFragment;
	
	ListTouchListener(SubjectFragment pagerFragment) {
		super();
		this.pagerFragment = pagerFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
