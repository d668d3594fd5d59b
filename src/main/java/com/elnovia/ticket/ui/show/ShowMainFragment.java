/*
 * Shows a tabbed list of show categories below an optional auto-scrolling ad banner. loadShowList
 * asks for the current city's data, and one reply carries both the ad list and the category list.
 * handleResponse passes a successful reply to handleRequestShowList, which fills the banner and
 * builds one ShowListFragment page per category. The title bar opens a city picker, a search
 * screen and a time-range popup; the chosen range is stored in dayFilter and read back by every
 * child through getPlayTime. Children are flagged with setPendingReload rather than reloaded at
 * once, except the visible tab after a time-filter change.
 */
package com.elnovia.ticket.ui.show;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShowListMenuInfo;
import com.elnovia.ticket.model.activities.ShowListMenuInfo.ShowMenu;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.RedTitleBarLayout;
import com.elnovia.ticket.widget.RedTitleBarLayout.ContentType;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.popup.FilterPopup;
import com.elnovia.ticket.widget.viewpageindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @类名 ShowMainFragment
 * @描述 演出菜单切换界面
 */
public class ShowMainFragment extends BaseFragment implements
        ShowListFragment.PlayTimeProvider {

    private EmptyViewLayout emptyView;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private RedTitleBarLayout titleBar;
    private FilterPopup dayPopup;
    private RelativeLayout bannerContainer;
    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Banner ads in ascending advSort order, cleared and refilled on each category response.
     */
    private List<AdItem> adList = new ArrayList<>();
    private CircleIndicator indicator;
    /**
     * Last parsed response; it becomes null when a reply has no data, which the visibility check
     * in setUserVisibleHint allows for.
     */
    private ShowListMenuInfo menuInfo = new ShowListMenuInfo();
    /**
     * showMenus, fragments and tabTitles are parallel lists: index i in each refers to the same
     * category, and rebuildTabs keeps them the same length.
     */
    private List<ShowListMenuInfo.ShowMenu> showMenus = new ArrayList<>();
    private List<ShowListFragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Time filter passed to children: -1 means all time, and 1 to 4 match popup options 1 to 4;
     * for example, choosing option 3 makes getPlayTime return "3".
     */
    private int dayFilter = -1;
    /**
     * Tags the category request so handleResponse can match the reply in its switch.
     */
    private final int REQUETS_SHOW_LIST_CODE = 1;

    /**
     * Gates the delayed category check that runs when the fragment becomes visible.
     */
    private boolean needsRefresh = true;
    private String lastShowTypeId = "-1";

    protected final int typeShow = 2;
    protected final int typeCinema = typeShow + 1;
    /**
     * Index of the page on screen, kept by onPageSelected and after each adapter rebuild; the time
     * filter uses it to pick which child reloads immediately.
     */
    private int currentTab = 0;

    @Override
    public int getLayoutId() {
        return R.layout.show_main_parent_fragment;
    }

    @Override
    public void onReload() {
        // The reload runs 800 ms later, so the title bar update below happens before the request
        // is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadShowList();
            }
        }, 800);
        // titleBar is null until initView runs, so the city label and child flags are skipped
        // before that.
        if (titleBar != null) {
            titleBar.setLeftResources(R.drawable.arrow_down_black_new,
                    AppConstants.cityName, ContentType.ALL);
            titleBar.syncMiddlePadding();
            // 标记各 ShowListFragment 待刷新
            if (fragments != null && !fragments.isEmpty()) {
                for (ShowListFragment fragment : fragments) {
                    // Children are only flagged here; each acts on the flag itself, so hidden tabs
                    // are not all reloaded at once.
                    fragment.setPendingReload(true);
                }
            }
        }
    }

    @Override
    public boolean isNeedLogin() {
        // Opens the login screen when no user is signed in and returns true to report that login
        // is still needed.
        if (!QBaoApplication.getInstance().isLoggedIn()) {
            this.startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onLoginSuccess(boolean first) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean first) {
        hideWaitingDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (needsRefresh) {
                Logger.getInstance().info("show",
                        "ActivityMainFragment.isVisibleToUser="
                                + isVisibleToUser);
                // After a 500 ms delay, it loads only when no categories are present, so returning
                // to a page that is already loaded sends no new request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 类别列表尚未加载时才请求
                        if (menuInfo == null
                                || menuInfo.getShowTypeList() == null
                                || menuInfo.getShowTypeList().isEmpty()) {
                            loadShowList();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void initView(View view) {
        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_main);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.stl_indicator);
        titleBar = (RedTitleBarLayout) view.findViewById(R.id.rtbl_title);

        bannerContainer = (RelativeLayout) view.findViewById(R.id.rl_banner);
        // The banner height is 0.328 of the screen width, truncated by the int cast; a 1080 px
        // wide screen gives 354 px.
        bannerContainer.getLayoutParams().height = (int) (ScreenUtils
                .getScreenWidth() * 0.328);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.vp_banner);
        indicator = (CircleIndicator) view.findViewById(R.id.ci_indicator);

        // The popup is built once with a single option group; its listener is attached each time
        // the right title icon is clicked.
        dayPopup = new FilterPopup(getActivity(), createFilterItems());
        // Keeps up to ten pages on each side of the current one, so nearby category pages keep
        // their state while swiping.
        viewPager.setOffscreenPageLimit(10);
        initTitleBar();
        initListeners();
    }

    /**
     * Option order matters: each option's position in the group is the itemIndex that onSelect
     * maps to dayFilter, so the five labels must stay in this order.
     */
    private ArrayList<FilterGroup> createFilterItems() {
        ArrayList<FilterGroup> allItems = new ArrayList<FilterGroup>();
        ArrayList<String> items = null;
        FilterGroup group;
        items = new ArrayList<String>();
        group = new FilterGroup();
        group.title = "\u65f6\u95f4\u8303\u56f4";
        items.add("\u5168\u90e8\u65f6\u95f4");
        items.add("\u4eca\u5929");
        items.add("\u660e\u5929");
        items.add("\u4e00\u5468\u5185");
        items.add("\u4e00\u4e2a\u6708\u5185");
        group.options.addAll(items);
        allItems.add(group);
        return allItems;
    }

    private void initTitleBar() {
        // Writes true to the "sp_is_nationwide" flag only when it currently reads false; an absent
        // key also defaults to false.
        PrefsHelper sharePref = PrefsHelper.open("client");
        boolean bool = sharePref.getBoolean("sp_is_nationwide",
                false);
        if (!bool) {
            sharePref.putBoolean2("sp_is_nationwide", true);
        }
        titleBar.setLeftResources(R.drawable.arrow_down_black_new,
                AppConstants.cityName, ContentType.ALL);
        titleBar.setMiddleResources(R.string.str_show, ContentType.TEXT);
        titleBar.setRightResources(R.drawable.show_select_icon,
                ContentType.IMAGE);
        titleBar.setRight2Resources(R.drawable.cinema_search, ContentType.IMAGE);
    }

    private void initListeners() {
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View v, int type) {
                // The empty view is hidden before retrying; handleResponseError or an empty reply
                // shows it again.
                emptyView.setVisibility(View.GONE);
                loadShowList();
            }
        });
        titleBar.setOnLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CitySelectAvtivity.class);
                // These extras tell the city picker it was opened from the show list and which
                // hot-city set to use.
                intent.putExtra("is_from_show_list", true);
                intent.putExtra("hotCityType", "1");
                startActivity(intent);
            }
        });
        titleBar.setOnRight2ClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchBaseActivity.startWithType(getActivity(), 3);
            }
        });
        titleBar.setOnRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil
                        .trackEventById(R.string.string_talkingdata_0x1483);
                // The listener is replaced on every click, and each replacement behaves the same.
                dayPopup.setListener(new FilterPopup.OnSelectListener() {

                    @Override
                    public void onDismiss(int groupIndex) {
                    }

                    @Override
                    public void onSelect(int groupIndex, int itemIndex) {
                        // Index 0 resets the filter to -1, and indices 1 to 4 set dayFilter to the
                        // same number with a matching icon. Any other index changes neither, but
                        // still triggers the reload below.
                        if (itemIndex == 0) {
                            titleBar.setRightResources(
                                    R.drawable.show_select_icon,
                                    ContentType.IMAGE);
                            dayFilter = -1;
                        } else if (itemIndex == 1) {
                            titleBar.setRightResources(
                                    R.drawable.show_select_icon_today,
                                    ContentType.IMAGE);
                            dayFilter = 1;
                        } else if (itemIndex == 2) {
                            titleBar.setRightResources(
                                    R.drawable.show_select_icon_tomr,
                                    ContentType.IMAGE);
                            dayFilter = 2;
                        } else if (itemIndex == 3) {
                            titleBar.setRightResources(
                                    R.drawable.show_select_icon_week,
                                    ContentType.IMAGE);
                            dayFilter = 3;
                        } else if (itemIndex == 4) {
                            titleBar.setRightResources(
                                    R.drawable.show_select_icon_month,
                                    ContentType.IMAGE);
                            dayFilter = 4;
                        }
                        // After 500 ms, all children are flagged and the visible one is reloaded.
                        // currentTab must be a valid index into fragments at that point.
                        titleBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // SHOW时间筛选引起的动作
                                // 仅仅重加载当前页面数据
                                // 其他页面标记待刷新
                                if (fragments != null && !fragments.isEmpty()) {
                                    for (ShowListFragment fragment : fragments) {
                                        fragment.setPendingReload(true);
                                    }
                                    ShowListFragment cur = fragments
                                            .get(currentTab);
                                    cur.onReload();
                                }
                            }
                        }, 500);
                    }
                });
                dayPopup.show(titleBar);
            }
        });
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                currentTab = index;
            }
        });
    }

    /**
     * Throws away the previous fragment instances and creates one fresh fragment per category,
     * giving each its type id and this fragment as its play-time source.
     */
    private void rebuildTabs() {
        fragments.clear();
        tabTitles.clear();
        for (int i = 0, len = showMenus.size(); i < len; i++) {
            ShowMenu menu = showMenus.get(i);
            ShowListFragment fragment = new ShowListFragment();
            fragment.setShowType(menu.getShowTypeId());
            fragment.setPlayTimeProvider(this);
            fragments.add(fragment);
            tabTitles.add(menu.getShowTypeName());
        }
    }

    /**
     * Linear search that compares ids with equals; an id that matches no category selects tab 0.
     */
    private int findShowTypeIndex(String showTypeId) {
        for (int i = 0, len = showMenus.size(); i < len; i++) {
            if (showMenus.get(i).getShowTypeId().equals(showTypeId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String getPlayTime() {
        // Converts the filter to text; the default -1 becomes "-1".
        return dayFilter + "";
    }

    /**
     * 用于从外部指定显示类别。类别列表尚未加载时，重新请求类别列表。
     */
    public void selectShowType(String showType) {
        // Without loaded categories there is nothing to select, so the category list is requested
        // instead; the showType argument is not used on this path.
        if (showMenus == null || showMenus.isEmpty()) {
            lastShowTypeId = "-1";
            loadShowList();
        } else {
            int index = findShowTypeIndex(showType);
            // The chosen page is flagged before the pager switches to it, so it refreshes when it
            // comes into view.
            fragments.get(index).setPendingReload(true);
            viewPager.setCurrentItem(index);
        }
    }

    public void loadShowList() {
        // The waiting dialog opened here is closed in both handleResponse and handleResponseError.
        this.showWaiting();
        // The success listener parses the reply into ShowListMenuInfo, which handleResponse then
        // reads through ResultObject.getData.
        ApiRequest req = new ApiRequest(REQUETS_SHOW_LIST_CODE,
                ApiEndpoints.showBannerListUrl, this.getSuccessListener(
                REQUETS_SHOW_LIST_CODE, ShowListMenuInfo.class),
                this.getErrorListener(REQUETS_SHOW_LIST_CODE));
        // The city id comes from the same AppConstants globals that supply the title bar's city
        // name.
        req.addParam("showCityId", AppConstants.cityId);
        this.executeRequest(req);
    }

    @Override
    public void handleResponse(Message message) {
        // The dialog is closed before the success check, so a failed reply only shows a toast and
        // leaves the current tabs and banner unchanged.
        this.hideWaitingDialog();
        ResultObject resultData = (ResultObject) message.obj;
        if (!resultData.isSuccess()) {
            CommonUtils.showToast(resultData.getMessage());
            return;
        }
        switch (message.what) {
            case REQUETS_SHOW_LIST_CODE:
                handleRequestShowList(resultData);
                break;
            default:
                break;
        }
    }

    private void handleRequestShowList(ResultObject resultData) {
        // With no data, the empty view switches to state 3 and the banner and tabs keep their
        // previous content.
        menuInfo = (ShowListMenuInfo) resultData.getData();
        if (menuInfo == null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(3);
            return;
        }
        adList.clear();
        // Sorts the response's own ad list in place, ascending by advSort; ads sorted 3, 1, 2 end
        // up in the order 1, 2, 3. getAdvList must not return null.
        Collections.sort(menuInfo.getAdvList(), new Comparator<AdItem>() {
            @Override
            public int compare(AdItem o1, AdItem o2) {
                return o1.getAdvSort() - o2.getAdvSort();
            }
        });
        adList.addAll(menuInfo.getAdvList());
        if (adList.size() > 0) {// 有广告数据，显示banner，否则隐藏
            // A new adapter is made for each response and set to loop endlessly, with the pager
            // advancing every 2000 ms in a cycle.
            bannerAdapter = new BannerPagerAdapter(mContext, bannerPager,
                    null);
            bannerAdapter
                    .setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_SHOW);
            bannerAdapter.setInfinite(true);
            bannerPager.setInterval(2000);
            bannerPager.setCycle(true);
            bannerAdapter.setAds(adList);
            bannerPager.setAdapter(bannerAdapter);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerPager.setAdapter(bannerAdapter);
            // The indicator is bound after the adapter is set, so it counts the new ads.
            indicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        showMenus.clear();
        // ArrayList.addAll throws on a null list, so the response must include a category list,
        // even an empty one.
        showMenus.addAll(menuInfo.getShowTypeList());
        if (!showMenus.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            // 重建tab项，然后重置adapter数据
            rebuildTabs();
            viewPager.setAdapter(new FragmentStatePagerAdapter(
                    getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabTitles.get(position);
                }
            });
            // The tabs are bound after the adapter so they take their labels from getPageTitle.
            tabLayout.setViewPager(viewPager);
            // Resynchronised here because setting a new adapter may not call onPageSelected.
            currentTab = viewPager.getCurrentItem();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(3);
        }
    }

    @Override
    public boolean handleResponseError(Message message) {
        this.hideWaitingDialog();
        // A network or parse failure shows the empty view in state 1; its retry button calls
        // loadShowList again.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
