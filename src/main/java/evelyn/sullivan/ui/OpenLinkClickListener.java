/*
 * Positive-button handler for InfoDialogClickListener's dialog: it opens the AppEntry's URL with
 * an ACTION_VIEW intent started from that listener's fragment. NEW_TASK combined with
 * MULTIPLE_TASK starts the target in a new task. Failures, such as no app being able to handle the
 * URL, are swallowed.
 */
package evelyn.sullivan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenLinkClickListener implements DialogInterface.OnClickListener {

    private final evelyn.j.sullivan.model.AppEntry notice;

    final InfoDialogClickListener clickListener;

    OpenLinkClickListener(InfoDialogClickListener _listener, evelyn.j.sullivan.model.AppEntry _notice) {
        clickListener = _listener;
        notice = _notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.getAppUrl()));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            clickListener.fragment.startActivity(it);
        } catch (Throwable e) {
        }
    }
}
