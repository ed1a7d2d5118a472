/*
 * Handles the String response of a SearchFragment page request. It cuts the text after the
 * "[encrypt]:" marker, decrypts it, parses it as a CategoryPage with Gson and merges it into the
 * fragment. In every case, the finally block clears the fragment's loading flag and hides its
 * progress layout.
 */
package evelyn.sullivan.ui;

import android.view.View;

import com.google.gson.Gson;

import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.CategoryPage;
import evelyn.sullivan.adapter.TitleListAdapter;

class SearchResponseHandler extends com.androidquery.callback.AjaxCallback<String>{
	final SearchFragment fragment;

	SearchResponseHandler( SearchFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	
	@Override
	public void callback(String url, String response, com.androidquery.callback.AjaxStatus status) {
 		try{
			//사용할 obj 객체..
 			CategoryPage page = null;
 			
 			
 			
 			//우선 암호화한 부분을 떼어낸다
 			int startIndex = response.indexOf("[encrypt]:");
			String encrypt = response.substring(startIndex + "[encrypt]:".length());
			encrypt = android.custom.crypto.CryptoUtil.decrypt(encrypt, "YOUR_ENCRYPT_KEY");
 			
 			
 			//JSON을 객체로 변환시킨다.
 			page = new Gson().fromJson(encrypt, CategoryPage.class); 

			//페이지 데이터와 어댑터를 준비한다.
			if(page.getCurrentPage() == 1) {
				// Page 1 replaces pageData and builds a new adapter on its items. Later pages only
				// update currentPage and append items, so totalPage stays as page 1 reported it.
				this.fragment.pageData = page;
				this.fragment.adapter = new TitleListAdapter(fragment.getActivity(), fragment.pageData.getItems(), fragment.pageData.getCategory());
				this.fragment.listView.setAdapter(fragment.adapter);

			} else {
				this.fragment.pageData.setCurrentPage(page.getCurrentPage());
				this.fragment.pageData.getItems().addAll(page.getItems());
			}
			
			this.fragment.adapter.notifyDataSetChanged();
			
			
			
			// Only an empty first page triggers the alert, whose button runs MainActivity's back
			// handling.
			if(page.getCurrentPage() == 1
					&& page.getItems().size() == 0) 
			 {
				android.custom.ui.AlertUtil.show(this.fragment.listView, "검색 결과가 없습니다.", new SearchEmptyDialogListener(this));
			}

	 	} catch(Throwable e) {
			// A null response, a decrypt or parse failure, or any other error ends here with the
			// network-error toast.
			android.custom.ui.ToastUtil.show(this.fragment.getActivity(), this.fragment.getString(R.string.sstr_network_error));
			
		} finally {
			this.fragment.loading = false;
			this.fragment.progressLayout.setVisibility(View.GONE);
		}
 	}
	
}
