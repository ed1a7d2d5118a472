/*
 * Key listener on the volume list root. It returns false for every key, including back, so the
 * activity's default key handling still runs.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class VolumeListKeyListener implements android.view.View.OnKeyListener {

	final VolumeListFragment listFragment;
	
	VolumeListKeyListener(VolumeListFragment listFragment) {
		super();
		this.listFragment = listFragment;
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
