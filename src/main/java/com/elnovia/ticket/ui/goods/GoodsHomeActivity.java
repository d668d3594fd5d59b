/*
 * Shows the mall home screen: a pull-to-refresh list whose header holds an ad banner carousel, a
 * paged row of icon entrances, three promo tiles over a background image, and below them the
 * recommended products. initView sets up the title bar, list and header, then bindViews builds
 * both pager adapters before requestHomeData sends the single page request under what code 16.
 * handleResponse stores the returned GoodMallInfo and renderData fills each header section in
 * turn, finishing with renderRecommend, which refills the product list. hasContent records whether
 * any section has been shown, so empty or failed responses only switch to the empty view while the
 * screen has nothing to show.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.goods.GoodMallInfo;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.goods.adapter.GoodsHomeAdapter;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.recommend2.IconPagerAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.elnovia.ticket.widget.viewpageindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GoodsHomeActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    private LinearLayout lifeItemLayout;
    private NetworkImageView lifeItem1Image;
    private NetworkImageView lifeItem2Image;
    private NetworkImageView lifeItem3Image;

    private EmptyViewLayout emptyView;

    private PullToRefreshRecyclerView refreshRecycler;

    private AutoScrollViewPager bannerPager;
    private AutoScrollViewPager iconPager;
    private CircleIndicator bannerIndicator;
    private CircleIndicator iconIndicator;
    private NetworkImageView bgImage;

    private GridLayoutManager gridLayoutManager;

    private BannerPagerAdapter bannerAdapter;
    private IconPagerAdapter iconAdapter;
    private GoodsHomeAdapter recommendAdapter;
    /**
     * The same list object handed to GoodsHomeAdapter in initView; renderRecommend clears and
     * refills it in place rather than assigning a new list, then notifies the adapter.
     */
    private ArrayList<GoodMallInfo.RecommendProductsBean> recommendList = new ArrayList<>();
    /**
     * Starts as an empty object and is replaced in handleResponse by the response data, which may
     * be null; renderData checks for null before touching it.
     */
    private GoodMallInfo goodMallInfo = new GoodMallInfo();

    private FrameLayout bannerContainer, iconContainer;


    private View headerView;

    /**
     * Only ever set to true, by renderData or renderRecommend when a section has data, so after
     * one successful load later errors leave the old content on screen instead of the empty view.
     */
    private boolean hasContent = false;  // 无数据为false；有数据为true

    public static void start(Context from) {
        Intent intent = new Intent(from, GoodsHomeActivity.class);
        from.startActivity(intent);
    }

    /**
     * Must run after the header is inflated and before any response arrives, because renderData
     * uses the banner and icon adapters created by the two setup calls here.
     */
    private void bindViews(View view) {
        bannerPager = (AutoScrollViewPager) $(view, R.id.vp_banner);
        iconPager = (AutoScrollViewPager) $(view, R.id.icon_vp_viewpager);
        bannerIndicator = (CircleIndicator) $(view,R.id.indicator_banner);
        iconIndicator = (CircleIndicator) $(view,R.id.icon_indicator);
        bgImage = (NetworkImageView) $(view,R.id.icon_bg);

        lifeItemLayout = (LinearLayout) $(view, R.id.life_item_linear);
        lifeItem1Image = (NetworkImageView) $(view, R.id.life_item_1);
        lifeItem2Image = (NetworkImageView) $(view, R.id.life_item_2);
        lifeItem3Image = (NetworkImageView) $(view, R.id.life_item_3);

        bannerContainer = (FrameLayout) $(view,R.id.fl_banner);
        iconContainer = (FrameLayout) $(view,R.id.fl_icon_layout);

        // The banner area is half the screen width tall, e.g. a 1080 px wide screen gives a 540 px
        // banner.
        bannerContainer.getLayoutParams().height= (int) (ScreenUtils.getScreenWidth()*0.5);

        setupIconPager();
        setupBannerPager();

    }

    @Override
    public void initView(View root) {

        //埋点统计
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1489);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("有票商城");
        titleBarLayout.setDefaultMainRightResources("更多");

        emptyView = (EmptyViewLayout) $(R.id.emptyViewLayout);

        refreshRecycler = (PullToRefreshRecyclerView) $(R.id.recyclerview);
        refreshRecycler.setScrollingWhileRefreshingEnabled(false);
        // pullToRefreshHelper is set here rather than declared in this class; handleResponse and
        // handleResponseError call finishRefresh on it, so it must exist before the first request
        // is sent.
        pullToRefreshHelper = new PullRefreshFooter(refreshRecycler);
        ViewInitHelper.initPullToRefreshRecycler(refreshRecycler);
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);


        gridLayoutManager = new GridLayoutManager(this, 2);
        // The list uses a single-column vertical LinearLayoutManager; the header and the
        // recommended products scroll together in it.
        refreshRecycler.getRefreshableView().setLayoutManager(
                new LinearLayoutManager(this));

        refreshRecycler.getRefreshableView().setHasFixedSize(true);

        //首区域Header
        headerView = LayoutInflater.from(this).inflate(R.layout.good_header_layout, null);

        //推荐区域
        recommendAdapter = new GoodsHomeAdapter(this, recommendList);
        // The header is registered on the adapter before the adapter is attached, and bindViews
        // below looks up the banner, icon and tile views inside this inflated header.
        recommendAdapter.addHeaderView(headerView);
        refreshRecycler.getRefreshableView().setAdapter(recommendAdapter);

        // bindViews comes before loadInitialData so the adapters exist when the response is
        // rendered.
        bindViews(headerView);
        loadInitialData();
        bindListeners();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        refreshRecycler.setOnRefreshListener(this);

        //空布局可点击button监听
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int buttonCode) {
                // Retry from the empty view repeats the same home request.
                requestHomeData();
            }
        });

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title button opens the goods list with no type id, so that screen
                // falls back to type "0".
                GoodsListActivity.start(GoodsHomeActivity.this);
            }
        });
    }


    /**
     * 初次加载数据
     */
    private void loadInitialData() {
        requestHomeData();
    }

    /**
     * 请求本页面的信息
     */

    private void requestHomeData() {
        // The what code 16 ties both listeners to the case 16 branch in handleResponse; the
        // waiting dialog is hidden there or in handleResponseError.
        showWaiting();
        executeRequest(new ApiRequest(1, ApiEndpoints.mallIndexUrl,
                getSuccessListener(16, GoodMallInfo.class),
                getErrorListener(16)));

    }


    /**
     * 渲染
     */
    private void renderData() {
        // A null GoodMallInfo means the response carried no data; that case shows the empty view
        // in state 3.
        if (goodMallInfo != null) {
            emptyView.setVisibility(View.GONE);
            refreshRecycler.setVisibility(View.VISIBLE);

            //广告轮播图
            List advList = goodMallInfo.getAdvList();
            // The banner is shown only with at least one ad; the indicator is attached to the
            // pager after the adapter receives the ads.
            if (advList != null && advList.size() > 0) {
                hasContent = true;
                bannerContainer.setVisibility(View.VISIBLE);
                bannerAdapter.setAds(advList);
                bannerIndicator.setViewPager(bannerPager);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }


            //icon入口
            ArrayList<IconEntranceInfo> functionList = goodMallInfo.getFunctionList();
            if (functionList != null && functionList.size() > 0) {
                hasContent = true;
                iconContainer.setVisibility(View.VISIBLE);
                // The chunks produced by ViewInitHelper.subLists with a size of 4 become the icon
                // adapter's pages, and the container is fixed at 90 dp converted to pixels.
                iconAdapter.setPages(ViewInitHelper.subLists(functionList, 4));
                iconContainer.getLayoutParams().height = (int) ScreenUtils.dpToPx(90);
                iconIndicator.setViewPager(iconPager);

            } else {
                iconContainer.setVisibility(View.GONE);
            }


            //推荐商品数据绑定
            recommendAdapter.notifyDataSetChanged();


            //三张广告，以及背景图片
            final  GoodMallInfo.AdvPicBean advPic = goodMallInfo.getAdvPic();
            // advPic supplies all four images: picb, picc and picd for the three tiles, pica for
            // the background behind the icon area.
            if (advPic != null) {
                hasContent = true;
                lifeItemLayout.setVisibility(View.VISIBLE);
                // The first tile is 0.725 of half the screen width tall and the other two 0.36 of
                // it, e.g. on a 1080 px screen 391 px and 194 px after truncation.
                lifeItem1Image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.725 / 2);
                lifeItem1Image.setImageUrl(advPic.getPicbPath(), QBaoApplication.getInstance().getImageLoader());
                lifeItem1Image.setOnClickListener(this);
                lifeItem2Image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.36 / 2);
                lifeItem2Image.setImageUrl(advPic.getPiccPath(), QBaoApplication.getInstance().getImageLoader());
                lifeItem2Image.setOnClickListener(this);
                lifeItem3Image.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.36 / 2);
                lifeItem3Image.setImageUrl(advPic.getPicdPath(), QBaoApplication.getInstance().getImageLoader());
                lifeItem3Image.setOnClickListener(this);
                // 背景图片
                bgImage.setImageUrl(advPic.getPicaPath(),QBaoApplication.getInstance().getImageLoader());
                // 第一张广告链接
                lifeItem1Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTMLViewerActivity.startActivity(
                                GoodsHomeActivity.this, new HtmlViewConfig(advPic.getPicbLink()));
                    }
                });

                // 第二张广告链接
                lifeItem2Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTMLViewerActivity.startActivity(
                                GoodsHomeActivity.this, new HtmlViewConfig(advPic.getPiccLink()));
                    }
                });
                // 第三张广告链接
                lifeItem3Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTMLViewerActivity.startActivity(
                                GoodsHomeActivity.this, new HtmlViewConfig(advPic.getPicdLink()));
                    }
                });

            } else {
                lifeItemLayout.setVisibility(View.GONE);
            }

            // Runs after the other sections so hasContent already reflects them when
            // renderRecommend decides whether to show the empty view.
            renderRecommend();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(3);
        }
    }


    /**
     * 推荐商品
     */
    private void renderRecommend() {
        // 有票推荐

        List<GoodMallInfo.RecommendProductsBean> recommendProducts = goodMallInfo.getRecommendProducts();

        // 接口请求回来的数据为null
        if (recommendProducts == null) {
            if (!hasContent) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(3);
            }
        } else {
            hasContent = true;
            recommendList.clear();
            recommendList.addAll(recommendProducts);
            recommendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化图标入口轮播
     */
    public void setupIconPager() {
        // Built with no initial data; the pages arrive later through setPages in renderData, and
        // the pager wraps around in both directions.
        iconAdapter = new IconPagerAdapter(mContext, iconPager, null, 5);
        iconPager.setCycle(true);
        iconAdapter.setInfinite(true);
        iconPager.setAdapter(iconAdapter);
    }

    /**
     * 初始化广告轮播
     */
    public void setupBannerPager() {
        bannerAdapter = new BannerPagerAdapter(mContext, bannerPager, null);
        bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_LIFE_SERVICES);
        bannerAdapter.setInfinite(true);
        bannerAdapter.setType(1);

        // Auto scroll starts here with a 2000 ms interval, before any ads have been loaded.
        bannerPager.setInterval(2 * 1000);
        bannerPager.setCycle(true);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.startAutoScroll();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_home;
    }

    /**
     * Every successful response first closes the waiting dialog and both refresh indicators, then
     * only what code 16 is rendered.
     */
    @Override
    public void handleResponse(Message msg) {
        super.handleResponse(msg);
        hideWaitingDialog();

        pullToRefreshHelper.finishRefresh();
        refreshRecycler.onRefreshComplete();

        ResultObject resultObj = (ResultObject) msg.obj;

        switch (msg.what) {
            case 16:
                goodMallInfo = (GoodMallInfo) resultObj.getData();
                renderData();
                break;
        }


    }

    /**
     * 处理接口请求异常
     */
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullToRefreshHelper.finishRefresh();
        refreshRecycler.onRefreshComplete();
        if (!hasContent) {
            refreshRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(1);
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull down reloads the whole page with the same request as the first load.
        requestHomeData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

}
