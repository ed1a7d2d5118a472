/*
 * Handles one page of BestFragment's category list: the body after a marker prefix is decrypted
 * and parsed into a CategoryPage. Page 1 replaces the fragment's page data and adapter, passing
 * the page's category to the adapter, and later pages append their items. The merged data is also
 * handed to HomeFragment.instance. The finally block always clears the loading flag and hides the
 * progress layout.
 */
package evelyn.sullivan.ui;

import android.view.View;

import com.google.gson.Gson;

class ListResponseCallback extends com.androidquery.callback.AjaxCallback<String> {
    final BestFragment fragment;

    ListResponseCallback(BestFragment _fragment) {
        fragment = _fragment;
    }

    // Decrypts the page that follows the "[encrypt]:" marker and shows it in the list
    @Override
    public void callback(String url, String json, com.androidquery.callback.AjaxStatus status) {
        try {
            String pfx = "[encrypt]:";
            int offset = json.indexOf(pfx);
            String decrypted = android.custom.crypto.CryptoUtil.decrypt(json.substring(offset + pfx.length()), "YOUR_ENCRYPT_KEY");
            Gson gson = new Gson();
            evelyn.j.sullivan.model.CategoryPage page = gson.fromJson(decrypted, evelyn.j.sullivan.model.CategoryPage.class);
            if (page.getCurrentPage() == 1) {
                fragment.pageData = page;
                fragment.adapter = new evelyn.sullivan.adapter.TitleListAdapter(fragment.getActivity(), fragment.pageData.getItems(), fragment.pageData.getCategory());
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.pageData.setCurrentPage(page.getCurrentPage());
                fragment.pageData.getItems().addAll(page.getItems());
            }
            // Runs for first and later pages alike, so HomeFragment always receives the merged
            // data; if HomeFragment.instance is null, this throws and the error toast shows.
            HomeFragment.instance.setPageData(fragment.pageData);
            fragment.adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            android.custom.ui.ToastUtil.show(fragment.getActivity(), fragment.getString(evelyn.ads.sullivan.R.string.sstr_network_error));
        } finally {
            fragment.loading = false;
            fragment.progressLayout.setVisibility(View.GONE);
        }
    }
}
