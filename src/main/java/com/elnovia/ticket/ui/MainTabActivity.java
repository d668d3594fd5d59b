/*
 * Hosts the app's five main tabs in a pager driven by a bottom indicator, keeping one fragment per
 * tab in tabFragments. On start it loads the saved city and show city into AppConstants and
 * registers two broadcast receivers. After 500 ms it checks the city choice, runs the update check
 * and starts app initialization. The receivers and onNewIntent switch tabs, set indicator marks
 * and reload city-dependent tabs, either at once or through the isNeedReload flag that
 * onPageSelected consumes. Back first returns to tab 0; from there, a second press within 2000 ms
 * exits.
 */
package com.elnovia.ticket.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.AppInitializer;
import com.elnovia.ticket.handlers.CityLocator;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.UpdateManager;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.communal.BaseFragmentActivity;
import com.elnovia.ticket.ui.discovery.DynamicFragment;
import com.elnovia.ticket.ui.me.MineFragment;
import com.elnovia.ticket.ui.movie.MovieViewPagerFragment;
import com.elnovia.ticket.ui.recommend.RecommendMainFragment;
import com.elnovia.ticket.ui.show.ShowMainFragment;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.LayersLayoutContainer;
import com.elnovia.ticket.widget.NoScrollViewPager;
import com.elnovia.ticket.widget.viewpageindicator.MainTabPageIndicator;
import com.elnovia.ticket.widget.viewpageindicator.TabIconProvider;

import java.lang.ref.WeakReference;

public class MainTabActivity extends BaseFragmentActivity {
	private DataChangeObserver dataChangeObserver;
	private IndicatorChangeObserver indicatorChangeObserver;
	
	/**
	 * Time of the first back press in the current exit window, or 0 when none is pending. The
	 * handler resets it 2000 ms after it is set.
	 */
	private long lastBackPressTime;

	private MainTabPageIndicator tabIndicator;
	private NoScrollViewPager viewPager;

	private String[] tabTitles = null;
	private int[] tabIcons = null;
	private String cityName;
	private String cityId;
	private String defaultCityId;
	
	private String showCityName;
	private String showCityId;
	private String showDefaultCityId;
	
	private LayersLayoutContainer layersContainer = null;
	
	/**
	 * Filled eagerly, nulled by destroyItem and refilled by getItem, so every reader must allow
	 * null. The index order must match the tab titles, the icons and the casts in the receivers.
	 */
	private BaseFragment[] tabFragments = new BaseFragment[] {
			new RecommendMainFragment(), new MovieViewPagerFragment(), 
			new ShowMainFragment(), new DynamicFragment(), new MineFragment() };
	
	private MainTabHandler handler = new MainTabHandler(this);

	/**
	 * Relies on the fields set by loadCityConfig. If any of the three is empty, the user is sent
	 * to city selection; otherwise CityLocator runs its location-change check.
	 */
	private void checkCitySelected() {
		if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId)
				|| TextUtils.isEmpty(defaultCityId)) {
			Intent intent = new Intent(MainTabActivity.this,
					CitySelectAvtivity.class);
			startActivity(intent);
		} else {
			CityLocator.getInstance(this).checkLocationChanged();
		}
	}
    
	/**
	 * Reads both city triples from the "client" preferences. Each triple reaches AppConstants only
	 * when all three of its values are non-empty, so a partly saved choice leaves the previous
	 * globals untouched.
	 */
	private void loadCityConfig() {
		PrefsHelper config = PrefsHelper
				.open("client");
		cityName = config.getString("city_name",
				null);
		cityId = config.getString("city_id", null);
		defaultCityId = config.getString("defaultCityId",
				null);
		
		showCityName = config.getString("show_city_name",
				null);
		showCityId = config.getString("show_city_id", null);
		showDefaultCityId = config.getString("show_defaultCityId",
				null);
		
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityId)
				&& !TextUtils.isEmpty(defaultCityId)) {
			AppConstants.cityName = cityName;
			AppConstants.cityId = cityId;
			AppConstants.defaultCityId = defaultCityId;

		}
		
		if (!TextUtils.isEmpty(showCityName) && !TextUtils.isEmpty(showCityId)
				&& !TextUtils.isEmpty(showDefaultCityId)) {
			AppConstants.showCityName = showCityName;
			AppConstants.showCityId = showCityId;
			AppConstants.showDefaultCityId = showDefaultCityId;
		}
	}

	/**
	 * Handles "indicator_change" broadcasts, which carry a tab index, a mark status and an
	 * optional refresh flag.
	 */
	public class IndicatorChangeObserver extends BroadcastReceiver {

		public IntentFilter createIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("indicator_change");
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (!action
					.equals("indicator_change")) {
				return;
			}

			// A missing index defaults to 0. Out-of-range values are dropped before they can index
			// tabFragments.
			int indicatorIndex = intent.getIntExtra(
					"indicator_index", 0);
			if (indicatorIndex < 0 || indicatorIndex >= tabFragments.length) {
				return;
			}
			boolean indicatorStatus = intent.getBooleanExtra(
					"indicator_status", false);
			
			// Defaults to true, so a sender must pass false to update only the indicator mark
			// without touching the fragment.
			boolean shouldrefreshcontent = intent.getBooleanExtra(
					"refresh_content", true);
			tabIndicator.setIndicatorStatus(indicatorIndex, indicatorStatus);
			BaseFragment fragment = tabFragments[indicatorIndex];
			// Only tabs 0 and 4 react. Tab 0 receives the inverted status, so status true sends
			// notifyDisplayChange(false); tab 4 refreshes its unread count.
			switch (indicatorIndex) {
			case 0:
				if (fragment != null
						&& fragment instanceof RecommendMainFragment && shouldrefreshcontent) {
					((RecommendMainFragment)fragment)
						.notifyDisplayChange(indicatorStatus ? false : true);
				}
				break;
			case 4:
				if (fragment != null
						&& fragment instanceof MineFragment && shouldrefreshcontent) {
					((MineFragment) fragment).updateUnreadCount();
				}
				break;
			case 1:
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles changes to the general city and the show city, and requests to switch tabs.
	 */
	public class DataChangeObserver extends BroadcastReceiver {
		public IntentFilter createIntentFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("city_change");
			filter.addAction("city_change_nationwide");
			filter.addAction("tab_change");
			return filter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("city_change")) {
				String cityName = intent
						.getStringExtra("city_name");
				String cityId = intent
						.getStringExtra("city_id");
				String defaultCityId = intent
						.getStringExtra("defaultCityId");
				
				// Ignores an empty name or an id equal to the current one, so a repeated broadcast
				// for the same city causes no reload.
				if (!TextUtils.isEmpty(cityName) && !AppConstants.cityId.equals(cityId)) {
					AppConstants.cityName = cityName;
					AppConstants.cityId = cityId;
					AppConstants.defaultCityId = defaultCityId;
				} else {
					return;
				}
				
				// Only the recommend and movie tabs are reloaded here. Attached ones reload now;
				// detached ones are flagged and reload when their page is next selected.
				for (BaseFragment fragment : tabFragments) {
					if (!(fragment instanceof RecommendMainFragment) && !(fragment instanceof MovieViewPagerFragment)) {
						continue;
					}
					if (!fragment.isDetach) 
						fragment.onReload();
					else
						fragment.isNeedReload = true;
				}
			} else if (action.equals("tab_change")) {
				// A missing index means tab 0. Tab 1 also selects a sub-tab (0 for movie, any
				// other value for cinema), tab 2 forwards a string show type, and other indices
				// just switch pages.
				int index = intent.getIntExtra(
						"tab_change", 0);
				if (index == 1) {
					viewPager.setCurrentItem(index);
					int changeAction = intent.getIntExtra(
							"tab_movie_parent_change_action", 0);
					if (changeAction == 0) {
						((MovieViewPagerFragment) tabFragments[1]).selectTab(MovieViewPagerFragment.MovieTab.MOVIE);
					} else {
						((MovieViewPagerFragment) tabFragments[1]).selectTab(MovieViewPagerFragment.MovieTab.CINEMA);
					}
				}
				if (index == 2) {
					viewPager.setCurrentItem(index);
					String changeAction = intent.getStringExtra(
							"tab_show_parent_change_action");
					((ShowMainFragment) tabFragments[2]).selectShowType(changeAction);
				} else {
					viewPager.setCurrentItem(index);
				}
			} else if (action.equals("city_change_nationwide")) {
				String cityName = intent
						.getStringExtra("show_city_name");
				String cityId = intent
						.getStringExtra("show_city_id");
				String defaultCityId = intent
						.getStringExtra("show_defaultCityId");
				
				// Same rule as city_change, but checked against the show city, and it reloads the
				// show and dynamic tabs instead.
				if (!TextUtils.isEmpty(cityName) && !AppConstants.showCityId.equals(cityId)) {
					AppConstants.showCityName = cityName;
					AppConstants.showCityId = cityId;
					AppConstants.showDefaultCityId = defaultCityId;
				} else {
					return;
				}
				
				for (BaseFragment fragment : tabFragments) {
					if ((fragment instanceof ShowMainFragment)
							|| (fragment instanceof DynamicFragment)) {
						if (!fragment.isDetach) 
							fragment.onReload();
						else
							fragment.isNeedReload = true;
					}
				}
			}
		}
	}
	
	/**
	 * The first press shows the hint, stores the time and schedules the reset message. A second
	 * press, e.g. 1500 ms later, passes the 2000 ms test and exits the app.
	 */
	private void handleBackPress() {
		if (lastBackPressTime == 0) {
			CommonUtils.showToast(R.string.exit_hint);
			lastBackPressTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
				lastBackPressTime = 0;
				CommonUtils.exitApp();
				finish();
			}
		}
	}
	
	// 双击回退键退出程序
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		final int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& action == KeyEvent.ACTION_DOWN) {
			// Back from any other tab returns to the first tab instead of exiting. Returning true
			// consumes the event in both cases.
			if (viewPager.getCurrentItem() == 0) {
				handleBackPress();
			} else {
				viewPager.setCurrentItem(0);
			}

			return true;
		} else if ((KeyEvent.KEYCODE_MENU == keyCode)
				&& event.isLongPress()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Holds only a weak reference, so a pending delayed reset message does not keep a finished
	 * activity reachable; messages arriving after collection are dropped.
	 */
	private static class MainTabHandler extends Handler {
		private final WeakReference<MainTabActivity> activityRef;

		MainTabHandler(MainTabActivity activity) {
			activityRef = new WeakReference<MainTabActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainTabActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (msg.what) {
			case 0: // reset the back-press timestamp after 2000 ms
				activity.lastBackPressTime = 0;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_tab_layout;
	}

	@Override
	public void initView(View view) {
		// Both receivers use tabIndicator, viewPager and tabFragments, which are set in this
		// method or at construction. They are unregistered in onDestroy.
		dataChangeObserver = new DataChangeObserver();
		indicatorChangeObserver = new IndicatorChangeObserver();
		registerReceiver(dataChangeObserver,
				dataChangeObserver.createIntentFilter());
		registerReceiver(indicatorChangeObserver,
				indicatorChangeObserver.createIntentFilter());
		loadCityConfig();
		tabIndicator = (MainTabPageIndicator) findViewById(R.id.indicator);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		tabTitles = getResources().getStringArray(R.array.tabs_main);
		TypedArray ar = getResources().obtainTypedArray(R.array.tab_icons);
		int len = ar.length();
		// Sized for five tabs. The loop copies as many resource ids as the typed array holds,
		// using 0 for an entry without one.
		tabIcons = new int[5];
		for (int i = 0; i < len; i++) {
			tabIcons[i] = ar.getResourceId(i, 0);
		}
		// The typed array is recycled once its ids have been copied out.
		ar.recycle();

		MainTabPagerAdapter adapter = new MainTabPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit equal to the tab count keeps every tab within the offscreen range of any other,
		// so tabs are not torn down while switching.
		viewPager.setOffscreenPageLimit(tabFragments.length);
		tabIndicator.setViewPager(viewPager);
		layersContainer=(LayersLayoutContainer)findViewById(R.id.layersLayoutcontainer);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// May be null if the adapter destroyed this slot. A pending reload flag is served
				// and cleared on selection, and each tab then reports its own statistics event.
				BaseFragment fragment = tabFragments[position];
				if (fragment != null) {
					fragment.setViewFlow();
					if(fragment.isNeedReload){
						fragment.onReload();
					}
					fragment.isNeedReload = false;
				}
				switch (position) {
				case 0:
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1122);
					break;
				case 1:
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1029);
					break;
				case 2:
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1123);
					break;
				case 3:
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1168);
					break;
				case 4:
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1062);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	
		// Delays the start-up checks by 500 ms. The city check reads the values loaded above; this
		// local handler is separate from the back-press handler field.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkCitySelected();
				UpdateManager.getInstance().checkUpdate(MainTabActivity.this,
						false);
				AppInitializer.getInstance().start();
			}
		}, 500);
		
	}

	class MainTabPagerAdapter extends FragmentStatePagerAdapter implements
			TabIconProvider {

		public MainTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getIconResId(int index) {
			// Indexes the five-slot icon array filled in initView.
			return tabIcons[index];
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the slot makes getItem build a fresh fragment of the same type the next
			// time this page is needed.
			tabFragments[position] = null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Rebuilds only a missing slot. An existing fragment is returned as is, so the
			// receivers and the pager share the same instance.
			if (tabFragments[position] == null) {
				switch (position) {
				case 0:
					tabFragments[position] = new RecommendMainFragment();
					break;
				case 1:
					tabFragments[position] = new MovieViewPagerFragment();
					break;
				case 2:
					tabFragments[position] = new ShowMainFragment();
					break;
				case 3:
					tabFragments[position] = new DynamicFragment();
					break;
				case 4:
					tabFragments[position] = new MineFragment();
					break;
				default:
					break;
				}
			}
			return tabFragments[position];
		}

		@Override
		public int getCount() {
			return tabFragments.length;
		}

	}

	@Override
	public void onDestroy() {
		// Matches the two registrations in initView.
		unregisterReceiver(dataChangeObserver);
		unregisterReceiver(indicatorChangeObserver);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Follows the same tab-switch rules as the tab_change broadcast. An intent without the
		// extra selects tab 0.
		int index = intent.getIntExtra(
				"tab_change", 0);
		if (index == 1) {
			viewPager.setCurrentItem(index);
			int changeAction = intent.getIntExtra(
					"tab_movie_parent_change_action", 0);
			if (changeAction == 0) {
				((MovieViewPagerFragment) tabFragments[1]).selectTab(MovieViewPagerFragment.MovieTab.MOVIE);
			} else {
				((MovieViewPagerFragment) tabFragments[1]).selectTab(MovieViewPagerFragment.MovieTab.CINEMA);
			}
		}
		if (index == 2) {
			viewPager.setCurrentItem(index);
			String changeAction = intent.getStringExtra(
					"tab_show_parent_change_action");
			((ShowMainFragment) tabFragments[2]).selectShowType(changeAction);
		} else {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
