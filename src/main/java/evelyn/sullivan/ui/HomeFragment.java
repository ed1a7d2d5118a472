/*
 * Runs the main screen. It has four top tabs kept in step with a ViewPager holding BestFragment,
 * NewListFragment, SubjectFragment and BookmarkFragment, a search box that opens SearchFragment,
 * and a sub menu layer with five entries. Tab clicks and page swipes both go through selectTab, so
 * the tab highlight and the pager position stay matched. The static instance is set in onCreate
 * and cleared in onDestroyView. Almost every handler wraps its body in a catch-all, so a failure
 * leaves the screen as it was instead of ending the app.
 */
package evelyn.sullivan.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evelyn.ads.sullivan.MainActivity;
import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.AppConfig;
import evelyn.j.sullivan.model.CategoryPage;

import java.util.List;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	/**
	 * Static handle to the live fragment, non-null only between onCreate and onDestroyView, so
	 * callers must check it for null.
	 */
	public static HomeFragment instance;
	
	/**
	 * Tab view ids in pager order: index i here is pager page i and titles[i] in HomePagerAdapter.
	 */
	private final int[] menuIds = {R.id.ffragment_main_menu1, R.id.ffragment_main_menu2,
			R.id.ffragment_main_menu3, R.id.ffragment_main_menu4};
	private TextView[] menuTabs;
	private ImageButton topMenuButton;
	private EditText searchEditText;
	private ImageButton searchButton;
	private ViewPager viewPager;
	private HomePagerAdapter pagerAdapter;
	private RelativeLayout subMenuLayer;
	private Button subMenuCloseButton;
	private ListView subMenuList;
	private ArrayAdapter<String> subMenuAdapter;

	/**
	 * Read and written only through getPageData and setPageData; nothing in this class fills it.
	 */
	private CategoryPage pageData;
	/**
	 * Counts taps on the version entry for the life of this fragment object and is never reset;
	 * see case 3 of onItemClick.
	 */
	private int clickCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = null;
		try {
			fragmentView = inflater.inflate(R.layout.ffragment_main, container, false);
			if (fragmentView != null) {
				// This listener returns true for every event, so touches that reach the root view
				// stop here.
				fragmentView.setOnTouchListener(new HomeTouchListener(this));
				fragmentView.setFocusableInTouchMode(true);
				// The root has to hold focus so that its key listener receives key events.
				fragmentView.requestFocus();
				fragmentView.setOnKeyListener(new HomeKeyListener(this));	// 뒤로가기 버튼 리스너

				// 상단 : 메인 메뉴
				menuTabs = new TextView[menuIds.length];

				// 상단 : 검색
				topMenuButton = (ImageButton)fragmentView.findViewById(R.id.ffragment_main_top_menu_imagebutton);
				searchEditText = (EditText)fragmentView.findViewById(R.id.ffragment_main_top_search_edittext);
				searchButton = (ImageButton)fragmentView.findViewById(R.id.ffragment_main_top_search_imagebutton);

				// 하단 : 탭페이져
				viewPager = (ViewPager)fragmentView.findViewById(R.id.ffragment_main_viewpager);

				// 상단 메인 메뉴 뷰 설정(선택 상태 지정, 리스너 연결)
				for (int i = 0; i < menuTabs.length; i++) {
					menuTabs[i] = (TextView)fragmentView.findViewById(menuIds[i]);
					// Only the first tab starts selected, which matches the pager's first page, 0.
					if(i == 0) {
						menuTabs[i].setSelected(true);
					} else {
						menuTabs[i].setSelected(false);
					}
					menuTabs[i].setOnClickListener(this);
				}
				
				// 상단 메뉴 뷰 찾기
				subMenuLayer = (RelativeLayout)fragmentView.findViewById(R.id.ffragment_main_submenu_layer);
				subMenuCloseButton = (Button)fragmentView.findViewById(R.id.ffragment_main_submenu_close_button);
				subMenuList = (ListView)fragmentView.findViewById(R.id.ffragment_main_submenu_listview);
				
				// 상단 메뉴 버튼 연결
				topMenuButton.setOnClickListener(this);
				
				// 상단 검색 : 자동완성 입력 방지.
				searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				// 상단 검색 : 엔터입력 시 검색
				searchEditText.setOnKeyListener(this);
				
				// 상단 검색 : 포커스 변화 리스너 연결
				searchEditText.setOnFocusChangeListener(this);

				// 리스너 연결
				searchButton.setOnClickListener(this);
				
				// 하단 : 탭페이져 설정
				pagerAdapter = new HomePagerAdapter(getFragmentManager());
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(this);
				
				// 상단 메뉴 레이어 설정
				subMenuLayer.setVisibility(View.GONE);
				subMenuCloseButton.setOnClickListener(this);
				
				// 상단 메뉴 : 리스트뷰 설정
				subMenuAdapter = new ArrayAdapter<String>(getActivity(), R.layout.iitem_submenu);
				subMenuAdapter.add("이용안내");
				subMenuAdapter.add("문의하기");
				subMenuAdapter.add("공유하기");
				subMenuAdapter.add("버전정보");
				subMenuAdapter.add("업그레이드");
				subMenuList.setAdapter(subMenuAdapter);
				subMenuList.setOnItemClickListener(this);

				// 공지
				showNotice();
			}
		} catch (Throwable e) {}
		
		// This is null only when inflate itself failed. A failure later in setup still returns the
		// partly wired layout, and the class-name TextView is shown only in the null case.
		if(fragmentView == null) {
			TextView errorTextView = new TextView(getActivity());
			errorTextView.setText(getClass().getName());
			fragmentView = errorTextView;
		}

		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		instance = null;
		super.onDestroyView();
	}

	/**
	 * The layer starts GONE and is switched by the top menu button and the close button in
	 * onClick.
	 */
	public boolean isSubMenuVisible() {
		return subMenuLayer.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 새로운 공지를 보여준다.
	 */
	private void showNotice() {
		try {
			// The dialog appears only when AppConfig.appNoticeShown is set. Its title and message
			// are parsed as HTML, so markup in the config is rendered.
			if(AppConfig.appNoticeShown) {
				// 커스텀 뷰
				TextView titleView = new TextView(getActivity());
				titleView.setText(Html.fromHtml(AppConfig.appNoticeTitle));
				titleView.setPadding(10, 10, 10, 10);
				titleView.setGravity(Gravity.CENTER);
				TextView messageView = new TextView(getActivity());
				messageView.setText(Html.fromHtml(AppConfig.appNoticeMessage));
				messageView.setPadding(10, 10, 10, 10);
				messageView.setGravity(Gravity.CENTER);
				// 알림 대화 상자 생성 및 설정
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCustomTitle(titleView);
				builder.setView(messageView);
				// Back and outside taps cannot dismiss the dialog, so one of its buttons must be
				// pressed.
				builder.setCancelable(false);
				// A URL starting with "http" (which also covers "https") gets the link and close
				// buttons; a null or other URL gets a single confirm button.
				if(AppConfig.appNoticeLinkUrl != null && AppConfig.appNoticeLinkUrl.startsWith("http")) {
					builder.setPositiveButton("연결", new DialogLinkClickListener(this));
					builder.setNegativeButton("닫기", null);
				} else {
					builder.setPositiveButton("확인", null);
				}
				builder.show();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// View does not override equals, so each comparison checks identity against the stored
			// view fields.
			if(v.equals(topMenuButton)) {
				subMenuLayer.setVisibility(View.VISIBLE);
			} else if(v.equals(subMenuCloseButton)) {
				subMenuLayer.setVisibility(View.GONE);
			} else if(v.equals(searchButton)) {
				performSearch();
			} else {
				// Any other clicked view is compared with each tab; a view matching none of them
				// is ignored.
				for (int i = 0; i < menuTabs.length; i++) {
					if(v.equals(menuTabs[i])) {
						selectTab(i);
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		try {
			// 엔터를 입력했을 경우 검색 수행.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					performSearch();
					return true;
				}
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}
	
	/**
	 * 검색을 수행한다.
	 */
	private void performSearch() {
		try {
			MainActivity.instance.setExitPromptShown(false);
			
			// 값 읽기
			String searchText = searchEditText.getText().toString().trim();
			// The box is cleared before the check, so even blank input is erased. For example, "
			// " trims to "", the box empties and the toast is shown.
			searchEditText.setText("");
			if(searchText.length() == 0) {
				android.custom.ui.ToastUtil.show(getActivity(), "검색어를 올바르게 입력하세요.");
			} else {
				// 포커스 해제
				searchEditText.clearFocus();
				// 보여진다면 숨김
				((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				// 새로운 프래그먼트 생성
				SearchFragment fragment = new SearchFragment();
				// 다음 프래그먼트에 검색어 넘김
				Bundle bundle = new Bundle();
				// Whatever reads these arguments must use this key exactly as spelled here.
				bundle.putString("BUNDLE_SERCH_KEYWORD", searchText);
				fragment.setArguments(bundle);
				// 프래그먼트 추가
				MainActivity.instance.addFragment(fragment);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Supplies the four home pages. getCount follows titles.length, and FragmentPagerAdapter calls
	 * getItem only for a page whose fragment its manager is not already holding.
	 */
	private class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		private final String[] titles = { "인기", "최신", "제목별", "북마크" };
		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int index) {
			return titles[index];
		}
		@Override
		public Fragment getItem(int index) {
			Fragment fragment;
			switch (index) {
			case 0:
				// If a page's constructor fails, an empty Fragment takes its place so the pager
				// still has a page at that index.
				try {
					fragment = new BestFragment();
				} catch (Throwable e) {
					fragment = new Fragment();
				}
				break;
			case 1:
				try {
					fragment = new NewListFragment();
				} catch (Throwable e) {
					fragment = new Fragment();
				}
				break;
			case 2:
				try {
					fragment = new SubjectFragment();
				} catch (Throwable e) {
					fragment = new Fragment();
				}
				break;
			case 3:
				try {
					fragment = new BookmarkFragment();
				} catch (Throwable e) {
					fragment = new Fragment();
				}
				break;
			default:
				// Not reached while getCount returns 4.
				fragment = new Fragment();
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return titles.length;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Every scroll state change resets MainActivity's exit prompt flag, whether it comes from
		// a swipe or from setCurrentItem.
		MainActivity.instance.setExitPromptShown(false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swipe path: when selectTab then calls setCurrentItem with the page already shown,
		// ViewPager does not call back here again. After a tab click, the page change re-enters
		// selectTab once with the same index, and that call stops at the same check.
		selectTab(position);
	}

	// 하단 탭을 선택한다.
	private void selectTab(int index) {
		try {
			for (int i = 0; i < menuTabs.length; i++) {
				// Exactly one tab ends up selected; an index outside 0 to 3 leaves all tabs
				// unselected.
				menuTabs[i].setSelected(i == index);
			}
			viewPager.setCurrentItem(index);
			searchEditText.clearFocus();
			
			// 보여진다면 숨김
			((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			
			// 새로운 프래그먼트에 보여줌
			if(index == 0 && BestFragment.instance != null) {
				// Only page 0 refreshes its notice, and only while BestFragment has a live
				// instance.
				BestFragment.instance.showNotice();
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// 이용안내
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(AppConfig.about);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.show();
			} catch (Throwable e) {
			}
			break;
		case 1:
			// 문의하기
			try {
				// ACTION_SENDTO with a mailto URI limits the choice to mail apps. The subject
				// becomes the app name plus " 문의 [versionName]".
				Uri address = Uri.parse("mailto:" + AppConfig.email);
				Intent intent = new Intent(Intent.ACTION_SENDTO, address);
				PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.aapp_name) + " 문의 [" + pi.versionName + "]");
				startActivity(intent);
			} catch (Throwable e) {
			}
			break;
		case 2:
			// 공유하기
			try {
				String title = "[" + getString(R.string.aapp_name) + "]\n";
				String content;
				if(AppConfig.downloadUrl != null) {
					content = AppConfig.downloadUrl;
				} else {
					// With no configured download URL, the share text falls back to the market
					// details page for this package.
					content = String.format("http://market.android.com/details?id=%s", getActivity().getPackageName());
				}
				// 인텐트 생성
				PackageManager pm = getActivity().getPackageManager();
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				shareIntent.putExtra(Intent.EXTRA_TEXT, content);
				// 카카오톡
				List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
				Intent kakaoTalkIntent = null;
				if (!resInfo.isEmpty()) {
					for (ResolveInfo info : resInfo) {
						String name = info.activityInfo.packageName;
						if (name.contains("kakao.talk")) {
							kakaoTalkIntent = new Intent();
							kakaoTalkIntent.setComponent(new ComponentName(name, info.activityInfo.name));
							kakaoTalkIntent.setAction(Intent.ACTION_SEND);
							kakaoTalkIntent.setType("text/plain");
							kakaoTalkIntent.putExtra(Intent.EXTRA_TEXT, title + content);
							break;
						}
					}
				}
				// 선택
				if (kakaoTalkIntent != null) {
					startActivity(kakaoTalkIntent);
				} else {
					Intent chooser = Intent.createChooser(shareIntent, title);
					startActivity(chooser);
				}
			} catch (Throwable e) {
			}
		break;
		case 3:
			// 버전정보
			try {
				PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
				String message = "Version : " + pi.versionName;
				android.custom.ui.ToastUtil.show(getActivity(), message);
				
				// The count keeps growing, so the 10th tap and every tap after it store the flag
				// again and show the dialog again.
				clickCount++;
				if(clickCount >= 10) {
					// The preference is stored in a private file named after the app name string
					// and lasts across restarts. MainActivity.bypassEnabled changes only the
					// running process, which is why the message asks the user to restart.
					SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.aapp_name), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("isCryByPass", true);
					// commit writes synchronously before the dialog is shown.
					editor.commit();
					// 환경설정 변경
					MainActivity.bypassEnabled = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("활성화 되었습니다\n앱을 재실행 해주세요.");
					builder.setPositiveButton(android.R.string.ok, null);
					builder.setCancelable(false);
					final AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					
					dialog.show();
				}
			} catch (Throwable e) {
			}
			break;
		case 4:
			// 업그레이드
			try {
				int versionCode = android.appinfo.util.AppInfoUtil.getVersionCode(getActivity());
				// A matching version code only shows a toast. Any other code, older or newer,
				// throws on purpose to reach the catch, which opens the download page; a failure
				// reading the version code goes there too.
				if(versionCode == AppConfig.lastVersionCode) {
					android.custom.ui.ToastUtil.show(getActivity(), "최신 버전 입니다.");
				} else {
					throw new IllegalAccessException();
				}
			} catch (Throwable e) {
				try {
					android.custom.ui.ToastUtil.show(getActivity(), "최신 버전 다운로드 페이지로 이동합니다.");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Uses the same fallback market URL as the share entry when no download URL is
					// configured.
					Uri appUrl = Uri.parse(AppConfig.downloadUrl != null ? AppConfig.downloadUrl : String.format("http://market.android.com/details?id=%s", getActivity().getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setData(appUrl);
					startActivity(intent);
				} catch (Throwable e2) {
				}
			}
			break;
		}
	}

	public CategoryPage getPageData() {
		return pageData;
	}

	public void setPageData(CategoryPage pageData) {
		this.pageData = pageData;
	}
	
}
