/*
 * Media controller that turns a back key into leaving the player while its controls are visible.
 */
package evelyn.sullivan.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import evelyn.ads.sullivan.MainActivity;

class PlayerMediaController extends MediaController {

	final VodFragment playerFragment;
	
	PlayerMediaController(VodFragment playerFragment, Context context) {
		super(context);
		this.playerFragment = playerFragment;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key action is not checked, so both down and up events arrive here. After hide() the
		// controller no longer reports showing, so the exit runs once per press. The event still
		// goes to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (playerFragment.mediaController.isShowing()) {
				playerFragment.titleTextView.setVisibility(View.GONE);
				playerFragment.orientationButton.setVisibility(View.GONE);
				playerFragment.mediaController.hide();
				MainActivity.instance.onBackPressed();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
