/*
 * Handles the title-list response for NewListFragment. It drops everything up to and including the
 * "[encrypt]:" marker, decrypts the rest and parses it as a CategoryPage. Page 1 replaces the
 * fragment's data and adapter, and later pages are appended to the existing data. It writes the
 * fragment's package-private fields directly, and it always clears the loading flag and hides the
 * progress layout so that the next scroll can ask for another page.
 */
package evelyn.sullivan.ui;

import android.view.View;

import com.google.gson.Gson;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import evelyn.ads.sullivan.R;
import evelyn.sullivan.adapter.TitleListAdapter;
import evelyn.j.sullivan.model.CategoryPage;

/**
 * 네트워크 응답을 콜백받는 리스너
 */
class EncryptedResponseCallback extends AjaxCallback<String> {
	
	final NewListFragment fragment;
	
	EncryptedResponseCallback(NewListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void callback(String url, String response, AjaxStatus status) {
		try {
			// 암호화된 데이터를 복호화 한다.
			int index = response.indexOf("[encrypt]:");
			// Adding 10 skips past the ten characters of the "[encrypt]:" marker itself.
			response = response.substring(index + 10);
			response = android.custom.crypto.CryptoUtil.decrypt(response, "YOUR_ENCRYPT_KEY");
			Gson gson = new Gson();
			CategoryPage page = gson.fromJson(response, CategoryPage.class);
			// Only page 1 builds the adapter, so later pages depend on pageData and adapter
			// already set by an earlier page 1 response.
			if(page.getCurrentPage() == 1) {
				fragment.pageData = page;
				fragment.adapter = new TitleListAdapter(fragment.getActivity(), fragment.pageData.getItems(), fragment.pageData.getCategory());
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				fragment.pageData.setCurrentPage(page.getCurrentPage());
				fragment.pageData.getItems().addAll(page.getItems());
			}
			fragment.adapter.notifyDataSetChanged();
		} catch (Throwable e) {
			android.custom.ui.ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.sstr_network_error));
		} finally {
			fragment.loading = false;
			fragment.progressLayout.setVisibility(View.GONE);
		}
	}
	
}
