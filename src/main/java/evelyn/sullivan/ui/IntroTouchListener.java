/*
 * Always returns true, consuming every touch on IntroFragment's root view so that none reach views
 * beneath it.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {
    final IntroFragment fragment;

    IntroTouchListener(IntroFragment _fragment) {
        fragment = _fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
