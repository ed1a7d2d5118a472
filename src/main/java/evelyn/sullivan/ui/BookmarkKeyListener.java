/*
 * Key listener on BookmarkFragment's root view; it always returns false, so no key, back included,
 * is consumed here and each goes on to default handling.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class BookmarkKeyListener implements View.OnKeyListener {
    final BookmarkFragment fragment;

    BookmarkKeyListener(BookmarkFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        }
        return false;
    }
}
