/*
 * Makes the player fragment's progress overlay visible and swallows any error from the view call.
 * It is the counterpart of the hiding runnable.
 */
package evelyn.sullivan.ui;

import android.view.View;

class ShowProgressRunnable implements Runnable {

	final VodFragment playerFragment;
	
	ShowProgressRunnable(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void run() {
		try {
			playerFragment.progressLayout.setVisibility(View.VISIBLE);
		} catch (Throwable e) {
		}
	}
	
}
