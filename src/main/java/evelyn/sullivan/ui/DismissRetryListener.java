/*
 * Button handler for IntroFragment's not-connected dialog; pressing it exits the app through
 * MainActivity.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;

import evelyn.ads.sullivan.MainActivity;

class DismissRetryListener implements DialogInterface.OnClickListener {
    final IntroFragment fragment;

    DismissRetryListener(IntroFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.instance.exitApp();
    }
}
