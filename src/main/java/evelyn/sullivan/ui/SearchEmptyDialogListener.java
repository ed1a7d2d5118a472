/*
 * Dialog button listener that SearchResponseHandler uses when page 1 of a search is empty;
 * clicking runs MainActivity's back handling.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.ads.sullivan.MainActivity;

class SearchEmptyDialogListener
		implements DialogInterface.OnClickListener{
	final SearchResponseHandler searchResponseHandler;

	SearchEmptyDialogListener( SearchResponseHandler searchResponseHandler){
		super();
		this.searchResponseHandler = searchResponseHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.instance.onBackPressed();
	}
}
