/*
 * Shows the "best" category title list, a rotating promotion notice and an optional web ad icon.
 * onCreateView wires the views and listeners and sets up the ad. It then either builds the adapter
 * from HomeFragment's existing page data or calls loadPage(1). onScroll requests the next page
 * once the end of the list is on screen, and the loading flag keeps that to one request at a time.
 * The static instance lets other screens call showNotice, and the static adIndex keeps the
 * promotion rotation across fragment instances.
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
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.AppEntry;
import evelyn.j.sullivan.model.CategoryPage;
import evelyn.sullivan.adapter.TitleListAdapter;

import java.util.HashMap;
import java.util.Map;

public class BestFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroyView; SearchFragment.onDestroyView checks it for
	 * null and calls showNotice through it.
	 */
	public static BestFragment instance = null;	//다른 화면에서 알림을 갱신할 때 쓴다.
	
	RelativeLayout progressLayout;
	ListView listView;
	TitleListAdapter adapter;
	CategoryPage pageData;
	/**
	 * True from onScroll until the page request ends; loadPage clears it itself when it sends no
	 * request.
	 */
	boolean loading;
	private RelativeLayout noticeLayout;
	private ImageView noticeThumbnail;
	private TextView noticeTitle;
	
	private RelativeLayout adLayout;
	private WebView adWebView;
	/**
	 * Static, so the rotation position survives the fragment being recreated; showNotice wraps it
	 * back to 0 once it passes the end of the list.
	 */
	private static int adIndex=0;
	
    
	public void onCreate(Bundle savedInstanceState)
	{
		this.instance = this;
	 	super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View v = null;
    	try{
        	v = inflater.inflate(R.layout.ffragment_best, container, false);
        	 
        	if(v != null){
        		
        		//터치를 막는다
        		v.setOnTouchListener(new BaseTouchListener(this));
        		 
        		//키이벤트를 잡도록 해야 한다.
        		v.setFocusableInTouchMode(true);
        		// In touch mode the view can take focus only after setFocusableInTouchMode(true);
        		// without focus, BackKeyListener would get no key events.
        		v.requestFocus();
        		v.setOnKeyListener(new BackKeyListener(this));
        		 
            	noticeLayout =  (RelativeLayout)v.findViewById(R.id.ffragment_best_notic);
            	noticeThumbnail =  (ImageView)v.findViewById(R.id.ffragment_best_notic_thumbnail);
            	noticeTitle =  (TextView)v.findViewById(R.id.ffragment_best_notic_title);
            	listView =  (ListView)v.findViewById(R.id.ffragment_best_lisview);
            	progressLayout = (RelativeLayout)v.findViewById(R.id.pprogress_layout);
        		
        		
        		//광고
        		this.initAdView(v);
        		
        		
        		//이벤트 리스너 초기화
            	listView.setOnItemClickListener(this);
            	listView.setOnScrollListener(this);
            	
            	
            	
            	//기존 데이터가 있으면
            	if(HomeFragment.instance.getPageData() != null)	{
            		//기존데이터를 읽어온다.
                	this.pageData = HomeFragment.instance.getPageData();
                	
                	// No request is made here; the list shows the pages the shared data already
                	// holds, and onScroll continues from its currentPage.
                	this.adapter = new TitleListAdapter(this.getActivity(), pageData.getItems(), pageData.getCategory());
					this.listView.setAdapter(adapter);
            	} else {
            		//없으면 리스트를 새로 읽어온다.
            		this.loadPage(1);
            	}
            	
            	
            	
            	//알림을 보여준다.
            	this.showNotice();
            	
        	}
    	
    	} catch(Throwable e) {
    	}
    	
    	//화면 처리중 에러가 있으면 따로 처리되도록
    	if(v == null)
    	{
    		// Only reached when inflation failed; errors after inflation are swallowed and the
    		// partly set up view is returned, so a null view is never returned.
    		TextView text = new TextView(this.getActivity());
    		text.setText(this.getClass().getName());
    		v = text;
    	}
    	
    	return v;
    }
    
    @Override
	public void onDestroyView() {
    	this.destroyAdView();
    	
    	this.instance = null;
		super.onDestroyView();
	}

	public void onClick(View v)
   	{
   	}
    
    
    
    
    
    
    /**
     * Drops installed apps from AppConfig.promotions, then shows the entry at adIndex and advances
     * it. For example, with three entries left and adIndex 3, adIndex resets to 0, entry 0 is
     * shown and adIndex becomes 1. A null or empty list, or any error, hides the notice.
     */
    public void showNotice()
	{
		try{
			if(AppConfig.promotions != null){
				
				//설치된 앱은 건너뛴다.
				for(int i=AppConfig.promotions.size() -1; i >= 0; i--)	{
					try{
						// Walking from the end means removing index i does not shift entries not
						// yet checked. The removal edits the shared AppConfig list, so later
						// callers see it already filtered. An entry whose check throws is kept.
						if(android.appinfo.util.AppInfoUtil.isInstalled(this.getActivity(), AppConfig.promotions.get(i).getAppPackageName()))	{
							AppConfig.promotions.remove(i);
						}
					} catch(Throwable e) {
					}
				}
				
				
				//남은것의 개수가 있으면...
				if(AppConfig.promotions.size() > 0)
				{
					noticeLayout.setVisibility(View.VISIBLE);
					
					//최대 인덱스를 넘었으면 초기화
					if(this.adIndex >= AppConfig.promotions.size())
						this.adIndex = 0;
					
					AppEntry app = AppConfig.promotions.get(this.adIndex);
					
					if(app.getAppIcon() != null){
						noticeThumbnail.setVisibility(View.VISIBLE);
						// AQuery loads the icon with memory cache off and file cache on, at a 200
						// px target width, falling back to ic_launcher.
						new AQuery(this.getActivity()).id(noticeThumbnail).image(app.getAppIcon(), false, true, 200, R.drawable.ic_launcher, null, -1);
					} else {
						noticeThumbnail.setVisibility(View.GONE);
					}
					
					noticeTitle.setText(Html.fromHtml(app.getAppName()));
					noticeLayout.setOnClickListener(new InfoDialogClickListener(this, app));
					
					this.adIndex++;
					
					
				} else {
					noticeLayout.setVisibility(View.GONE);
				}
				
				
			} else {
				noticeLayout.setVisibility(View.GONE);
			}
		} catch(Throwable e) {
			//에러가 나도 그냥 숨긴다.
			noticeLayout.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Resets MainActivity's exit-prompt flag and opens a VolumeListFragment for the tapped item,
	 * passed under "BUNDLE_TITLE_OBJECT"; any error, such as pageData still being null, is
	 * swallowed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			MainActivity.instance.setExitPromptShown(false);
			
			VolumeListFragment volumeListFragment = new VolumeListFragment();
	         
			//타이틀 객체를 담는다.
			Bundle arguments = new Bundle();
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
			// With 20 items and 6 visible this holds once firstVisibleItem reaches 14, so the last
			// row is on screen. The non-zero total check skips an empty list, where 0 >= 0 -
			// visible always holds.
			if( (firstVisibleItem >= totalItemCount - visibleItemCount)
					&& totalItemCount != 0
					&& !loading) 
			{
				//로딩할 페이지가 남아있으면...
				if(pageData.getCurrentPage() < pageData.getTotalPage()) {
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
		// Offline, loading is cleared because no callback will run. Online, the progress layout is
		// shown and the page, app version code and MainActivity.bypassEnabled are sent to the
		// nnet_title_list URL, with ListResponseCallback taking the String response. An exception
		// also clears loading.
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
				params.put("category", "best");
				params.put("page",page);
				params.put("version_code",android.appinfo.util.AppInfoUtil.getVersionCode(this.getActivity()));
				params.put("is_cry_by_pass", MainActivity.bypassEnabled);
	      		
				AQuery network = new AQuery(this.getActivity());
				
				network.ajax(this.getString(R.string.nnet_title_list), params, String.class, new ListResponseCallback(this));
			}
			
		} catch(Throwable e) {
			loading = false;
		}
	}
	
	/////////////////////////////////
	// 광고 관련 처리
	/////////////////////////////////
	@SuppressLint({    
	    "NewApi", "SetJavaScriptEnabled" })
	private void initAdView(View v) {
	    // The WebView is configured only while adWebView is null, but its history is cleared and
	    // the ad page reloaded on every call.
	    try{
	        adLayout =  (RelativeLayout)v.findViewById(R.id.aad_tpmn_icon);
	        
	        if(AppConfig.adTpmnIconShown){
	            
	            if(this.adWebView == null){
	                this.adWebView = (WebView)v.findViewById(R.id.aad_tpmn_icon_webview);
	                // Converts dp to pixels by screen density, e.g. 50 dp at density 2.0 gives 100
	                // px, used for both width and height.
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
	                
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                    // setLayerType exists from API 11, hence the version check and the NewApi
	                    // suppression.
	                    adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	                }
	                
	                adWebView.setWebChromeClient(new WebChromeClient());
	                adWebView.setWebViewClient(new BestAdWebViewClient());
	                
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
	 * The null check and the reset to null make a second call, such as onDestroyView after an ad
	 * click, do nothing.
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

	private class BestAdWebViewClient extends WebViewClient {
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        boolean ret = false;

	        try{

	        	// Any non-null URL is opened in an external ACTION_VIEW activity, and returning
	        	// true stops the WebView loading it; a null URL returns false. If startActivity
	        	// throws, destroyAdView is skipped and the default decision is returned.
	        	if ( url != null )
	            {
	        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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
