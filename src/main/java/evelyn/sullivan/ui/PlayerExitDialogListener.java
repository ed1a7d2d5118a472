/*
 * Leaves the player by running the main activity's back handling, whichever dialog button was
 * pressed.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.ads.sullivan.MainActivity;

class PlayerExitDialogListener implements DialogInterface.OnClickListener {

	final VodFragment playerFragment;
	
	PlayerExitDialogListener(VodFragment playerFragment) {
		super();
		this.playerFragment = playerFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.instance.onBackPressed();
	}

}
