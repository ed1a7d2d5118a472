/*
 * Hides the player fragment's progress overlay and swallows any error from the view call.
 */
package evelyn.sullivan.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {

	final VodFragment playerFragment;
	
	HideProgressRunnable(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void run() {
		try {
			playerFragment.progressLayout.setVisibility(View.GONE);
		} catch (Throwable e) {
		}
	}
	
}
