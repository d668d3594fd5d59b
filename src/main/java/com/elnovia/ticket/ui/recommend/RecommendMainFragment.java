/*
 * Drives the home recommendation screen. initView wires the views and listeners, and then
 * loadCachedData shows any stored RecomendMainInfo after 500 ms. A location-tagged request to the
 * index endpoint fetches fresh data, and handleResponse caches it. Both paths end in
 * refreshHomeData, which refills the field lists behind each adapter in place and shows or hides
 * each section. The popup ad and the app-rating prompt are chained through the dialogShown and
 * canShowDialog flags and a 5 s delayed runnable. A WiFi broadcast receiver and EventBus handlers
 * update the title bar and trigger refreshes; both are registered during initView and released in
 * onDestroy.
 */
package com.elnovia.ticket.ui.recommend;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.store.PrefsStore;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.WifiInfo;
import com.elnovia.ticket.model.activities.ActivityChannelInfo;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.model.eventbus.IMChatListChangeEvent;
import com.elnovia.ticket.model.eventbus.RefreshUnreadMessageAmountEvent;
import com.elnovia.ticket.model.eventbus.SignStatusChangeEvent;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.model.recommend.MovieInRecommendInfo;
import com.elnovia.ticket.model.recommend.RecomendMainInfo;
import com.elnovia.ticket.model.recommend.RegisterSuccessModel;
import com.elnovia.ticket.model.recommend.ShowInRecommendInfo;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.receiver.NetWorkStatusChangeReceiver;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.SignFirstStepActivity;
import com.elnovia.ticket.ui.cinema.SignUpWebViewActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.im.ConverationActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.me.WifiActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.recommend2.IconPagerAdapter;
import com.elnovia.ticket.ui.recommend2.RecommendMovieAdapter;
import com.elnovia.ticket.ui.recommend2.RecommendShowAdapter;
import com.elnovia.ticket.ui.recommend2.RecommendStoreAdapter;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.AutoTextView;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.MultipleChoiceDialog;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.RedTitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.horizontallistview.HListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.elnovia.ticket.widget.viewpageindicator.CircleIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Both the platform AdapterView click interface and the horizontal list's own click interface are
 * implemented. Each routes through the same switch on the list's view id.
 */
public class RecommendMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, com.elnovia.ticket.widget.horizontallistview.AdapterView.OnItemClickListener {
    private RedTitleBarLayout titleBar;
    private ImageView scanImage;
    private TextView searchText;
    private LinearLayout rightLayout;
    PopupDialog scanPayDialog;
    /**
     * Container for the scrolling headline strip. It is hidden whenever the data carries no home
     * top titles.
     */
    private LinearLayout topLayout;//头条
    private LinearLayout activityLayout;
    private EmptyViewLayout emptyView;
    private RelativeLayout iconLayout;
    private RelativeLayout bannerLayout;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Message code given to both the success and error listeners in requestRecommend.
     * handleResponse acts only on this code.
     */
    private final int refreshWhat = 1;
    private BannerPagerAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;
    private IconPagerAdapter iconAdapter;
    private AutoScrollViewPager iconPager;
    private CircleIndicator bannerIndicator;
    private CircleIndicator iconIndicator;
    private AutoTextView headlineText;

    private LinearLayout recommendLayout;
    private NoScrollGridView adGridView;
    private HListView movieListView;
    private HListView showListView;
    private HListView shopListView;//主题商家
    private LinearLayout movieLayout;
    private LinearLayout showLayout;
    private LinearLayout shopLayout;
    private RecommendMovieAdapter movieAdapter;
    private RecommendStoreAdapter shopAdapter;
    private RecommendShowAdapter showAdapter;


    private LinearLayout wifiLayout;
    private RelativeLayout wifiInfoLayout;
    private ImageView closeWifiImage;
    private TextView wifiInfoText;
    private TextView movieMoreText;
    private TextView showMoreText;
    private TextView shopMoreText;
    /**
     * Copy of the server banner list after it has been sorted by advSort. It is refilled on every
     * refreshHomeData call.
     */
    private ArrayList<AdItem> bannerItems = new ArrayList<>();

    /*用于广告部分的动态排序处理*/
    private List<AdItem> fixAdList = new ArrayList<>();
    /**
     * Third-party fixed ads. These are placed ahead of fixAdList when the two are merged into the
     * ad grid.
     */
    private List<AdItem> fixThirdAdList = new ArrayList<>();

    private ArrayList<AdItem> homeTopTitles = new ArrayList<>();
    private List<TravelInfo> travelList = new ArrayList<>();
    private List<MovieInRecommendInfo> movieList = new ArrayList<>();
    private List<ShowInRecommendInfo> showList = new ArrayList<>();
    private ArrayList<IconEntranceInfo> functionList = new ArrayList<>();
    private List<ActivityItemInfo> activityList = new ArrayList<>();
    private List<StoreInfo> shopList = new ArrayList<>();
    /**
     * Last data loaded from the cache or the server. It stays null until one arrives, and the
     * empty-view, sign-in and refresh logic all branch on that null.
     */
    private RecomendMainInfo recommendInfo = null;


    /**
     * Gates evaluateRunnable. It starts true so the rating prompt can appear when no popup ad
     * opens. It is set false while the popup is open and back to true when the popup closes.
     */
    private boolean dialogShown = true;
    /**
     * Lets the popup ad open only once per fragment. A RegisterSuccessModel event is the only
     * thing that sets it back to true.
     */
    private boolean canShowDialog = true;
    /**
     * Only chooses which tracking event showRecommendDialog reports.
     */
    private boolean registerSuccess = false;

    @Override
    public int getLayoutId() {
        return R.layout.recommend_main;
    }


    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        pullToRefreshHelper.finishRefresh();
        ResultObject resultObject = (ResultObject) msg.obj;
        if (!resultObject.isSuccess()) {
            CommonUtils.showToast(resultObject.getMessage());
            return;
        }

        switch (msg.what) {
            case refreshWhat:
                // This cast holds because requestRecommend built its success listener with
                // RecomendMainInfo.class.
                recommendInfo = (RecomendMainInfo) resultObject.getData();
                // Uses the same file name and key that loadCachedData reads, so the next launch
                // first shows this response.
                PrefsStore.open("recomment_file").write("recomment", recommendInfo);
                // Passing true marks the data as fresh, which is the only case in which the popup
                // ad may open.
                refreshHomeData(true);
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullToRefreshHelper.finishRefresh();
        // The error state only appears when there is nothing to show; if cached or earlier data
        // exists, the stale content stays visible.
        if (recommendInfo == null) {
            emptyView.setState(1);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void handleSessionError() {
        super.handleSessionError();
        pullToRefreshHelper.finishRefresh();
    }

    @Override
    public void initView(View view) {
        scanPayDialog = new PopupDialog(getActivity());
        recommendLayout = (LinearLayout) view.findViewById(R.id.recommend_linear);
        wifiLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_wifi);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_top);
        shopMoreText = (TextView) view.findViewById(R.id.tv_more_shop);
        headlineText = (AutoTextView) view.findViewById(R.id.at_recommend_tv);
        activityLayout = (LinearLayout) view.findViewById(R.id.ll_activitys);
        iconLayout = (RelativeLayout) view.findViewById(R.id.rl_icon_layout);
        titleBar = (RedTitleBarLayout) view.findViewById(R.id.rtbl_title);

        wifiInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_wifi_info);
        closeWifiImage = (ImageView) view.findViewById(R.id.iv_close_wifi);
        wifiInfoText = (TextView) view.findViewById(R.id.tv_wifi_info);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);

        // The banner is half as tall as the screen is wide; for example, a 1080 px wide screen
        // gives a 540 px banner.
        bannerLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.5);


        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrsv_main);

        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        // Scrolling is blocked while a refresh runs, so the content cannot move during a reload.
        refreshScrollView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshScrollView(refreshScrollView);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.vp_banner);
        iconPager = (AutoScrollViewPager) view.findViewById(R.id.icon_vp_viewpager);
        bannerIndicator = (CircleIndicator) view.findViewById(R.id.indicator_banner);
        iconIndicator = (CircleIndicator) view.findViewById(R.id.icon_indicator);

        movieLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_movie);
        showLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_show);
        shopLayout = (LinearLayout) view.findViewById(R.id.ll_recommend_shop);
        movieListView = (HListView) view.findViewById(R.id.hlv_movie);
        showListView = (HListView) view.findViewById(R.id.hlv_show);
        shopListView = (HListView) view.findViewById(R.id.hlv_shop);
        adGridView = (NoScrollGridView) view.findViewById(R.id.noSGridview_adv);
        movieMoreText = (TextView) view.findViewById(R.id.tv_movie_more);
        showMoreText = (TextView) view.findViewById(R.id.tv_show_more);

        movieAdapter = new RecommendMovieAdapter(mContext, movieList);
        movieListView.setAdapter(movieAdapter);

        showAdapter = new RecommendShowAdapter(mContext, showList);
        showListView.setAdapter(showAdapter);

        shopAdapter = new RecommendStoreAdapter(mContext, shopList);
        shopListView.setAdapter(shopAdapter);


        // Must exist before any handler calls finishRefresh or refreshWithMode on it.
        pullToRefreshHelper = new PullRefreshFooter(refreshScrollView);
        bindListeners();
        initListeners();
        // Sets the initial state of the offline strip before any network-change event arrives.
        updateWifiVisibility();
    }

    // 从图片名末尾的“宽x高”解析宽高比，解析不到时为 0.75
    private double getImageRatio(String adv_img) {
        // Default returned for empty names, names without "_" or ".", names without an x, and any
        // parse error.
        double ratio = 0.75;
        try {
            if (!TextUtils.isEmpty(adv_img)) {
                // Example: "ad_750x1000.jpg" gives end at the dot and start at the underscore.
                // parse becomes "750x1000", which splits into 750 and 1000 for a ratio of 0.75;
                // "b_600X300.png" gives 2.0.
                int end = adv_img.lastIndexOf(".");
                int start = -1;
                if (end != -1) {
                    start = adv_img.lastIndexOf("_");
                }
                if (start != -1) {
                    // If the last underscore comes after the last dot, substring throws and the
                    // catch keeps 0.75. The same happens for non-numeric parts or a missing second
                    // part.
                    String parse = adv_img.substring(start + 1, end);
                    if (parse.toLowerCase().contains("x")) {

                        // The regex splits on either case of x, which matches the lowercase test
                        // above.
                        String[] izes = parse.split("x|X");

                        ratio = Integer.valueOf(izes[0]).doubleValue() / Integer.valueOf(izes[1]);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratio;
    }

    /**
     * A new adapter is built on every refresh. The click listener captures this same adItems list,
     * so grid positions and list indexes line up.
     */
    private void setAdGrid(final List<AdItem> adItems) {
        BaseViewHolderAdapter adContentAdapter = new BaseViewHolderAdapter(getActivity(), adItems, R.layout.recommend_ad_grid_item) {

            public void bindItem(AdapterViewHolder viewholder, AdItem item, int position) {

                NetworkImageView adImage = (NetworkImageView) viewholder.getView(R.id.activity_adv_item);

                // Each cell is half the screen wide, with a fixed 0.5174 height factor. For
                // example, a 1080 px width gives 540 × 279 px (540 × 0.5174 = 279.4, truncated).
                int width = (int) (ScreenUtils.getScreenWidth() / 2);

                adImage.getLayoutParams().width = width;
                adImage.getLayoutParams().height = (int) (width * 0.5174);

                adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                adImage.setImageUrl(item.getAdvImg(), QBaoApplication.getInstance().getImageLoader());
            }

            @Override
            public void convert(AdapterViewHolder viewholder, Object item, int position) {
                bindItem(viewholder, (AdItem) item, position);
            }
        };

        adGridView.setAdapter(adContentAdapter);

        adGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewInitHelper.clickBanner(getActivity(), adItems.get(position), ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND_ACTIVITY_LEFT_AND_RIGHT);
            }
        });
    }

    /**
     * fromServer is true only from handleResponse and false from loadCachedData. Both callers
     * guarantee that recommendInfo is non-null. Each section is cleared and refilled from its
     * server list, and a null server list is treated as empty.
     */
    private void refreshHomeData(boolean fromServer) {
        emptyView.setVisibility(View.GONE);

        bannerItems.clear();
        if (recommendInfo.getAdvList() != null) {
            // The sort runs in place on the server object's own list, in ascending advSort order,
            // before the list is copied into bannerItems.
            Collections.sort(recommendInfo.getAdvList(), new Comparator<AdItem>() {
                @Override
                public int compare(AdItem lhs, AdItem rhs) {
                    return (lhs.getAdvSort() - rhs.getAdvSort());
                }
            });
        }
        if (recommendInfo.getAdvList() != null) {
            bannerItems.addAll(recommendInfo.getAdvList());
        }
        // A fresh banner adapter is created on every refresh and is attached to the pager only
        // when there are banners.
        bannerAdapter = new BannerPagerAdapter(mContext, bannerPager, null);
        bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND);
        bannerAdapter.setInfinite(true);
        bannerAdapter.setType(1);//头部广告

        bannerAdapter.setAds(bannerItems);
        // With banners, the pager cycles every 2000 ms and the content has no top offset. Without
        // banners, the banner is hidden and the content is pushed down by 56 dp instead.
        if (bannerItems.size() > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_home_search_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bannerLayout.setVisibility(View.VISIBLE);
            bannerPager.setInterval(2000);
            bannerPager.setCycle(true);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll();
            recommendLayout.setPadding(0, 0, 0, 0);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_home_search_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            bannerLayout.setVisibility(View.GONE);
            recommendLayout.setPadding(0, (int) ScreenUtils.dpToPx(56), 0, 0);
        }


        //*************************部署广告*************************
        //设置第三方广告
        fixThirdAdList.clear();
        if (recommendInfo.getFixThirdAdList() != null) {
            Collections.sort(recommendInfo.getFixThirdAdList(), new Comparator<AdItem>() {
                @Override
                public int compare(AdItem lhs, AdItem rhs) {
                    return (lhs.getAdvSort() - rhs.getAdvSort());
                }
            });
        }
        if (recommendInfo.getFixThirdAdList() != null) {
            fixThirdAdList.addAll(recommendInfo.getFixThirdAdList());
        }

        //设置广告
        fixAdList.clear();
        if (recommendInfo.getFixAdList() != null) {
            Collections.sort(recommendInfo.getFixAdList(), new Comparator<AdItem>() {
                @Override
                public int compare(AdItem lhs, AdItem rhs) {
                    return (lhs.getAdvSort() - rhs.getAdvSort());
                }
            });
        }
        if (recommendInfo.getFixAdList() != null) {
            fixAdList.addAll(recommendInfo.getFixAdList());
        }

        // The grid is hidden only when both ad lists are empty.
        if (fixThirdAdList.size() <= 0 && fixAdList.size() <= 0) {
            adGridView.setVisibility(View.GONE);
        } else {
            adGridView.setVisibility(View.VISIBLE);
        }
        //合并广告
        List<AdItem> adItems = new ArrayList<>();
        adItems.addAll(fixThirdAdList);
        adItems.addAll(fixAdList);
        setAdGrid(adItems);

        //*************************活动*************************
        activityList.clear();
        if (recommendInfo.getActivityList() != null) {
            activityList.addAll(recommendInfo.getActivityList());
        }
        // The activity section stays visible while either ad list has items, even if activityList
        // is empty.
        if (activityList.size() <= 0 && fixAdList.size() <= 0 && fixThirdAdList.size() <= 0) {
            activityLayout.setVisibility(View.GONE);
        } else {
            activityLayout.setVisibility(View.VISIBLE);
        }

        //*************************图标*************************
        functionList.clear();
        if (recommendInfo.getFunctionList() != null) {
            functionList.addAll(recommendInfo.getFunctionList());
        }
        if (functionList.size() > 0) {
            iconLayout.setVisibility(View.VISIBLE);
        } else {
            iconLayout.setVisibility(View.GONE);
        }
        // Icons are split into pages by ViewInitHelper.subLists. The red-dot flag follows whether
        // a sign-in URL is present.
        iconAdapter = new IconPagerAdapter(mContext, iconPager, null);
        iconAdapter.setRedDotRead(hasSigninUrl());
        iconAdapter.setPages(ViewInitHelper.subLists(functionList));
        iconAdapter.setInfinite(false);
        iconPager.setCycle(true);
        iconPager.setAdapter(iconAdapter);
        iconIndicator.setViewPager(iconPager);


        //*************************电影模块处理*************************
        movieList.clear();
        if (recommendInfo.getFilmList() != null) {
            movieList.addAll(recommendInfo.getFilmList());
        }
        movieAdapter.notifyDataSetChanged();
        if (movieList.size() > 0) {
            movieLayout.setVisibility(View.VISIBLE);
        } else {
            movieLayout.setVisibility(View.GONE);
        }

        //*************************演出模块处理*************************
        showList.clear();
        if (recommendInfo.getShowList() != null) {
            showList.addAll(recommendInfo.getShowList());
        }
        showAdapter.notifyDataSetChanged();
        if (showList.size() > 0) {
            showLayout.setVisibility(View.VISIBLE);
        } else {
            showLayout.setVisibility(View.GONE);
        }


        //*************************旅行模块处理*************************
        travelList.clear();
        if (recommendInfo.getTravelList() != null) {
            travelList.addAll(recommendInfo.getTravelList());
        }


        //*************************主题商家模块处理*************************
        shopList.clear();
        if (recommendInfo.getShopList() != null) {
            shopList.addAll(recommendInfo.getShopList());
        }
        shopAdapter.notifyDataSetChanged();
        if (shopList.size() > 0) {
            shopLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.GONE);
        }


        //*************************处理弹框广告*************************
        List<AdItem> list1 = recommendInfo.getHomeShot();
        if (fromServer && CommonUtils.isNetworkAvailable() && canShowDialog && !scanPayDialog.isShowing() && list1 != null && list1.size() > 0) {
            showRecommendDialog(list1.get(0));
        } else {
            checkEvaluate();
        }

        //*************************头条公告*************************
        homeTopTitles.clear();
        if (recommendInfo.getHomeTopTitle() != null) {
            homeTopTitles.addAll(recommendInfo.getHomeTopTitle());
        }
        if (homeTopTitles.size() > 0) {
            topLayout.setVisibility(View.VISIBLE);
            setHeadlines(homeTopTitles);
        } else {
            // The headline scroller is stopped before its container is hidden, so it does not keep
            // cycling while invisible.
            headlineText.stopAutoScroll();
            topLayout.setVisibility(View.GONE);
        }
        //*************************解析签到*************************
        notifyDisplayChange(hasSigninUrl());
    }

    /**
     * Replaces the click listener on each call. The clicked index refers to the items list passed
     * in here.
     */
    public void setHeadlines(final ArrayList<AdItem> items) {
        headlineText.setListData(items);
        headlineText.setOnClickListener(new AutoTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                ViewInitHelper.clickBanner(getActivity(), items.get(index), ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND_HEADLINE);
            }
        });
        headlineText.startAutoScroll();
    }

    @Override
    public boolean isNeedLogin() {
        if (!QBaoApplication.getInstance().isLoggedIn()) {

            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
        return false;
    }

    private void initListeners() {
        // Paired with the unregister call in onDestroy. Running this twice on one instance would
        // register it twice.
        EventBus.getDefault().register(this);
        titleBar.setFillMiddle(true);
        titleBar.setLeftResources(R.drawable.arrow_down_black_new, AppConstants.cityName, RedTitleBarLayout.ContentType.ALL);
        titleBar.setRightResources(R.drawable.icon_home_message, RedTitleBarLayout.ContentType.IMAGE);

        // The middle title view is inflated separately. Its search and scan views send clicks to
        // onClick, which picks the action by view id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_titlebar, null);
        searchText = (TextView) view.findViewById(R.id.acet_search_content);
        scanImage = (ImageView) view.findViewById(R.id.iv_scan);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        searchText.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        titleBar.setMiddleView(view);

        movieListView.setOnItemClickListener(this);
        showListView.setOnItemClickListener(this);
        shopListView.setOnItemClickListener(this);

        /*本地解析*/
        emptyView.setVisibility(View.GONE);
        // The cached data is drawn 500 ms later, on a handler tied to the thread running initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCachedData();
            }
        }, 500);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void bindListeners() {
        // Only broadcasts from senders holding the named permission reach wifiReceiver. The
        // receiver is unregistered in onDestroy.
        getActivity().registerReceiver(wifiReceiver, new IntentFilter("com.elnovia.ticket.wifi_action"),
                "com.elnovia.ticket.permission.WIFI_LIST", null);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int index) {
                // Retry from the empty view shows the waiting dialog and resets the empty state
                // before requesting again. handleResponse or handleResponseError later hides the
                // dialog.
                showWaiting();
                emptyView.setState(0);
                requestHomeData();
            }
        });
        closeWifiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is never reset, so the WiFi info stays hidden for the rest of this
                // fragment's life.
                userClosedWifi = true;
                wifiInfoLayout.setVisibility(View.GONE);
            }
        });
        PullToRefreshBase.OnRefreshListener<ScrollView> pullListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                emptyView.setState(0);
                requestHomeData();
                pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        };
        refreshScrollView.setOnRefreshListener(pullListener);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySelectAvtivity.class);
                intent.putExtra("hotCityType", "1");
                startActivity(intent);
            }
        });
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages requires login. After it opens, the message icon is set again.
                if (!isNeedLogin()) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1117);
                    ConverationActivity.start(getActivity());
                    titleBar.setRightResources(R.drawable.icon_home_message, RedTitleBarLayout.ContentType.IMAGE);
                }
            }
        });


        movieMoreText.setOnClickListener(this);
        showMoreText.setOnClickListener(this);
        shopMoreText.setOnClickListener(this);


        refreshScrollView.setScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                float top = Math.min(Math.abs(t), 200) / 200f;
                float value = 1 - top;

                if (value <= 0) {
                }
            }
        });
    }

    private void requestRecommend() {
        // LocationUtil.location's latitude and longitude are sent as strings. The
        // refreshWhat-keyed listeners route the result to handleResponse or handleResponseError.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.indexUrl, getSuccessListener(refreshWhat, RecomendMainInfo.class), getErrorListener(refreshWhat));
        request.addParam("lat", "" + LocationUtil.location.latitude);
        request.addParam("lng", "" + LocationUtil.location.longitude);
        executeRequest(request);
    }

    public void requestHomeData() {
        requestRecommend();
    }

    /**
     * With no cache, nothing is drawn until the network result arrives. Because fromServer is
     * false, cached data never opens the popup ad.
     */
    public void loadCachedData() {
        recommendInfo = PrefsStore.open("recomment_file").read("recomment", RecomendMainInfo.class);
        if (recommendInfo != null) {
            refreshHomeData(false);
        }
    }

    public void notifyDisplayChange(boolean hidden) {
        // The second broadcast argument is the negation of the parameter. With a sign-in URL
        // present, the caller passes true and the broadcast carries false.
        ViewInitHelper.sendBroadcast(0, !hidden, false);
    }


    private boolean hasSigninUrl() {
        // False when no data has loaded yet or when the URL is empty.
        return recommendInfo != null && !TextUtils.isEmpty(recommendInfo.getSigninUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acet_search_content:
                SearchBaseActivity.start(getActivity());
                break;
            case R.id.ll_right:
                // If camera permission is missing, this click only requests it and does not open
                // the scanner. The user has to tap again once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(Manifest.permission.CAMERA);
                } else {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
                break;

            case R.id.tv_more_shop:///主题商家跳转至 list
                StoreListActivity.start(getActivity(), "");
                break;
            case R.id.tv_movie_more://电影更多
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1119);
                // The movie and show "more" links open the tab activity with tab_change 1 or 2,
                // and the matching sub-action set to 0.
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.putExtra("tab_change", 1);
                intent.putExtra("tab_movie_parent_change_action", 0);
                startActivity(intent);
                break;
            case R.id.tv_show_more://演出更多
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1121);
                Intent showIntent = new Intent(mContext, MainTabActivity.class);
                showIntent.putExtra("tab_change", 2);
                showIntent.putExtra("tab_show_parent_change_action", 0);
                startActivity(showIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The try guards against unregisterReceiver throwing for a receiver that is not
        // registered.
        try {
            if (wifiReceiver != null) getActivity().unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * greenrobot EventBus calls onEventMainThread handlers on the main thread, so these can touch
     * views directly.
     */
    public void onEventMainThread(IMChatListChangeEvent iMChatListChangeEvent) {
        updateUnreadCount();
    }

    public void onEventMainThread(RefreshUnreadMessageAmountEvent refreshUnreadMessageAmountEvent) {
        updateUnreadCount();
    }

    public void onEventMainThread(SignStatusChangeEvent signStatusChangeEvent) {
        // The sign-status change triggers a pull refresh after 800 ms, provided the view has been
        // built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshScrollView != null) {
                    pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 800);
    }

    public void onEventMainThread(RegisterSuccessModel registerSuccessModel) {
        // Registration lets the popup ad open again on the next server refresh, and switches its
        // tracking event.
        canShowDialog = true;
        registerSuccess = true;
    }

    public void onEventMainThread(NetWorkStatusChangeReceiver networkStateChange) {
        updateWifiVisibility();
    }

    /**
     * An IconPagerAdapter posted as an event is treated as a tap on the sign-in icon.
     */
    public void onEventMainThread(IconPagerAdapter iconPagerAdapter) {
        onSignClick();
    }


    public void updateUnreadCount() {

        // The badge is the sum of both unread counts when logged in, and 0 otherwise. titleBar is
        // null until initView runs.
        if (QBaoApplication.getInstance().isLoggedIn()) {
            int value = ChatMessageManager.getInstance().getAllUnreadCount() + ChatMessageManager.getInstance().getTotalUnreadCount();

            if (titleBar != null) {
                titleBar.setUnreadCount(value);
            }
        } else {
            if (titleBar != null) {
                titleBar.setUnreadCount(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlv_movie://电影
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1118);
                // The position indexes movieList, the same list the movie adapter shows. Only id,
                // name and image are copied into the MovieItem that is passed on.
                MovieInRecommendInfo movieInRecommendInfo = movieList.get(position);
                MovieItem movieItem = new MovieItem();
                movieItem.setFilmId(movieInRecommendInfo.getFilmId());
                movieItem.setFilmName(movieInRecommendInfo.getFilmName());
                movieItem.setFilmImg(movieInRecommendInfo.getFilmImg());
                MovieDetailActivity.start(getActivity(), movieItem, RecommendMainFragment.class.getSimpleName());
                break;
            case R.id.hlv_show://演出
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1120);
                ShowInRecommendInfo bean = showList.get(position);
                ConcertDetailActivity.start(getActivity(), bean.getShowId());
                break;
            case R.id.hlv_shop://商店
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1397);
                StoreDetailActivity.launch(getActivity(), "" + shopList.get(position).getId());
                break;
        }
    }

    @Override
    public void onItemClick(com.elnovia.ticket.widget.horizontallistview.AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hlv_movie://电影
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1118);
                // Same handling as the platform-list variant above. HListView reports its clicks
                // through this overload.
                MovieInRecommendInfo movieInRecommendInfo = movieList.get(position);
                MovieItem movieItem = new MovieItem();
                movieItem.setFilmId(movieInRecommendInfo.getFilmId());
                movieItem.setFilmName(movieInRecommendInfo.getFilmName());
                movieItem.setFilmImg(movieInRecommendInfo.getFilmImg());
                MovieDetailActivity.start(getActivity(), movieItem, RecommendMainFragment.class.getSimpleName());
                break;
            case R.id.hlv_show://演出
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1120);
                ShowInRecommendInfo bean = showList.get(position);
                ConcertDetailActivity.start(getActivity(), bean.getShowId());
                break;
            case R.id.hlv_shop://商店
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1397);
                StoreDetailActivity.launch(getActivity(), "" + shopList.get(position).getId());
                break;
        }
    }

    @Override
    public void onLoginSuccess(boolean closeAll) {
        hideWaitingDialog();
        if (refreshScrollView != null) {
            Logger.getInstance().debug("show", "postDelayed");
            // Reloads after login so the home data is requested again with the new session.
            pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onLoginFail(boolean closeAll) {
        hideWaitingDialog();
    }

    @Override
    public void onReload() {
        // Reloads after 800 ms. Meanwhile the city label is refreshed right away, and the middle
        // view's padding is resynced to the new left text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshScrollView != null) {
                    Logger.getInstance().debug("show", "postDelayed");
                    pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 800);
        if (titleBar != null) {
            titleBar.setLeftResources(R.drawable.arrow_down_black_new, AppConstants.cityName, RedTitleBarLayout.ContentType.ALL);
            titleBar.syncMiddlePadding();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUnreadCount();
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the user closes the WiFi info, every later broadcast is ignored.
            if (userClosedWifi) return;//用户关闭后不再显示WiFi信息
            if (intent.getAction().equals("com.elnovia.ticket.wifi_action")) {
                final boolean success = intent.getBooleanExtra("result", false);
                // A successful broadcast with no WifiInfo leaves the layout as it was. An
                // unsuccessful one hides it.
                if (success) {
                    WifiInfo wifiInfo = intent.getParcelableExtra("wifiInfo");
                    if (wifiInfo != null)//检测到无线网络
                    {
                        wifiInfoLayout.setVisibility(View.VISIBLE);
                        String netWorkName = wifiInfo.getName();
                        // The network name is appended only when it is non-empty.
                        String wifiContentText = (!TextUtils.isEmpty(netWorkName)) ? "当前有可用的免费WIFI: " + netWorkName : "当前有可用的免费WIFI";
                        wifiInfoText.setText(wifiContentText);
                        wifiInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1071);
                                startActivity(new Intent(getActivity(), WifiActivity.class));
                            }
                        });
                    }
                } else {
                    wifiInfoLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private void updateWifiVisibility() {
        // The strip is shown only while there is no network. It is called from initView and on
        // each NetWorkStatusChangeReceiver event.
        boolean hasNetwork = CommonUtils.isNetworkAvailable();
        if (!hasNetwork)
            wifiLayout.setVisibility(View.VISIBLE);
        else {
            wifiLayout.setVisibility(View.GONE);
        }
    }

    private boolean userClosedWifi = false;

    /**
     * With no data loaded, a tap only triggers a refresh. When sign-in is open and the user is
     * logged in, the web page opens if a URL exists, otherwise the first-step screen opens. Any
     * other status shows a toast.
     */
    public void onSignClick() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1053);
        if (recommendInfo != null) {
            if (recommendInfo.getSigninStatus() == ActivityChannelInfo.STATUS_OPEN) {

                if (!isNeedLogin()) {
                    if (hasSigninUrl()) {
                        SignUpWebViewActivity.startActivity(getActivity(), recommendInfo.getSigninUrl(), getString(R.string.str_sign), true);
                    } else {
                        SignFirstStepActivity.start(getActivity());
                    }
                }
            } else
                CommonUtils.showToast("即将上线，敬请期待");
        } else if (refreshScrollView != null) {
            Logger.getInstance().debug("show", "postDelayed");
            pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Makes the first-visibility reload in setUserVisibleHint happen once, and only after the view
     * exists.
     */
    private boolean firstVisible = true;

    public void showRecommendDialog(final AdItem adItem) {
        if (registerSuccess) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1402);
        } else {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1401);
        }

        // Clearing dialogShown and cancelling the pending evaluateRunnable stops the rating prompt
        // from appearing over the ad. canShowDialog stops later refreshes from reopening it.
        dialogShown = false;
        handler.removeCallbacks(evaluateRunnable);
        canShowDialog = false;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_recomment_layout, null);
        scanPayDialog.setCanceledOnTouchOutside(false);
        scanPayDialog.setContentView(view);
        Resources resources = getActivity().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        scanPayDialog.showWithGravity(Gravity.CENTER);
        ImageView closeImage = (ImageView) view.findViewById(R.id.dialog_recomment_image_close);
        NetworkImageView mImage = (NetworkImageView) view.findViewById(R.id.dialog_recomment_image);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_backgroud);

        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The box is 0.75 of the screen width; its height is that width divided by the image
        // ratio, plus 30 dp. Example: with a 1080 px screen and "a_600x800.png" (ratio 0.75), the
        // box is 810 px wide and 1080 px plus 30 dp tall.
        layout.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.75);
        layout.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.75 / getImageRatio(adItem.getAdvImg()) + ScreenUtils.dpToPx(30));
        mImage.setDefaultImageResId(R.drawable.recommend_dialog_default);
        mImage.setImageUrl(adItem.getAdvImg(), QBaoApplication.getInstance().getImageLoader());
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing re-arms dialogShown and re-checks the rating schedule. The image click
                // below does the same after opening the ad target.
                scanPayDialog.dismissIfShowing();
                dialogShown = true;
                checkEvaluate();

            }
        });
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1403);
                ViewInitHelper.clickBanner(getActivity(), adItem, ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND_ADV_DIALOG);

                scanPayDialog.dismissIfShowing();
                dialogShown = true;
                checkEvaluate();
            }
        });
    }


    /**
     * One shared handler is used so that showRecommendDialog can cancel an evaluateRunnable posted
     * earlier.
     */
    private Handler handler = new Handler();
    private Runnable evaluateRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only when no popup ad is open, then clears the flag so that a second queued run
            // does nothing.
            if (dialogShown) {
                showEvaluateDialog();
                dialogShown = false;
            }
        }
    };

    private void checkEvaluate() {
        PrefsHelper prefsHelper = PrefsHelper.open("client");
        long time = prefsHelper.getLong(AppConfig.KEY_EVALUATE_TIME, 0);
        // Precedence: && binds tighter than ||, so this reads time == 0 OR (time != -1 AND at
        // least one day has passed). 0 means never answered, -1 means opted out for good, and
        // anything else is a "later" timestamp. For example, "later" 23 h ago is skipped, while 25
        // h ago schedules the prompt after 5 s.
        if (time == 0 || time != -1 && System.currentTimeMillis() - time >= 1 * 24 * 60 * 60 * 1000) {
            handler.postDelayed(evaluateRunnable, 5000);
        }
    }

    /**
     * Each choice writes KEY_EVALUATE_TIME: "go to" and "no thanks" store -1 so checkEvaluate
     * never schedules the prompt again, while "later" stores now, which restarts the one-day wait.
     */
    private void showEvaluateDialog() {
        final MultipleChoiceDialog dialog = new MultipleChoiceDialog(mContext);
        dialog.setTitle(R.string.str_evaluate_title);
        dialog.addContentResource(R.string.str_evaluate_content);
        dialog.setFirstChoice(CommonUtils.getResString(R.string.str_evaluate_go_to), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper prefsHelper = PrefsHelper.open("client");
                prefsHelper.putLong2(AppConfig.KEY_EVALUATE_TIME, -1);
                dialog.dismiss();
                try {
                    // Opens this app's page through a market URI. If no activity can handle the
                    // URI, the catch shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // 打开应用商店失败 可能是没有手机没有安装应用市场
                    CommonUtils.showToast("没有应用商店");
                }
            }
        }).setSecondChoice(CommonUtils.getResString(R.string.str_evaluate_later), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper prefsHelper = PrefsHelper.open("client");
                prefsHelper.putLong2(AppConfig.KEY_EVALUATE_TIME, System.currentTimeMillis());
                dialog.dismiss();
            }
        }).setThirdChoice(CommonUtils.getResString(R.string.str_evaluate_no_thanks), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper prefsHelper = PrefsHelper.open("client");
                prefsHelper.putLong2(AppConfig.KEY_EVALUATE_TIME, -1);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setViewFlow() {
        super.setViewFlow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // firstVisible is cleared inside the runnable only when refreshScrollView exists. If
            // the view is not built yet, the next visible call tries again.
            if (firstVisible) {
                Logger.getInstance().debug("show", "RecommendMainFragment.isVisibleToUser=" + isVisibleToUser);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshScrollView != null) {
                            Logger.getInstance().debug("show", "postDelayed");
                            // The empty view shows only when no cached data was drawn; it is then
                            // reset to state 0 before the reload.
                            if (recommendInfo != null) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            emptyView.setState(0);
                            pullToRefreshHelper.resetAndReload();
                            firstVisible = false;
                        }
                    }
                }, 500);
            }
        }
    }
}
