/*
 * Consumes every touch on the view it is attached to.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ClickableViewAccessibility")
class BaseTouchListener implements android.view.View.OnTouchListener {

	final BestFragment fragment;
	
	BaseTouchListener(BestFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps each event from the view's own handler and from views behind it.
		return true;
	}
	
}
