/*
 * Always returns true, consuming every touch on BookmarkFragment's root view so that none pass to
 * views beneath it.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final BookmarkFragment fragment;

    TouchConsumeListener(BookmarkFragment _fragment) {
        fragment = _fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
