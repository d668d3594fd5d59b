/*
 * Loads one product by the id given to start and shows its images in an auto-scrolling banner, its
 * name, profile, prices, sold count and an introduction page in a WebView. initView configures the
 * title bar, image area and WebView, then initBanner reads the goods id, which requestDetail sends
 * in the detail POST. The reply arrives in handleResponse as message 1, and onDetailLoaded builds
 * a GoodsOrderInfo on the first model with quantity 1. The buy button opens GoodsModelSelector
 * with that order, and the selector reports changes through onOrderChanged, which replaces
 * orderInfo and redraws the prices.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.goods.GoodsDetailInfo;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.goods.adapter.BannerAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.elnovia.ticket.widget.viewpageindicator.CirclePageIndicator;

/**
 * 商品详情页<br>
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, GoodsModelSelector.OnOrderChangeListener {

    // Request ID
    private final int initialType = 1;
    // 详情请求参数：商品 ID
    private static final String KEY_GOODS_ID = "goods_id";

    private PullToRefreshScrollView scrollView;
    private FrameLayout imageContainer;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private TextView goodsNameText;
    /** 画线价 */
    private TextView oldPriceText;
    /** 现价 */
    private TextView nowPriceText;
    /** 已售数量 */
    private TextView soldText;
    private TextView contentText;
    private WebView detailWebView;
    private LinearLayout buyNowLayout;

    private BannerAdapter bannerAdapter;
    private GoodsDetailInfo detailInfo;
    /** 订单信息 */
    private GoodsOrderInfo orderInfo;
    /** 商品 ID */
    private String goodsId;

    private int sizeLimit = 40;
    /**
     * Created on the first buy click and reused afterwards, so it keeps the orderInfo it was
     * constructed with.
     */
    GoodsModelSelector specDialog;

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsDetailActivity.class);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_detail_activity;
    }

    @Override
    public void initView(View rootView) {
        // titleBar (customize)
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        // The bar gets a transparent default look with a white back arrow and a white custom look
        // with a black arrow and title, tied to the scroll view below with a scroll height of 200.
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddleText("", getResources().getColor(R.color.white));
        titleBarLayout.setCustomLeftMainContent(R.drawable.arrow_back_black, -100, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomMiddleText("商品详情", getResources().getColor(R.color.color_525252));
        titleBarLayout.setCustomBackground(getResources().getColor(R.color.white), true);
        titleBarLayout.setScrollHeight(200);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.ptrsv_main);
        imageContainer = (FrameLayout) findViewById(R.id.fl_goods_img);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.asvp_goods_img);
        bannerIndicator = (CirclePageIndicator) findViewById(R.id.cpi_goods_img);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        oldPriceText = (TextView) findViewById(R.id.tv_price_old);
        nowPriceText = (TextView) findViewById(R.id.tv_price_now);
        soldText = (TextView) findViewById(R.id.tv_sold_amount);
        contentText = (TextView) findViewById(R.id.tv_goods_content);
        detailWebView = (WebView) findViewById(R.id.wv_goods_detail);
        buyNowLayout = (LinearLayout) findViewById(R.id.ll_buy_now);
        // 初始化 PullToRefreshScrollView
        ViewInitHelper.initPullToRefreshScrollView(scrollView);
        // 图片区域高度：屏幕宽度减去 25dp
        imageContainer.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() -
                ScreenUtils.dpToPx(25.0F));

        // The detail page gets DOM storage and JavaScript, zoom, a wide viewport in overview mode
        // with single-column layout, no cache, and geolocation.
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.getSettings().setBuiltInZoomControls(true);
        detailWebView.getSettings().setSupportZoom(true);
        detailWebView.getSettings().setUseWideViewPort(true);

        detailWebView.getSettings().setLoadWithOverviewMode(true);
        detailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
        detailWebView.getSettings().setUseWideViewPort(true);
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        detailWebView.getSettings().setGeolocationEnabled(true);

        titleBarLayout.setScrollView(scrollView);

        // Initial
        initBanner();
        bindBuyNow();
        requestDetail();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void handleResponse(Message msg) {
        switch (msg.what) {
            case initialType:
                onDetailLoaded(msg);
                break;
            default:
                break;
        }
        // The dialog is hidden after dispatch for every message id, handled or not.
        hideWaitingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_buy_now:
                // Does nothing until a detail with models has loaded, which is also the only time
                // orderInfo exists.
                if (detailInfo != null && detailInfo.getProductModels() != null && !detailInfo.getProductModels().isEmpty()) {
                    if (specDialog == null) {
                        specDialog = new GoodsModelSelector(this, orderInfo);
                    }
                    // The listener is set again on each click, so a reused dialog still reports to
                    // this activity.
                    specDialog.setOnOrderChangeListener(this);
                    specDialog.showPopup(scrollView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderChanged(final GoodsOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        bindPrice();
    }

    private void initBanner() {
        goodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        // Banner loops through its images every 2000 ms, with the indicator bound to the same
        // pager.
        bannerAdapter = new BannerAdapter(mContext, bannerPager, bannerIndicator);
        bannerAdapter.setBannerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_RECOMMEND);
        bannerAdapter.setLoopEnabled(true);
        bannerPager.setInterval(2000L);
        bannerPager.setCycle(true);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        bannerPager.startAutoScroll();
    }

    private void onDetailLoaded(final Message msg) {
        detailInfo = (GoodsDetailInfo) ((ResultObject) msg.obj).getData();
        if (detailInfo != null) {
            // Images are replaced only when the list is non-empty; otherwise the adapter keeps
            // what it had.
            if (detailInfo.getProductImgList() != null && !detailInfo.getProductImgList().isEmpty()) {
                bannerAdapter.setImageUrls(detailInfo.getProductImgList());
            }
            goodsNameText.setText(detailInfo.getProductName());
            contentText.setText(detailInfo.getProductProfile());
            //加载webView显示
            if (!TextUtils.isEmpty(detailInfo.getProductIntroduce())) {
                detailWebView.loadUrl(detailInfo.getProductIntroduceWapUrl());
            }
            // Without models no order is built, prices stay unbound and the buy button stays
            // inert.
            if (detailInfo.getProductModels() != null && !detailInfo.getProductModels().isEmpty()) {
                buildOrder();
                bindPrice();
            }
        }
    }

    private void bindBuyNow() {
        buyNowLayout.setOnClickListener(this);
    }

    private void bindPrice() {
        nowPriceText.setText(CommonUtils.getFormattedString(R.string.str_movie_price, new Object[]{CommonUtils.formatPrice(orderInfo.getCurrentGoodsModel().getSalePrice(), true, false)}));
        oldPriceText.setText(ViewInitHelper.getOldPrice(CommonUtils.formatPrice(orderInfo.getCurrentGoodsModel().getPrice(), true, false)));
        soldText.setText(CommonUtils.getFormattedString(R.string.str_alreay_sold_amount, new Object[]{orderInfo.getGoodsDetailInfo().getProductSaleCount() + ""}));
        // The struck price is hidden when the list price is 0 or equals the sale price, e.g. 5000
        // against 5000 is hidden and 5000 against 3990 is shown.
        if (orderInfo.getCurrentGoodsModel().getPrice() == 0 || orderInfo.getCurrentGoodsModel().getPrice() == orderInfo.getCurrentGoodsModel().getSalePrice()) {
            oldPriceText.setVisibility(View.GONE);
        } else {
            oldPriceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults to the first model at quantity 1, with the detail attached, since bindPrice reads
     * the current model and the detail's sale count.
     */
    private void buildOrder() {
        orderInfo = new GoodsOrderInfo();
        orderInfo.setBuyAmount(1);
        orderInfo.setCurrentGoodsModelIndex(0);
        orderInfo.setCurrentGoodsModel(detailInfo.getProductModels().get(0));
        orderInfo.setGoodsDetailInfo(detailInfo);
    }

    private void requestDetail() {
        showWaiting();
        // POST
        ApiRequest productsRequest = new ApiRequest(1, ApiEndpoints.productDetailUrl, getSuccessListener(initialType, GoodsDetailInfo.class), getErrorListener(initialType));
        productsRequest.addParam("id", goodsId);
        executeRequest(productsRequest);
    }
}
