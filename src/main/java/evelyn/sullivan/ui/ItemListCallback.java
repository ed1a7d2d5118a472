/*
 * Handles one page of VolumeListFragment's list request: the body after a marker prefix is
 * decrypted and parsed into a VideoPage. Each item with a stored history entry in LocalDataStore
 * is marked selected and given its saved time and duration. Page 1 replaces the fragment's data
 * source and adapter, while later pages are appended to the existing list. Whatever the outcome,
 * the finally block clears loadingMore and hides the progress layout, so that another page can be
 * requested.
 */
package evelyn.sullivan.ui;

import android.view.View;

import com.google.gson.Gson;

import evelyn.sullivan.database.LocalDataStore;

class ItemListCallback extends com.androidquery.callback.AjaxCallback<String> {
    final VolumeListFragment fragment;

    ItemListCallback(VolumeListFragment _fragment) {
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
            evelyn.j.sullivan.model.VideoPage page = gson.fromJson(decrypted, evelyn.j.sullivan.model.VideoPage.class);
            if (page != null && page.getItems() != null) {
                LocalDataStore store = new LocalDataStore(fragment.getActivity());
                for (int i = 0; i < page.getItems().size(); i++) {
                    evelyn.j.sullivan.model.VideoItem item = page.getItems().get(i);
                    evelyn.j.sullivan.model.Progress progress = store.getHistory(item.getVid());
                    if (progress != null) {
                        item.setSelected(true);
                        item.setIndex(progress.getCurrentTime());
                        item.setOffset(progress.getDuration());
                    }
                }
                store.close();
            }
            // A null page throws here, which lands in the catch and shows the network error toast.
            if (page.getCurrentPage() == 1) {
                if (fragment.dataSource != null) {
                    if (fragment.dataSource.getItems() != null) {
                        fragment.dataSource.getItems().clear();
                        fragment.dataSource.setItems(null);
                    }
                    fragment.dataSource = null;
                }
                fragment.dataSource = page;
                fragment.adapter = new evelyn.sullivan.adapter.VolumeListAdapter(fragment.getActivity(), fragment.dataSource.getItems());
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                // Later pages rely on a dataSource already set by page 1; if it is null, this
                // throws and the error toast shows.
                fragment.dataSource.setCurrentPage(page.getCurrentPage());
                fragment.dataSource.getItems().addAll(page.getItems());
            }
            fragment.adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            android.custom.ui.ToastUtil.show(fragment.getActivity(), fragment.getString(evelyn.ads.sullivan.R.string.sstr_network_error));
        } finally {
            fragment.loadingMore = false;
            fragment.progressLayout.setVisibility(View.GONE);
        }
    }
}
