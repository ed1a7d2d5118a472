/*
 * Click handler that shows an AppEntry as a non-cancelable dialog with an HTML-formatted, centered
 * title and message. When the entry has a URL, the positive button opens it through
 * OpenLinkClickListener and a negative button only closes the dialog. Without a URL there is a
 * single button that only closes it.
 */
package evelyn.sullivan.ui;

import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class InfoDialogClickListener implements View.OnClickListener {

    private final evelyn.j.sullivan.model.AppEntry notice;
    /**
     * Package-visible so that OpenLinkClickListener can start the link activity from this
     * fragment.
     */
    final BestFragment fragment;

    InfoDialogClickListener(BestFragment _fragment, evelyn.j.sullivan.model.AppEntry _notice) {
        fragment = _fragment;
        notice = _notice;
    }

    @Override
    public void onClick(View v) {
        try {
            TextView tvTitle = new TextView(fragment.getActivity());
            tvTitle.setText(Html.fromHtml(notice.getAppName()));
            tvTitle.setPadding(10, 10, 10, 10);
            tvTitle.setGravity(Gravity.CENTER);
            TextView tvContent = new TextView(fragment.getActivity());
            tvContent.setText(Html.fromHtml(notice.getAppMsg()));
            tvContent.setPadding(10, 10, 10, 10);
            tvContent.setGravity(Gravity.CENTER);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setCustomTitle(tvTitle);
            builder.setView(tvContent);
            builder.setCancelable(false);

            // Only a null URL picks the single-button form; an empty string still gets the link
            // button.
            if (notice.getAppUrl() == null) {
                builder.setPositiveButton("\ud655\uc778", null);
            } else {
                builder.setPositiveButton("\uc5f0\uacb0", new OpenLinkClickListener(this, notice));
                builder.setNegativeButton("\ub2eb\uae30", null);
            }
            builder.show();
        } catch (Throwable e) {
        }
    }
}
