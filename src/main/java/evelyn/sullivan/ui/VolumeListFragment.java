/*
 * Screen that lists the volumes of one title, which it takes from its arguments. It requests pages
 * of volumes, one more each time the list is scrolled to the end. A tap opens either the in-app
 * player fragment or an external viewer URL built from the volume's site and vid. Buttons toggle a
 * bookmark in the local store, flip the sort order and reload, or confirm clearing watch history
 * for the loaded items. A square web view may show an ad page whose link taps leave the app.
 */
package evelyn.sullivan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appinfo.util.AppInfoUtil;
import android.content.Intent;
import android.custom.ui.ToastUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.network.util.NetworkUtil;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.sullivan.adapter.VolumeListAdapter;
import evelyn.sullivan.database.LocalDataStore;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.Progress;
import evelyn.j.sullivan.model.RankedTitle;
import evelyn.j.sullivan.model.VideoItem;
import evelyn.j.sullivan.model.VideoPage;

import java.util.HashMap;
import java.util.Map;

public class VolumeListFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Static handle to the live fragment, set in onCreate and cleared in onDestroyView.
	 */
	public static VolumeListFragment instance;
	/**
	 * Static, so the count outlives single fragment instances; this class only increments it.
	 */
	public static int titleClicks;
	
	// UI 컨트롤
	private Button bookmarkButton;
	private Button clearHistoryButton;
	private Button orderButton;
	private TextView titleView;
	ListView listView;
	RelativeLayout progressLayout;
	
	private RelativeLayout adLayout;
	private WebView adWebView;
	
	// 데이타 컨트롤
	private String orderBy = "0";
	private RankedTitle titleObject;
	/**
	 * Stops onScroll from requesting the next page again while a request is pending. This class
	 * resets it only when a request cannot be sent.
	 */
	boolean loadingMore;
	/**
	 * Loaded volume pages, read by scrolling, taps, refreshVolumes and the clear-history listener.
	 * This class never assigns it.
	 */
	VideoPage dataSource;
	VolumeListAdapter adapter;
	/**
	 * Set after an external viewer is launched, so the next onResume shows one interstitial ad.
	 */
	private boolean resumeFromPlayer;
	
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			instance = this;
			// Without this argument, titleObject stays null and its first use in onCreateView
			// throws.
			titleObject = (RankedTitle)getArguments().getSerializable("BUNDLE_TITLE_OBJECT");
		} catch (Throwable e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = null;
		
		try {
			rootView = inflater.inflate(R.layout.ffragment_volume, container, false);
			
			if (rootView != null) {
				// UI 컨트롤
				rootView.setOnTouchListener(new VolumeListTouchListener(this));
				// The root must be focusable and focused for its key listener to receive key
				// events.
				rootView.setFocusableInTouchMode(true);
				rootView.requestFocus();
				rootView.setOnKeyListener(new VolumeListKeyListener(this));
				bookmarkButton = (Button)rootView.findViewById(R.id.ffragment_volume_bookmark_button);
				clearHistoryButton = (Button)rootView.findViewById(R.id.ffragment_volume_history_clear_button);
				orderButton = (Button)rootView.findViewById(R.id.ffragment_volume_order_button);
				titleView = (TextView)rootView.findViewById(R.id.ffragment_volume_title_textview);
				listView = (ListView)rootView.findViewById(R.id.ffragment_volume_lisview);
				progressLayout = (RelativeLayout)rootView.findViewById(R.id.pprogress_layout);
				
				// UI 이벤트 핸들러
				bookmarkButton.setOnClickListener(this);
				clearHistoryButton.setOnClickListener(this);
				orderButton.setOnClickListener(this);
				titleView.setOnClickListener(this);
				listView.setOnItemClickListener(this);
				listView.setOnScrollListener(this);
				
				// UI 리소스
				titleView.setText(titleObject.getTitle());
				LocalDataStore ds = new LocalDataStore(getActivity());
				boolean has = ds.hasBookmark(titleObject.getTid());
				ds.close();
				// onClick decides the toggle by comparing against these exact labels, so the texts
				// here and in onClick must match.
				bookmarkButton.setText(has ? "북마크 취소" : "북마크 추가");

				// 데이타
				loadVolumePage(1);
				
				// 광고 표시
				loadAdView(rootView);
			}
		} catch (Throwable e) {
		}
		
		// Only a failed or null inflation gets this placeholder. If a later step throws, the
		// inflated but partly wired view is returned instead.
		if (rootView == null) {
			TextView view = new TextView(getActivity());
			view.setText(getClass().getName());
			rootView = view;
		}

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// The ad web view is torn down first, so it is destroyed even if the calls below throw.
		removeAdView();
		
		try {
			// Asks the bookmark fragment, if one is live, to reload, since bookmarks may have
			// changed on this screen.
			if (BookmarkFragment.instance != null) {
				BookmarkFragment.instance.loadBookmarks();
			}
			instance = null;
		} catch (Throwable e) {
		}

		try {
			if (BestFragment.instance != null) {
				BestFragment.instance.showNotice();
			}
		} catch (Throwable e) {
		}
		
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// The flag is cleared before the interstitial is shown, so a later resume does not show
		// another one.
		if (resumeFromPlayer) {
			resumeFromPlayer = false;
			MainActivity.instance.showInterstitialAd();
		}
		
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (v.equals(bookmarkButton)) {
				LocalDataStore ds = new LocalDataStore(getActivity());
				// The current label decides the action: the add label adds the title, and any
				// other label removes it by tid.
				if (bookmarkButton.getText().toString().equals("북마크 추가")) {
					ds.addBookmark(titleObject);
					bookmarkButton.setText("북마크 취소");
					ToastUtil.show(getActivity(), "설정되었습니다.");
				} else {
					ds.removeBookmark(titleObject.getTid());
					bookmarkButton.setText("북마크 추가");
					ToastUtil.show(getActivity(), "해제되었습니다.");
				}

				ds.close();
			} else if (v.equals(orderButton)) {
				// For example, "0" becomes "1", the button label is picked from the new value, and
				// the list reloads from page 1 in the new order.
				orderBy = orderBy.equals("0") ? "1" : "0";
				orderButton.setText(orderBy.equals("0") ? "1화 부터" : "최신화 부터");
				loadVolumePage(1);
			} else if (v.equals(clearHistoryButton)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("'" + titleView.getText().toString() + "' 시청한 표시를 모두 삭제하시겠습니까?\n(현재 리스트에 보이는 항목의 표시만 삭제됩니다.)");
				// Only the positive button clears history, through ClearHistoryDialogListener.
				builder.setPositiveButton(android.R.string.yes, new ClearHistoryDialogListener(this));
				// With a null listener, the negative button just dismisses the dialog.
				builder.setNegativeButton(android.R.string.no, null);
				builder.show();
			} else if (v.equals(titleView)) {
				titleClicks++;
			}
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The in-app player is used when MainActivity.bypassEnabled is set or
			// AppConfig.vodLink is false; otherwise the volume opens in another app.
			if (MainActivity.bypassEnabled || !AppConfig.vodLink) {
				// 플레이어를 로드한다.
				VodFragment playerFragment = new VodFragment();
				Bundle bundle = new Bundle();
				// The player receives the tapped VideoItem under this key.
				bundle.putSerializable("BUNDLE_VOLUME_OBJ", dataSource.getItems().get(position));
				playerFragment.setArguments(bundle);
				MainActivity.instance.addFragment(playerFragment);
			} else {
				// 외부 앱으로 연결
				VideoItem volume = dataSource.getItems().get(position);
				String url = "";
				
				// Site names compare case-insensitively, and each branch builds its URL from the
				// vid.
				if (volume.getSite().equalsIgnoreCase("pandora")) {
					// These split-vid branches expect two parts: a vid "a-b" fills the two slots
					// with "a" and "b". A vid without "-" makes tempArray[1] throw, and the outer
					// catch leaves the tap with no effect.
					String[] tempArray = volume.getVid().split("-");
					url = String.format("http://channel.pandora.tv/php/embed.fr1.ptv?userid=%s&prgid=%s", tempArray[0], tempArray[1]);
				} else if (volume.getSite().equalsIgnoreCase("daum")) {
					url = "http://videofarm.daum.net/controller/video/viewer/Video.html?vid=" + volume.getVid() + "&play_loc=MAIN";
				} else if (volume.getSite().equalsIgnoreCase("animoe")) {
					url = "http://contrast.animoe.us/files/videos/" + volume.getVid() + ".mp4";
				} else if (volume.getSite().equalsIgnoreCase("daily")) {
					url = "http://www.dailymotion.com/embed/video/" + volume.getVid();
				} else if (volume.getSite().equalsIgnoreCase("nate")) {
					url = "http://m.pann.nate.com/video/videoPlayRealTime?svcGb=V&item_seq=" + volume.getVid();
				} else if (volume.getSite().equalsIgnoreCase("naver")) {
					String[] tempArray = volume.getVid().split("-");
					url = "http://m.blog.naver.com/" + tempArray[0] + "/" + tempArray[1];
				} else if (volume.getSite().equalsIgnoreCase("naver2")) {
					url = "http://serviceapi.nmv.naver.com/flash/convertIframeTag.nhn?" + volume.getVid();
				} else if (volume.getSite().equalsIgnoreCase("facebook")) {
					url = "https://www.facebook.com/" + volume.getVid();
				} else if (volume.getSite().equalsIgnoreCase("vidme")) {
					url = "https://vid.me/" + volume.getVid();
				} else if (volume.getSite().equalsIgnoreCase("vimeo")) {
					url = "https://player.vimeo.com/video/" + volume.getVid();
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The viewer opens in a new task each time.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent);
				
				// Reached only if startActivity did not throw.
				resumeFromPlayer = true;
			}
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			// True once the last item is visible: with 20 items and 8 visible, it fires from
			// firstVisibleItem 12 on. The non-zero check keeps an empty list, where 0 >= 0 - 0
			// holds, from starting a load.
			if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
				// onScroll fires many times in a row. The flag keeps it to one request per page,
				// and the page check stops requests after the last page.
				if (!loadingMore) {
					if (dataSource.getCurrentPage() < dataSource.getTotalPage()) {
						loadingMore = true;
						loadVolumePage(dataSource.getCurrentPage() + 1);
					}
				}
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Marks loaded volumes that have saved history with its position and duration. Already marked items
	 * are skipped, so unmarking is left to the clear action. The ad page reloads afterwards.
	 */
	public void refreshVolumes() {
		try {
			// With no adapter the history pass is skipped, but the ad page still reloads.
			if (adapter != null) {
				LocalDataStore ds = new LocalDataStore(getActivity());
				
				for (int i = 0; i < dataSource.getItems().size(); i++) {
					VideoItem volume = dataSource.getItems().get(i);
					if (!volume.isSelected()) {
						Progress p = ds.getHistory(volume.getVid());
						
						if (p != null) {
							volume.setSelected(true);
							volume.setIndex(p.getCurrentTime());
							volume.setOffset(p.getDuration());
						}
					}
				}
				
				ds.close();
				
				adapter.notifyDataSetChanged();
			}
			
			loadAdView(rootView);
		} catch (Throwable e) {
		}
	}
	
	private void loadVolumePage(int page) {
		try {
			// Without a connection nothing is sent, and loadingMore is reset so a later scroll can
			// retry.
			if (!NetworkUtil.isConnected(getActivity())) {
				ToastUtil.show(getActivity(), getString(R.string.sstr_network_not_connect));
				loadingMore = false;
			} else {
				progressLayout.setVisibility(View.VISIBLE);

				// The request carries the sort order, title id, page number and the app's version
				// code; the reply goes to ItemListCallback.
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("order_by", orderBy);
				param.put("tid", titleObject.getTid());
				param.put("page", page);
				param.put("version_code", AppInfoUtil.getVersionCode(getActivity()));
				new AQuery(getActivity()).ajax(getString(R.string.nnet_volume_list), param, String.class, new ItemListCallback(this));
			}
		} catch (Throwable e) {
			// Reset on any failure to send, so scrolling can retry.
			loadingMore = false;
		}
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void loadAdView(View rootView) {
		try {
			// Looked up on every call; the rootView parameter shadows the field of the same name.
			adLayout = (RelativeLayout)rootView.findViewById(R.id.aad_tpmn_icon);
			
			if (AppConfig.adTpmnIconShown) {
				// The web view is set up once and reused; later calls, such as from
				// refreshVolumes, only reload its page.
				if (adWebView == null) {
					adWebView = (WebView)rootView.findViewById(R.id.aad_tpmn_icon_webview);
					
					// Converts the configured dp size to pixels, used for both sides to make the
					// view square. For example, 50 dp at density 2.0 gives 100 px.
					int width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConfig.adTpmnIconSize, getResources().getDisplayMetrics()));
					ViewGroup.LayoutParams params = adWebView.getLayoutParams();
					params.width = width;
					params.height = width;
					adWebView.setLayoutParams(params);
					
					WebSettings settings = adWebView.getSettings();
			        settings.setJavaScriptEnabled(true);
			        settings.setPluginState(WebSettings.PluginState.ON);
			        settings.setSupportMultipleWindows(true);
					adWebView.setBackgroundColor(Color.TRANSPARENT);
					
			        // setLayerType exists from API 11 on, so older devices skip this step.
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        	adWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			        }
				
			        adWebView.setWebChromeClient(new WebChromeClient());
					adWebView.setWebViewClient(new PlayerWebViewClient());
				}
				
				// History is cleared before each load of the ad page.
				adWebView.clearHistory();
				adWebView.loadUrl(AppConfig.adTpmnIconPageUrl);
			} else {
				// With the ad turned off, the whole ad area is hidden.
				adLayout.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}
	}

	private void removeAdView() {
		try {
			// The view is detached from its parent before destroy, and the field is set to null so
			// a second call does nothing.
			if (adWebView != null) {
				adWebView.removeAllViews();
				adLayout.removeView(adWebView);
				adWebView.destroy();
				adWebView = null;
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Sends every link the ad page opens to an external app instead of loading it in the web view.
	 */
	private class PlayerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			
			// A null URL returns false, so the web view loads it as usual. After a successful
			// launch the ad view is removed, and returning true stops the web view's own load. If
			// the launch throws, the default result from super decides.
			if (url != null) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					getActivity().startActivity(intent);

					removeAdView();
					
					handled = true;
				} catch (Throwable e) {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
			}
			
			return handled;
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
