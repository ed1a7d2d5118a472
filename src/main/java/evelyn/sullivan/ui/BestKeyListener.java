/*
 * Key listener holding a ReviewFragment; onKey returns false for the back key and every other key,
 * so no key event is consumed here.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class BestKeyListener implements View.OnKeyListener {
	final ReviewFragment fragment;

	BestKeyListener(ReviewFragment reviewfragment)
	{
		super();
		this.fragment = reviewfragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

			}
			return false;
		}
		return false;
	}
}
