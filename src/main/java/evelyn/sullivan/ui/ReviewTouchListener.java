/*
 * Handles touches on ReviewFragment's root view by returning true for every event, which marks
 * each touch it receives as handled. It keeps the fragment it was created with.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ReviewTouchListener implements View.OnTouchListener {
	final ReviewFragment fragment;

	ReviewTouchListener(ReviewFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
