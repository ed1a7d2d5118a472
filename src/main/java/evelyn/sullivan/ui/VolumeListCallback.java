/*
 * Handles a title-list page reply for the pager fragment: it strips the marker, decrypts, parses a
 * CategoryPage with Gson, then replaces or extends the list. Page 1 empties the old item list,
 * stores the new page and builds a fresh adapter. Later pages update the current page number and
 * append their items. In every case, finally resets the loading flag and hides the progress
 * overlay.
 */
package evelyn.sullivan.ui;

import android.custom.crypto.CryptoUtil;
import android.custom.ui.ToastUtil;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import evelyn.ads.sullivan.R;
import evelyn.sullivan.adapter.TitleListAdapter;
import evelyn.j.sullivan.model.CategoryPage;

class VolumeListCallback extends AjaxCallback<String> {

	final SubjectFragment pagerFragment;
	
	VolumeListCallback(SubjectFragment pagerFragment) {
		super();
		this.pagerFragment = pagerFragment;
	}
	
	@Override
	public void callback(String url, String text, AjaxStatus info) {
		try {
			int p = text.indexOf("[encrypt]:");
			text = text.substring(p + "[encrypt]:".length());
			text = CryptoUtil.decrypt(text, "YOUR_ENCRYPT_KEY");
			Gson gson = new Gson();
			CategoryPage cp = gson.fromJson(text, CategoryPage.class);
			if (cp.getCurrentPage() == 1) {
				if (pagerFragment.pageData != null) {
					if (pagerFragment.pageData.getItems() != null) {
						pagerFragment.pageData.getItems().clear();
						pagerFragment.pageData.setItems(null);
					}
					pagerFragment.pageData = null;
				}
				pagerFragment.pageData = cp;
				pagerFragment.adapter = new TitleListAdapter(pagerFragment.getActivity(), pagerFragment.pageData.getItems(), pagerFragment.pageData.getCategory());
				pagerFragment.listView.setAdapter(pagerFragment.adapter);
			} else {
				// A later page needs an earlier page-1 result in pageData. If pageData is null,
				// this line throws and the network-error toast is shown.
				pagerFragment.pageData.setCurrentPage(cp.getCurrentPage());
				pagerFragment.pageData.getItems().addAll(cp.getItems());
			}
			pagerFragment.adapter.notifyDataSetChanged();
		} catch (Throwable e) {
			ToastUtil.show(pagerFragment.getActivity(), pagerFragment.getString(R.string.sstr_network_error));
		} finally {
			pagerFragment.loading = false;
			pagerFragment.progressLayout.setVisibility(View.GONE);
		}
	}

}
