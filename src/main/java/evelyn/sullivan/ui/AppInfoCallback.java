/*
 * Handles the reply to IntroFragment's app info request. It strips a marker prefix, decrypts the
 * rest with a key from string resources and loads the result into AppConfig's static fields. It
 * then sets up ads, pops the intro off the back stack and opens either HomeFragment or
 * ReviewFragment, depending on AppConfig.serviceEnabled. Any failure shows a non-cancelable dialog
 * whose button exits the app.
 */
package evelyn.sullivan.ui;

import android.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;

import java.lang.reflect.Modifier;

class AppInfoCallback extends com.androidquery.callback.AjaxCallback<String> {

    final IntroFragment fragment;

    AppInfoCallback(IntroFragment intro) {
        fragment = intro;
    }

    // Decrypts the app info that follows the "[encrypt]:" marker and opens the first screen
    @Override
    public void callback(String url, String json, com.androidquery.callback.AjaxStatus status) {
        try {
            String pfx = "[encrypt]:";
            int offset = json.indexOf(pfx);
            String decrypted = android.custom.crypto.CryptoUtil.decrypt(json.substring(offset + pfx.length()), fragment.getString(R.string.encrypt_key));
            GsonBuilder builder = new GsonBuilder();
            // only transient fields are skipped, so the static config fields get filled in
            builder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
            Gson gson = builder.create();
            // The returned object is discarded; the call matters only for the static fields it
            // fills, which the branch below reads.
            gson.fromJson(decrypted, evelyn.j.sullivan.model.AppConfig.class);

            MainActivity.instance.setupAds();
            fragment.getFragmentManager().popBackStack();

            if (evelyn.j.sullivan.model.AppConfig.serviceEnabled) {
                MainActivity.instance.replaceFragment(new HomeFragment());
            } else {
                MainActivity.instance.replaceFragment(new ReviewFragment());
            }
        } catch (Throwable e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(fragment.getString(R.string.sstr_network_error));
            builder.setPositiveButton(android.R.string.yes, new RetryClickListener(this));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
