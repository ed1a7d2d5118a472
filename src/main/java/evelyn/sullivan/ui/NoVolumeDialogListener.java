/*
 * Handles the button on the alert shown when no adjacent volume exists. Pressing it runs the main
 * activity's back handling through its static instance.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.ads.sullivan.MainActivity;

class NoVolumeDialogListener implements DialogInterface.OnClickListener {

	final AdjacentVolumeCallback adjacentCallback;
	
	NoVolumeDialogListener(AdjacentVolumeCallback adjacentCallback) {
		super();
		this.adjacentCallback = adjacentCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.instance.onBackPressed();
	}

}
