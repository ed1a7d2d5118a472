/*
 * Shows a message dialog with a single button, built on a view's context.
 */
package android.custom.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class AlertUtil {

	/**
	 * Shows the message in a dialog on the anchor's context; its one button calls the listener.
	 */
	public static void show(View anchor, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(anchor.getContext());
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, listener);
		// Back and outside touches cannot dismiss it, so the OK button and its listener are the
		// only way out.
		builder.setCancelable(false);
		builder.show();
	}
}
