/*
 * First screen of the app: it blocks touches, builds its view and right away requests app info
 * from the URL in R.string.nnet_app_info. The request sends the app's version code and
 * MainActivity.bypassEnabled as parameters. AppInfoCallback handles the reply, which either moves
 * on to the next screen or shows an error. With no network connection, a dialog appears whose only
 * button exits the app.
 */
package evelyn.sullivan.ui;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;

import java.util.HashMap;
import java.util.Map;

public class IntroFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = null;
        try {
            fragmentView = inflater.inflate(R.layout.ffragment_intro, container, false);
            if (fragmentView != null) {
                fragmentView.setOnTouchListener(new IntroTouchListener(this));
                fragmentView.setFocusableInTouchMode(true);
                fragmentView.requestFocus();
                fragmentView.setOnKeyListener(new IntroKeyListener(this));

                // The request starts from onCreateView, so each time the view is recreated a new
                // request goes out.
                requestAppInfo();
            }
        } catch (Throwable e) {
        }
        if (fragmentView == null) {
            TextView tv = new TextView(getActivity());
            tv.setText(this.getClass().getName());
            fragmentView = tv;
        }
        return fragmentView;
    }

    private void requestAppInfo() {
        try {
            // Throwing here sends the no-network case into the same catch as any other failure to
            // start the request, and both show the not-connected dialog.
            if (!android.network.util.NetworkUtil.isConnected(getActivity())) {
                throw new NetworkErrorException("network net connected");
            }
            Map<String, Object> params = new HashMap<>();
            params.put("version_code", android.appinfo.util.AppInfoUtil.getVersionCode(getActivity()));
            params.put("is_cry_by_pass", MainActivity.bypassEnabled);
            AQuery httpClient = new AQuery(getActivity());
            httpClient.ajax(getString(R.string.nnet_app_info), params, String.class, new AppInfoCallback(this));
        } catch (Throwable e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.sstr_network_not_connect));
            builder.setPositiveButton(android.R.string.yes, new DismissRetryListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
