/*
 * Key listener for the player view. It returns false for every key, including back, so default key
 * handling still runs.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class PlayerKeyListener implements android.view.View.OnKeyListener {

	final VodFragment playerFragment;
	
	PlayerKeyListener(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			}
		}
		return false;
	}

}
