/*
 * Shows search results for the keyword passed in the fragment arguments, plus an optional web ad
 * icon. onCreateView wires the views and listeners, shows the keyword and always starts a fresh
 * search with loadPage(1). SearchResponseHandler then fills pageData, adapter and the list and
 * clears loading, which is why those fields are package-visible. onScroll requests further pages
 * once the end of the list is on screen. Closing the view redraws BestFragment's promotion notice.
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
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.CategoryPage;
import evelyn.sullivan.adapter.TitleListAdapter;

import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	ListView listView;
	RelativeLayout progressLayout;
	TitleListAdapter adapter;
	CategoryPage pageData;
	boolean loading;
	
	/**
	 * Read once in onCreate; if there are no arguments the exception is swallowed and it stays
	 * null.
	 */
	private String keyword;
	private TextView topTextView;
	
	private RelativeLayout adLayout;
	private WebView adWebView;
	
	public void onCreate(Bundle savedInstanceState)
	{
	 	super.onCreate(savedInstanceState);
	 	
	 	//검색어를 읽어온다.
	 	try{
	 		this.keyword = this.getArguments().getString("BUNDLE_SERCH_KEYWORD");
	 		
	 	} catch(Throwable e) {
	 	}
	}
   
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = null;
		try{		
			
			v = inflater.inflate(R.layout.ffragment_search, container, false);
					 
			if(v != null){
				
				//터치를 막는다
				v.setOnTouchListener(new SearchTouchListener(this));
				 
				//키이벤트를 잡도록 해야 한다.
				v.setFocusableInTouchMode(true);
				// Focus is requested after making the view focusable in touch mode, so
				// SearchKeyListener receives key events.
				v.requestFocus();
				v.setOnKeyListener(new SearchKeyListener(this));
				 
            	topTextView = (TextView)v.findViewById(R.id.ffragment_search_top_textview);
            	
            	listView =  (ListView)v.findViewById(R.id.ffragment_search_lisview);
            	progressLayout = (RelativeLayout)v.findViewById(R.id.pprogress_layout);
        		
            	
            	//광고
        		this.initAdView(v);
            	
            	//키르드 표시...
            	this.topTextView.setText(this.keyword);
            	
            	
            	//이벤트 리스너 초기화
            	listView.setOnItemClickListener(this);
            	listView.setOnScrollListener(this);
            	
            	
            	//리스트 초기화
            	this.loadPage(1);
            	
			}

		} catch(Throwable e) {
		}
		
		//화면 처리중 에러가 있으면 따로 처리되도록
		if(v == null)
		{
			// Used only when inflation failed; later setup errors leave the inflated view in
			// place.
			TextView textView = new TextView(this.getActivity());
			textView.setText(this.getClass().getName());
			v = textView;
		}
		
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// After the ad is torn down, BestFragment's notice is redrawn if that fragment still
		// exists, which advances its promotion rotation.
		this.destroyAdView();
		
		try{
			if(BestFragment.instance != null) {
				BestFragment.instance.showNotice();
			}
		} catch(Throwable e) {
		}
		
		super.onDestroyView();
	}
   
      
	/**
	 * Resets MainActivity's exit-prompt flag and opens a VolumeListFragment for the tapped item;
	 * errors, such as pageData still being null before the first response, are swallowed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			MainActivity.instance.setExitPromptShown(false);
			
			VolumeListFragment volumeListFragment = new VolumeListFragment();
	         
			//타이틀 객체를 담는다.
			Bundle arguments = new Bundle();
			// position indexes pageData's items directly.
			arguments.putSerializable("BUNDLE_TITLE_OBJECT", pageData.getItems().get(position));
			volumeListFragment.setArguments(arguments);
			
			//타이틀 상세로 진입시킨다.
	        MainActivity.instance.addFragment(volumeListFragment);
			
		} catch(Throwable e) {
		}
	}
	
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		try{
			// With 20 items and 6 visible this holds from firstVisibleItem 14, when the last row
			// shows. The non-zero total check skips the empty list, where 0 >= 0 - visible always
			// holds.
			if( (firstVisibleItem >= totalItemCount - visibleItemCount)
					&& totalItemCount != 0
					&& !loading) 
			{
				//로딩할 페이지가 남아있으면...
				if(pageData.getCurrentPage() < pageData.getTotalPage()) {
					// Keeps further scroll callbacks from requesting more pages while this is
					// true. SearchResponseHandler clears it, or loadPage when no request goes out.
					loading = true;
					this.loadPage(pageData.getCurrentPage() + 1);
				}
			}
			
		} catch(Throwable e) {
		}
	}
	
	
	////////////////////////////////////////////
	// 데이터 로딩 관련 ...
	///////////////////////////////////////////
	private void loadPage(int page){
		// Offline it toasts and clears loading, since no response will clear it. Online it shows
		// the progress layout, which SearchResponseHandler hides, and sends category "search", the
		// keyword, the page and the version code to the nnet_title_list URL. An exception also
		// clears loading.
		try{
			//네트워크가 연결되었는지 확인한다.
			boolean connected = android.network.util.NetworkUtil.isConnected(this.getActivity());

			//연결이 안되었으면 토스트알림...
			if(!connected) {
				android.custom.ui.ToastUtil.show(this.getActivity(), this.getString(R.string.sstr_network_not_connect));
				loading = false;

			} else {

				//프로그레스 바를 띄운다
				progressLayout.setVisibility(View.VISIBLE);

				Map<String,Object> params = new HashMap<String,Object>();
				params.put("category", "search");
				params.put("keyword", this.keyword);
				params.put("page",page);
				params.put("version_code",android.appinfo.util.AppInfoUtil.getVersionCode(this.getActivity()));

				AQuery network = new AQuery(this.getActivity());

				network.ajax(this.getString(R.string.nnet_title_list), params, String.class, new SearchResponseHandler(this));
			}

		} catch(Throwable e) {
			loading = false;
		}
	}

	
	
	@SuppressLint({    
	    "NewApi", "SetJavaScriptEnabled" })
	private void initAdView(View v) {
	    // adWebView is configured only while it is null, but history is cleared and the ad page
	    // reloaded on each call; with ads off the container is hidden.
	    try{
	        adLayout =  (RelativeLayout)v.findViewById(R.id.aad_tpmn_icon);
	        
	        if(AppConfig.adTpmnIconShown){
	            
	            if(this.adWebView == null){
	                this.adWebView = (WebView)v.findViewById(R.id.aad_tpmn_icon_webview);
	                // Converts dp to pixels by density, e.g. 50 dp at density 2.0 gives 100 px,
	                // for width and height.
	                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppConfig.adTpmnIconSize, getResources().getDisplayMetrics());
	                
	                ViewGroup.LayoutParams params = adWebView.getLayoutParams();
	                params.width = px;
	                params.height = px;
	                adWebView.setLayoutParams(params);
	                
	                // Webview setting.
	                final WebSettings settings = adWebView.getSettings();
	                settings.setJavaScriptEnabled(true);
	                settings.setPluginState(WebSettings.PluginState.ON);
	                settings.setSupportMultipleWindows(true);
	                
	                //webview를 투명하게
	                adWebView.setBackgroundColor(Color.TRANSPARENT);
	                
	                // setLayerType exists from API 11, hence the check and the NewApi suppression.
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                    adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	                }
	                
	                adWebView.setWebChromeClient(new WebChromeClient());
	                adWebView.setWebViewClient(new SearchAdWebViewClient());
	                
	            }
	            
	            adWebView.clearHistory();
	            adWebView.loadUrl(AppConfig.adTpmnIconPageUrl);
	            
	        } else {
	            adLayout.setVisibility(View.GONE);
	        }
	        
	    } catch(Throwable e) {
	    }
	}
	
	/**
	 * Called from onDestroyView and after an ad click; setting adWebView to null makes a repeat
	 * call do nothing.
	 */
	private void destroyAdView() {
		
		try{
			if(adWebView != null)
			{
				adWebView.removeAllViews();
				adLayout.removeView(adWebView);
				adWebView.destroy();
				adWebView = null;
			}
			
		} catch(Throwable e) {
		}
		
	}

	private class SearchAdWebViewClient extends WebViewClient {
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        boolean ret = false;

	        try{

	        	// Non-null URLs open in an external ACTION_VIEW activity, and returning true keeps
	        	// the WebView from loading them; null returns false. If startActivity throws, the
	        	// ad stays and the default decision is returned.
	        	if ( url != null )
	            {
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		// CLEAR_TOP with SINGLE_TOP reuses an existing top instance of the target
	        		// activity instead of stacking a new one.
	        		intent.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	        		
	        		getActivity().startActivity(intent);
	        		
	        		//불러오는 광고 제거
	        		destroyAdView();
	        		
	            	ret = true;
	            }
	            
	        } catch(Throwable e){
	        	ret  = super.shouldOverrideUrlLoading(view, url);
	        }

	        return ret;
	    }


	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    }

	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	    {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	    }

	}
	
}
