/*
 * Key listener for a SubjectFragment view. It returns false for every key, so back and all other
 * keys go on to the default handling.
 */
package evelyn.sullivan.ui;

import android.view.KeyEvent;
import android.view.View;

class PagerKeyListener implements android.view.View.OnKeyListener {

	final SubjectFragment pagerFragment;
	
	PagerKeyListener(SubjectFragment pagerFragment) {
		super();
		this.pagerFragment = pagerFragment;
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
