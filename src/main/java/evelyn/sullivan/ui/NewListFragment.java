/*
 * Shows the newest titles as a paged list. onCreateView loads page 1, and reaching the end of the
 * list asks for the next page until currentPage reaches totalPage. Requests go through AQuery to
 * EncryptedResponseCallback, which fills pageData and adapter and clears loading; the loading flag
 * keeps at most one scroll-triggered request running at a time. An optional icon ad in a WebView
 * sends tapped links to an outside app and is destroyed then or when the view is destroyed.
 * Tapping an item opens VolumeListFragment for that title.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.sullivan.adapter.TitleListAdapter;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.CategoryPage;

import java.util.HashMap;
import java.util.Map;

public class NewListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * These package-private fields are written directly by EncryptedResponseCallback.
	 */
	ListView listView;
	RelativeLayout progressLayout;
	
	/**
	 * Stays null until the first page arrives. Until then onScroll and onItemClick throw inside
	 * their catch blocks and do nothing.
	 */
	CategoryPage pageData;
	TitleListAdapter adapter;
	/**
	 * True while a page request is outstanding. onScroll sets it; the callback, or loadPage when
	 * it cannot send, clears it.
	 */
	boolean loading;

	private RelativeLayout adLayout;
	private WebView adWebView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = null;
		try {
			fragmentView = inflater.inflate(R.layout.ffragment_new, container, false);
			if (fragmentView != null) {
				fragmentView.setOnTouchListener(new NewListTouchListener(this));
				fragmentView.setFocusableInTouchMode(true);
				fragmentView.requestFocus();
				fragmentView.setOnKeyListener(new NewListKeyListener(this));	// 뒤로가기 버튼 리스너

				listView = (ListView)fragmentView.findViewById(R.id.ffragment_new_lisview);
				progressLayout = (RelativeLayout)fragmentView.findViewById(R.id.pprogress_layout);

				// 광고 설정
				initAdView(fragmentView);
				
				// 클릭 리스너 설정
				listView.setOnItemClickListener(this);
				
				// 리스트 스크롤 리스너 설정
				listView.setOnScrollListener(this);
				
				// 페이지 로드
				loadPage(1);
			}
		} catch (Throwable e) {
		}
		
		if(fragmentView == null) {
			TextView errorTextView = new TextView(getActivity());
			errorTextView.setText(getClass().getName());
			fragmentView = errorTextView;
		}

		return fragmentView;
	}
	
	@Override
	public void onDestroyView() {
		destroyAdWebView();
		super.onDestroyView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// 리스트를 스크롤로 마지막에 도달 한 경우
			if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0) {
				// 로딩 상태가 아니고, 마지막 페이지까지 로드되지 않았다면
				if(loading == false && pageData.getCurrentPage() < pageData.getTotalPage()) {
					// The flag is set before the request so that the many onScroll calls during
					// one fling cannot send duplicate requests.
					loading = true;
					// 다음 페이지 로드
					loadPage(pageData.getCurrentPage() + 1);
				}
			}
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MainActivity.instance.setExitPromptShown(false);
			// 새로운 프래그먼트 생성
			VolumeListFragment fragment = new VolumeListFragment();
			Bundle bundle = new Bundle();
			// position is used directly as an index into pageData's items, the same list the
			// adapter was built on.
			bundle.putSerializable("BUNDLE_TITLE_OBJECT", pageData.getItems().get(position));
			fragment.setArguments(bundle);
			// 프래그먼트 추가
			MainActivity.instance.addFragment(fragment);
		} catch (Throwable e) {
		}
	}
	
	private void loadPage(int pageNumber) {
		try {
			// When offline, a toast is shown and loading is cleared so that a later scroll can try
			// again.
			if(android.network.util.NetworkUtil.isConnected(getActivity()) == false) {
				android.custom.ui.ToastUtil.show(getActivity(), getString(R.string.sstr_network_not_connect));
				loading = false;
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("category", "new");
				map.put("page", pageNumber);
				map.put("version_code", android.appinfo.util.AppInfoUtil.getVersionCode(getActivity()));
				// The server receives the current MainActivity.bypassEnabled value with every page
				// request.
				map.put("is_cry_by_pass", MainActivity.bypassEnabled);
				String url = getString(R.string.nnet_title_list);
				AQuery networkContext = new AQuery(getActivity());
				// Sends the parameters to the nnet_title_list URL as a String request;
				// EncryptedResponseCallback finishes the load.
				networkContext.ajax(url, map, String.class, new EncryptedResponseCallback(this));
			}
		} catch (Throwable e) {
			// Any failure while building the request clears loading so that paging is not stuck.
			loading = false;
		}
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initAdView(View fragmentView) {
		try {
			adLayout = (RelativeLayout)fragmentView.findViewById(R.id.aad_tpmn_icon);
			// When the ad is turned off, the whole ad layout is hidden and the WebView is never
			// set up.
			if(AppConfig.adTpmnIconShown) {
				// 광고 뷰가 없는 경우
				if(adWebView == null) {
					adWebView = (WebView) fragmentView.findViewById(R.id.aad_tpmn_icon_webview);
					// Converts the configured dp size to pixels. For example, 50 on a display
					// density of 2.0 gives 100 pixels for both width and height.
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConfig.adTpmnIconSize, getResources().getDisplayMetrics());
					// 가로, 세로 크기설정
					ViewGroup.LayoutParams layoutParams = adWebView.getLayoutParams();
					layoutParams.width = size;
					layoutParams.height = size;
					adWebView.setLayoutParams(layoutParams);
					// 속성 설정
					WebSettings webSettings = adWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setPluginState(WebSettings.PluginState.ON);
					webSettings.setSupportMultipleWindows(true);
					// 배경색 투명 설정
					adWebView.setBackgroundColor(Color.TRANSPARENT);
					// setLayerType exists only from Honeycomb on, so older versions skip it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
					// 클라이언트 연결
					adWebView.setWebChromeClient(new WebChromeClient());
					adWebView.setWebViewClient(new AdWebViewClient());
				}
				// History is cleared before each load, so the ad page starts with no back entries.
				adWebView.clearHistory();
				adWebView.loadUrl(AppConfig.adTpmnIconPageUrl);
			} else {
				adLayout.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 광고 웹뷰를 제거한다.
	 */
	private void destroyAdWebView() {
		try {
			// The null check makes repeated calls do nothing: a link tap destroys the view, and
			// onDestroyView then calls this again.
			if(adWebView != null) {
				adWebView.removeAllViews();
				// The WebView is removed from its parent before destroy is called.
				adLayout.removeView(adWebView);
				adWebView.destroy();
				adWebView = null;
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Sends every non-null URL the ad page navigates to into an outside app and then destroys the
	 * ad view. Returning true stops the WebView from loading that URL itself.
	 */
	private class AdWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			try {
				if (url != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(intent);
					// 광고 뷰 제거
					destroyAdWebView();
					result = true;
				}
			} catch (Throwable e) {
				// 에러 발생 시 기본 처리
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
	
}
