/*
 * Hides the player's title text, orientation button and media controller. Unlike the progress
 * runnables, it has no error guard.
 */
package evelyn.sullivan.ui;

import android.view.View;

class PlayerHideControlsRunnable implements Runnable {

	final VodFragment playerFragment;
	
	PlayerHideControlsRunnable(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void run() {
		playerFragment.titleTextView.setVisibility(View.GONE);
		playerFragment.orientationButton.setVisibility(View.GONE);
		playerFragment.mediaController.hide();
	}
	
}
