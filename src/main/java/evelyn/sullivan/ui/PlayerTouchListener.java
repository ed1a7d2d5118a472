/*
 * Consumes every touch on the player view it is attached to, so no event reaches that view's own
 * handler.
 */
package evelyn.sullivan.ui;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements android.view.View.OnTouchListener {

	final VodFragment playerFragment;
	
	PlayerTouchListener(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
