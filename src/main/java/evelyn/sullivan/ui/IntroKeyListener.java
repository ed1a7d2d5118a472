/*
 * Key listener on IntroFragment's root view; it always returns false, so no key, back included, is
 * consumed here.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class IntroKeyListener implements View.OnKeyListener {
    final IntroFragment fragment;

    IntroKeyListener(IntroFragment intro) {
        fragment = intro;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        }
        return false;
    }
}
