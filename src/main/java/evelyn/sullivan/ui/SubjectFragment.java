/*
 * Shows a title list filtered by one of six subject buttons, plus an optional web ad icon.
 * onCreateView wires the buttons, list and ad, selects the first button and loads page 1 of
 * category 0. Tapping a button switches the category and reloads from page 1, while onScroll
 * appends further pages once the end of the list is on screen. Requests go to the shared
 * title-list URL with the category index, VolumeListCallback receives the responses, and the
 * loading flag keeps scrolling to one pending page request.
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
import android.widget.Button;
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

public class SubjectFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	RelativeLayout progressLayout;
	ListView listView;
	TitleListAdapter adapter;
	CategoryPage pageData;
	/**
	 * Set by onScroll before a next-page request and cleared by loadPage when nothing is sent;
	 * onScroll starts no request while it is true.
	 */
	boolean loading;
	
	private Button[] subjectButtons;
	/**
	 * Index i of this array is both the button's slot in subjectButtons and the category number
	 * sent to the server, so reordering the ids changes which button loads which category.
	 */
	private final int[] buttonIds = {R.id.ffragment_subject_button_1
			, R.id.ffragment_subject_button_2
			, R.id.ffragment_subject_button_3
			, R.id.ffragment_subject_button_4
			, R.id.ffragment_subject_button_5
			, R.id.ffragment_subject_button_6};
	
	
	/**
	 * A 0-based index into buttonIds, set by onClick and sent as a string.
	 */
	private int category;
	private RelativeLayout adLayout;
	private WebView adWebView;
	
	
   
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   	{
		View v = null;
		
		try{
			
			//핃요 파일을 여기서 로딩한다.
    		v = inflater.inflate(R.layout.ffragment_subject, container, false);

    		if(v != null){
    			
	    		//터치를 막는다
        		v.setOnTouchListener(new ListTouchListener(this));
       		 
        		//키이벤트를 잡도록 해야 한다.
        		v.setFocusableInTouchMode(true);
        		// Focus is requested after making the view focusable in touch mode, so
        		// PagerKeyListener receives key events.
        		v.requestFocus();
        		v.setOnKeyListener(new PagerKeyListener(this));
       		 
	    		 //버튼들을 초기화한다.
	    		this.subjectButtons = new Button[this.buttonIds.length];
	    		
	    		//우선 맨 위에 있는 리스트부터 초기화한다.
            	listView =  (ListView)v.findViewById(R.id.ffragment_subject_lisview);
            	progressLayout = (RelativeLayout)v.findViewById(R.id.pprogress_layout);
        		
            	//광고
        		this.initAdView(v);
    		
	    		// Every id must exist in the layout; a missing button makes setOnClickListener
	    		// throw, and the catch skips the rest of setup.
	    		for(int i=0; i < this.subjectButtons.length; i++){
	    			this.subjectButtons[i] = (Button)v.findViewById(this.buttonIds[i]);
	    			this.subjectButtons[i].setOnClickListener(this);
	    		}
	    		
	    		//첫번째꺼에 불을 켠다.
	    		this.subjectButtons[0].setSelected(true);
	    		
	    		
            	
            	
	    		
            	//이벤트 리스너 초기화
            	listView.setOnItemClickListener(this);
            	listView.setOnScrollListener(this);
            	
            	
            	//첫번째 리스트를 보여준다.
            	this.category = 0;
		    	// category is set before loadPage because loadPage reads it for the request.
		    	this.loadPage(1);
				
		    	
    		}
    		
   		} catch(Throwable e) {
		}
		
		//화면 처리중 에러가 있으면 따로 처리되도록
		if(v == null)
		{
			// Used only when inflation failed; later setup errors leave the inflated view in
			// place.
			TextView text = new TextView(this.getActivity());
    		text.setText(this.getClass().getName());
    		v = text;
		}
		
		return v;
	}
   
	
	@Override
	public void onDestroyView() {
		this.destroyAdView();
		super.onDestroyView();
	}


	/**
	 * Compares the clicked view with each button. The match is selected, becomes the category and
	 * triggers loadPage(1), and every other button is deselected. For example, tapping the third
	 * button sets category 2 and sends "2". Tapping the already selected button also reloads page
	 * 1.
	 */
	public void onClick(View v) 
	{
		try{
			for(int i=0; i < this.subjectButtons.length; i++){
				
				if(v.equals(this.subjectButtons[i]))
				{
					this.subjectButtons[i].setSelected(true);
					this.category = i;
					
					//다시 페이지를 읽어온다.
					this.loadPage(1);
				} else {
					this.subjectButtons[i].setSelected(false);
				}
			}
			
		} catch(Throwable e) {
		}
		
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
		// Offline it toasts and clears loading, since no callback will run. Online it shows the
		// progress layout and sends the category index as a string, the page, the version code and
		// MainActivity.bypassEnabled to the nnet_title_list URL, handing the response to
		// VolumeListCallback. An exception also clears loading.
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
				params.put("category",String.valueOf(this.category));
				params.put("page",page);
				params.put("version_code",android.appinfo.util.AppInfoUtil.getVersionCode(this.getActivity()));
				params.put("is_cry_by_pass", MainActivity.bypassEnabled);
	      		
				AQuery network = new AQuery(this.getActivity());
				
				network.ajax(this.getString(R.string.nnet_title_list), params, String.class, new VolumeListCallback(this));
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
	    // adWebView is configured only while it is null, but history is cleared and the ad page
	    // reloaded on each call; with ads off the container is hidden and adWebView stays null.
	    try{
	        adLayout =  (RelativeLayout)v.findViewById(R.id.aad_tpmn_icon);
	        
	        if(AppConfig.adTpmnIconShown){
	            
	            if(adWebView == null){
	                adWebView = (WebView)v.findViewById(R.id.aad_tpmn_icon_webview);
	                // Converts dp to pixels by density, e.g. 50 dp at density 2.0 gives 100 px,
	                // used for width and height.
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
	                adWebView.setWebViewClient(new SubjectAdWebViewClient());
	                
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
	 * Runs from onDestroyView and after an ad click; setting adWebView to null makes a repeat call
	 * do nothing.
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

	private class SubjectAdWebViewClient extends WebViewClient {
		
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        boolean ret = false;

	        try{

	        	// Non-null URLs open in an external ACTION_VIEW activity, and returning true keeps
	        	// the WebView from loading them; null returns false. If startActivity throws, the
	        	// ad is kept and the default decision is returned.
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
