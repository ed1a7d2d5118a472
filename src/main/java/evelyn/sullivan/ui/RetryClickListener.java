/*
 * Button handler for AppInfoCallback's error dialog; pressing it exits the app through
 * MainActivity, and no new request is made.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.ads.sullivan.MainActivity;

class RetryClickListener implements DialogInterface.OnClickListener {

    final AppInfoCallback callback;

    RetryClickListener(AppInfoCallback _callback) {
        callback = _callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.instance.exitApp();
    }
}
