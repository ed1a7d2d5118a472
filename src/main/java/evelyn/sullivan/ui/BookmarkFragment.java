/*
 * Shows the bookmarked titles from LocalDataStore in a list, with an optional web-view ad icon and
 * a button that clears all bookmarks after a confirm dialog. onCreateView wires the views, the ad
 * icon and the listeners, then loads the list, and setMenuVisibility reloads it each time the page
 * becomes visible. The list and adapter are package fields so that ClearBookmarksClickListener can
 * empty them and refresh the view. Tapping a row opens a VolumeListFragment for that title.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.sullivan.adapter.TitleListAdapter;
import evelyn.sullivan.database.LocalDataStore;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.RankedTitle;

import java.util.ArrayList;

public class BookmarkFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button initButton;
    private ListView listView;
    private RelativeLayout progressLayout;

    /**
     * Replaced on every loadBookmarks call; ClearBookmarksClickListener reads the ids from it and
     * then empties it.
     */
    ArrayList<RankedTitle> bookmarks;
    TitleListAdapter adapter;

    private RelativeLayout adLayout;
    private WebView webView;

    /**
     * Set at the end of every onCreateView, even a failed one, and cleared in onDestroyView.
     */
    public static BookmarkFragment instance;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = null;
        try {
            fragmentView = inflater.inflate(R.layout.ffragment_bookmark, container, false);
            if (fragmentView != null) {
                // Consumes every touch on the root view so that none fall through to views beneath
                // this fragment.
                fragmentView.setOnTouchListener(new TouchConsumeListener(this));
                fragmentView.setFocusableInTouchMode(true);
                // The root view must hold focus for the key listener below to receive key events.
                fragmentView.requestFocus();
                fragmentView.setOnKeyListener(new BookmarkKeyListener(this));

                initButton = (Button) fragmentView.findViewById(R.id.ffragment_bookmark_init_button);
                listView = (ListView) fragmentView.findViewById(R.id.ffragment_bookmark_lisview);
                progressLayout = (RelativeLayout) fragmentView.findViewById(R.id.pprogress_layout);

                setupAdView(fragmentView);

                initButton.setOnClickListener(this);
                listView.setOnItemClickListener(this);

                loadBookmarks();
            }
        } catch (Throwable e) {
        }
        // If inflation failed, a TextView showing the class name is returned instead, so the
        // method never returns null.
        if (fragmentView == null) {
            TextView tv = new TextView(getActivity());
            tv.setText(this.getClass().getName());
            fragmentView = tv;
        }

        instance = this;
        return fragmentView;
    }

    public void onDestroyView() {
        releaseWebView();
        instance = null;
        super.onDestroyView();
    }

    public void setMenuVisibility(boolean visibility) {
        // Reloads on each visible=true call so that bookmarks changed elsewhere show up; if the
        // call comes before onCreateView, listView is still null and loadBookmarks does nothing.
        super.setMenuVisibility(visibility);
        if (visibility) {
            loadBookmarks();
        }
    }

    public void loadBookmarks() {
        try {
            if (listView != null) {
                progressLayout.setVisibility(View.VISIBLE);

                if (bookmarks != null) {
                    bookmarks.clear();
                    bookmarks = null;
                }

                LocalDataStore store = new LocalDataStore(this.getActivity());
                bookmarks = store.getBookmarks();

                // Passes an empty string where ListResponseCallback passes the page's category.
                adapter = new TitleListAdapter(this.getActivity(), bookmarks, "");
                listView.setAdapter(adapter);

                // An exception before this point skips both close() and hiding the progress
                // layout.
                store.close();
                progressLayout.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the clear button uses this listener. Yes hands off to ClearBookmarksClickListener;
        // no just closes the dialog.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("\ubd81\ub9c8\ud06c \ub9ac\uc2a4\ud2b8\ub97c \ubaa8\ub450 \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
            builder.setPositiveButton(android.R.string.yes, new ClearBookmarksClickListener(this));
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // reset the status
            MainActivity.instance.setExitPromptShown(false);

            // The tapped bookmark goes to VolumeListFragment as a Serializable under
            // BUNDLE_TITLE_OBJECT; position indexes the bookmarks field directly.
            VolumeListFragment volumeListFragment = new VolumeListFragment();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLE_TITLE_OBJECT", bookmarks.get(position));
            volumeListFragment.setArguments(args);
            MainActivity.instance.addFragment(volumeListFragment);
        } catch (Throwable e) {
        }
    }

    /**
     * Sets up the ad icon web view
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setupAdView(View fragmentView) {
        try {
            adLayout = (RelativeLayout) fragmentView.findViewById(R.id.aad_tpmn_icon);
            // When adTpmnIconShown is false, the ad layout is hidden and no web view is set up.
            if (AppConfig.adTpmnIconShown) {
                // The web view is configured only once; later calls only clear its history and
                // reload the page.
                if (webView == null) {
                    webView = (WebView) fragmentView.findViewById(R.id.aad_tpmn_icon_webview);
                    // Converts the configured dp size to pixels for a square view; for example, 60
                    // dp at density 2.0 gives 120 px.
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConfig.adTpmnIconSize, getResources().getDisplayMetrics());
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = pixels;
                    params.height = pixels;
                    webView.setLayoutParams(params);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setSupportMultipleWindows(true);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    // setLayerType exists only from Honeycomb on, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new AdWebViewClient());
                }
                webView.clearHistory();
                webView.loadUrl(AppConfig.adTpmnIconPageUrl);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Removes the web view from the ad layout, destroys it and nulls it. Called from onDestroyView
     * and after an ad link is opened.
     */
    private void releaseWebView() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                adLayout.removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Web view client
     */
    private class AdWebViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Sends every URL the page navigates to into an external ACTION_VIEW activity and then
         * tears down the web view; returning true keeps the web view from loading it. If starting
         * the activity throws, the default handling decides, and a null URL returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (url != null) {
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(it);
                    releaseWebView();
                    handled = true;
                } catch (Throwable e) {
                }
                if (!handled) {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return handled;
        }
    }
}
