/*
 * Key listener on a BestFragment view; it always returns false, so no key, back included, is
 * consumed and each goes on to default handling.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final BestFragment fragment;

    BackKeyListener(BestFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        }
        return false;
    }
}
