/*
 * Shows one store's detail page: it reads the store id from the launching intent, fetches the
 * store record, renders it, and for open stores then fetches and renders the store's coupons.
 * initView binds the views and calls adjustRatingBarHeight, which starts loadStoreInfo. Responses
 * come back through handleResponse, keyed by the request codes; it stores the result in storeInfo
 * or couponModel and calls the matching render method. Claiming a coupon sends a bind request, and
 * a successful bind reloads the coupon list. Clicks do nothing until storeInfo is set; after that
 * they open the info, map, call, album or payment screens.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.ReduceDescModel;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.order.ShopPayActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.ScrollListView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * o2o详情页
 *
 */
public class StoreDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Hidden when the store is not open, so that only the empty view's closed-store content
     * remains.
     */
    private LinearLayout storeDetailLayout;
    /**
     * 店铺详情及活动展示ListView
     */
    private ScrollListView couponListView;
    /**
     * 购买按钮layout
     */
    private LinearLayout buyButtonLayout;
    /**
     * 空数据或缺省页
     */
    private EmptyViewLayout emptyViewLayout;
    /**
     * 包裹全部内容的ScrollView
     */
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * 优惠券layout
     */
    private LinearLayout couponTipLayout;
    /**
     * 钱宝券消费按钮
     */
    private LinearLayout qbaoCouponPayLayout;

    /**
     * 头部图片
     */
    private NetworkImageView topImageView;
    /**
     * 查看相册入口ImageView
     */
    private NetworkImageView storeImageView;
    /**
     * Shows the store score halved; adjustRatingBarHeight sets its height from the star drawable's
     * height.
     */
    private RatingBar ratingBar;

    /**
     * 店铺信息layout
     */
    private RelativeLayout storeInfoLayout;
    /**
     * 店铺地址layout
     */
    private RelativeLayout addressLayout;
    /**
     * 电话客服layout
     */
    private RelativeLayout contactServiceLayout;

    /**
     * 店铺服务标签
     */
    private FlowLayout serviceFlowLayout;

    private TextView nameText;
    private TextView avgText;
    private TextView typeText;
    private TextView addressText;
    private TextView contactText;
    private TextView openTimeText;
    private TextView buyDiscountText;
    private TextView couponBuyText;
    private TextView remarksText;
    /**
     * 立即购买
     */
    private TextView buyNowText;
    /**
     * Shown in place of both buy entries when getIsInOpenHours is not "1".
     */
    private TextView closeText;
    /**
     * Filled with the store's rate plus a percent sign, only when isSupportBaoq is true.
     */
    private TextView qbaoAmountRateText;

    /**
     * 图片数量
     */
    private TextView pictureCountText;
    /**
     * 打折layout
     */
    private LinearLayout discountLayout;
    /**
     * 打折
     */
    private TextView discountText;

    /**
     * 优惠活动信息layout
     */
    private LinearLayout reduceLayout;

    private LinearLayout storeAddressLayout;
    private LinearLayout customerServiceLayout;
    private LinearLayout serviceLayout;
    private LinearLayout openTimeLayout;
    private LinearLayout remarksLayout;
    /**
     * Visible only when the discount is set, is not 10, and the store is within open hours.
     */
    private LinearLayout buyDiscountLayout;

    /**
     * Null until the store-info response arrives; onClick returns early and renderStoreInfo
     * finishes the page while it is null.
     */
    private StoreInfo storeInfo = null;
    /**
     * Holds the coupons in getListData; it is replaced on every coupon-list response and read only
     * by renderCoupons.
     */
    private CouponModel couponModel = null;
    /**
     * Read from the "store_id" extra in initView; a null or empty value finishes the activity
     * before any request is made.
     */
    private String storeId = "";

    /**
     * Request codes come back as msg.what, so handleResponse and handleResponseError can tell
     * which request answered; the three values must stay distinct.
     */
    private final int requestStoreInfo = 1;
    private final int requestCouponList = 2;
    private final int requestCouponBind = 3;

    /**
     * Stores the id under "store_id", the key initView reads; a null or empty id makes the page
     * close with a toast as soon as it opens.
     */
    public static void launch(Context context, String storeId) {
        Intent intent = new Intent();
        intent.setClass(context, StoreDetailActivity.class);
        intent.putExtra("store_id", storeId);
        context.startActivity(intent);
    }

    private void showCouponDialog(final CouponModel models) {
        final View infoLinearLayout = LayoutInflater.from(this).inflate(R.layout.cinema_big_sale_info, null);

        final ImageView titleImageView = (ImageView) infoLinearLayout.findViewById(R.id.iv_title);
        final TextView knowTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_i_know);
        final TextView titleTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_title);
        final TextView timeTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_time);
        final TextView descTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_description);
        titleImageView.setImageResource(R.drawable.store_coupon_icon);
        descTextView.setMovementMethod(new ScrollingMovementMethod());
        titleTextView.setText(models.getBillName());
        timeTextView.setText(CommonUtils.formatString(R.string.str_big_sale_time, models.getStartDate() + "~" + models.getEndDate()));
        descTextView.setText(models.getBillDesc());

        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setButtonStyle(3);
        dialog.addContentView(infoLinearLayout);
        knowTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Same layout as showCouponDialog but with the activity icon, and each end of the range joins
     * date and time, e.g. "startDate startTime~endDate endTime".
     */
    private void showReduceDialog(final ReduceDescModel models) {
        final View infoLinearLayout = LayoutInflater.from(this).inflate(R.layout.cinema_big_sale_info, null);

        final ImageView titleImageView = (ImageView) infoLinearLayout.findViewById(R.id.iv_title);
        final TextView knowTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_i_know);
        final TextView titleTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_title);
        final TextView timeTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_time);
        final TextView descTextView = (TextView) infoLinearLayout.findViewById(R.id.tv_description);
        titleImageView.setImageResource(R.drawable.store_activity_icon);
        descTextView.setMovementMethod(new ScrollingMovementMethod());
        titleTextView.setText(models.getName());
        timeTextView.setText(CommonUtils.formatString(R.string.str_big_sale_time, models.getStartDate() + " " + models.getStartTime() + "~" + models.getEndDate() + " " + models.getEndTime()));
        descTextView.setText(models.getDesc());

        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setButtonStyle(3);
        dialog.addContentView(infoLinearLayout);
        knowTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Shows the waiting dialog and sends the bill id; a success reaches handleResponse as
     * requestCouponBind, which reloads the coupon list so the rows show their new catch status.
     */
    private void bindCoupon(final String billId) {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopBillCenterBindingUrl, getSuccessListener(
                requestCouponBind, CouponBindResult.class),
                getErrorListener(requestCouponBind));
        request.addParam("billid", billId);
        executeRequest(request);
    }

    /**
     * All of these views share this activity's onClick, which dispatches by view id; the two buy
     * texts fall into the same case.
     */
    private void bindClickListeners() {
        storeInfoLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        contactServiceLayout.setOnClickListener(this);
        storeImageView.setOnClickListener(this);
        couponBuyText.setOnClickListener(this);
        buyNowText.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    /**
     * Opens the waiting dialog; the requestStoreInfo branches of handleResponse and
     * handleResponseError hide it again.
     */
    private void loadStoreInfo() {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopGetUrl, getSuccessListener(requestStoreInfo,
                StoreInfo.class), getErrorListener(requestStoreInfo));
        request.addParam("", storeId);
        executeRequest(request);
    }

    /**
     * Asks for page 1 with a page size of 100, so a single request supplies the whole list that
     * renderCoupons draws; unlike the other requests, it opens no waiting dialog.
     */
    private void loadCouponList() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopBillListUrl, getSuccessListener(
                requestCouponList, CouponModel.class),
                getErrorListener(requestCouponList));
        request.addParam("shopId", storeId);
        request.addParam("pageIndex", "1");
        request.addParam("pageNum", "100");
        executeRequest(request);
    }

    /**
     * Has three outcomes: with no data it shows a toast and finishes; with a store that is not
     * open it shows the closed-store empty page; otherwise it requests coupons and fills every
     * section of the page.
     */
    private void renderStoreInfo() {
        if (storeInfo == null) {
            emptyViewLayout.setVisibility(View.GONE);
            CommonUtils.showToast(R.string.none_data_in_server);
            finish();
            return;
        }

        if (storeInfo.isScanPay()) {
            couponBuyText.setText("");
            buyNowText.setText("");
        } else {
            couponBuyText.setText("");
            buyNowText.setText("");
        }

        // Closed store: the detail content is hidden and the title bar is switched to a white
        // background with a black back arrow, so it stays readable over the empty page.
        if (!storeInfo.isOpen()) {
            storeDetailLayout.setVisibility(View.GONE);
            titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
            titleBarLayout.setDefaultBackground(getResources().getColor(R.color.white), true);
            //缺省页赋值
            emptyViewLayout.setBtnTitle("");
            emptyViewLayout.setEmptyContent(5, "\n\u8be5\u95e8\u5e97\u5df2\u5173\u95ed\uff0c\u8bf7\u53bb\u5176\u4ed6\u5e97\u901b\u901b\u5427\uff5e");

            // The empty page's button returns to MainTabActivity with "tab_change" set to 0 and
            // finishes this page.
            emptyViewLayout.setButtonClickListener(new EmptyViewLayout.ListenerButtonClickListener() {
                @Override
                public void buttonClickListener(View view, int how) {
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    intent.putExtra("tab_change", 0);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainTabActivity is already in the task,
                    // every activity above it, this one included, is removed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // Coupons are requested only for open stores, so couponTipLayout stays empty for
            // closed ones.
            loadCouponList(); //加载优惠券信息
            //清空缺省页信息
            emptyViewLayout.setVisibility(View.GONE);
            buyButtonLayout.setVisibility(View.VISIBLE);

            String score = storeInfo.getScore();
            if (TextUtils.isEmpty(score)) {
                score = "0";
            }
            // An empty score becomes "0" and a rating of 0; any other value is halved, e.g. "8.6"
            // gives 4.3 stars. A score that does not parse as a number throws
            // NumberFormatException here.
            ratingBar.setRating(Float.parseFloat(score) == 0 ? 0 : Float.parseFloat(score) / 2);
            titleBarLayout.setMiddleTitle(storeInfo.getStoreName(), getResources().getColor(R.color.color_525252));
            topImageView.setImageUrl(storeInfo.getFacePicture(), QBaoApplication.getInstance().getImageLoader(), true, 10, false);
            storeImageView.setDefaultImageResId(R.drawable.travel_item_default);
            storeImageView.setImageUrl(storeInfo.getFacePicture(), QBaoApplication.getInstance().getImageLoader());

            // The count adds one for the face picture: "a.jpg,b.jpg" gives 3. The isEmpty check
            // matters because splitting an empty string yields one empty element, which would
            // otherwise count as 2.
            String[] pictures = storeInfo.getInternalPictures().split(",");
            pictureCountText.setText(String.valueOf(TextUtils.isEmpty(storeInfo.getInternalPictures()) ? 1 : pictures.length + 1));
            nameText.setText(storeInfo.getStoreName());
            // Concatenating with a string turns the per-capita value into text, so
            // setText(CharSequence) is called rather than the resource-id overload.
            avgText.setText(storeInfo.getPerCapita() + "");
            typeText.setText(storeInfo.getWorkingGroupName());

            // Address, telephone and remarks each hide their whole row when the value is empty,
            // instead of showing a blank line.
            if (!TextUtils.isEmpty(storeInfo.getDetailAddress())) {
                addressText.setText(storeInfo.getDetailAddress());
            } else {
                storeAddressLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storeInfo.getTelephone())) {
                contactText.setText(storeInfo.getTelephone());
            } else {
                customerServiceLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(storeInfo.getRemarks())) {
                remarksText.setText(storeInfo.getRemarks());
            } else {
                remarksLayout.setVisibility(View.GONE);
            }

            if (storeInfo.isSupportBaoq()) {
                qbaoCouponPayLayout.setVisibility(View.VISIBLE);
                qbaoAmountRateText.setText(storeInfo.getBaoqAmountRate() + "%");
            }

            //营业时间
            String openTime = storeInfo.getOpenTime() + "~" + storeInfo.getCloseTime();
            if (!TextUtils.isEmpty(storeInfo.getOpenTimeSec())) {
                openTime += ("" + storeInfo.getOpenTimeSec() + "~" + storeInfo.getCloseTimeSec());
            }

            openTimeText.setText(openTime + "");

            //打折
            if (!TextUtils.isEmpty(storeInfo.getDiscount())) {
                if (Float.valueOf(storeInfo.getDiscount()) != 10) {
                    discountText.setText(storeInfo.getDiscount() + "" + "");
                }
            }

            //优惠活动
            if (storeInfo.isReduceIcon()) {
                reduceLayout.setVisibility(View.VISIBLE);
                // The adapter and the click listener use the same list, so the clicked position
                // always indexes the item shown in that row.
                final ArrayList<ReduceDescModel> reduceDescs = storeInfo.getShopReduceDesc();
                BaseViewHolderAdapter<ReduceDescModel> adapter = new BaseViewHolderAdapter<ReduceDescModel>(this, reduceDescs, R.layout.item_store_detail_activity) {
                    public void bindReduceDesc(AdapterViewHolder helper,
                                               ReduceDescModel item, int position) {
                        helper.setText(R.id.tv_store_coupon, item.getName());
                    }

                    @Override
                    public void convert(AdapterViewHolder holder, ReduceDescModel item, int position) {
                        bindReduceDesc(holder, item, position);
                    }
                };

                couponListView.setAdapter(adapter);
                couponListView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ReduceDescModel item = reduceDescs.get(position);
                        showReduceDialog(item);
                    }
                });
            } else {
                reduceLayout.setVisibility(View.GONE);
            }

            //折扣
            if (!TextUtils.isEmpty(storeInfo.getDiscount())) {
                if (Float.valueOf(storeInfo.getDiscount()) != 10) {
                    ViewInitHelper.initTextViewWithSpannableString(buyDiscountText,
                            new String[]{storeInfo.getDiscount(), ""},
                            new String[]{String.valueOf(Color.parseColor("")), String.valueOf(Color.parseColor(""))},
                            new String[]{"30", "12"});
                    discountLayout.setVisibility(View.VISIBLE);
                    buyDiscountLayout.setVisibility(View.VISIBLE);
                    buyNowText.setVisibility(View.GONE);
                } else {
                    discountLayout.setVisibility(View.GONE);
                    buyDiscountLayout.setVisibility(View.GONE);
                    buyNowText.setVisibility(View.VISIBLE);
                }
            } else {
                discountLayout.setVisibility(View.GONE);
                buyDiscountLayout.setVisibility(View.GONE);
                buyNowText.setVisibility(View.VISIBLE);
            }
            // This check must come after the discount block because it overrides it: outside open
            // hours both buy entries are hidden and closeText is shown.
            if (storeInfo.getIsInOpenHours().equals("1")) {
                closeText.setVisibility(View.GONE);
            } else {
                buyDiscountLayout.setVisibility(View.GONE);
                buyNowText.setVisibility(View.GONE);
                closeText.setVisibility(View.VISIBLE);
            }

            // One tag view is added to the flow layout for each comma-separated service; the text
            // size of 13 is in sp, while the padding values are in pixels.
            String[] services = storeInfo.getShopService().split(",");
            if (services.length <= 0) {
                serviceLayout.setVisibility(View.GONE);
            } else {
                for (String service : services) {
                    TextView textView = new TextView(this);
                    textView.setText(service);
                    textView.setBackgroundResource(R.drawable.shape_b4c8d8_bg);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTextSize(13);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(30, 5, 30, 5);
                    serviceFlowLayout.addView(textView);
                }
            }
        }
    }

    /**
     * Clears the container first, so reloading after a bind replaces the rows instead of adding to
     * them. Coupons with a negative catch status are skipped; a positive status shows a greyed,
     * transparent button with no click action; a status of 0 gives a button that claims the
     * coupon.
     */
    private void renderCoupons() {
        if (couponModel != null) {
            couponTipLayout.removeAllViews();
            for (final CouponModel models : couponModel.getListData()) {
                if (models.getCatchStatus() < 0) {
                    continue;
                }
                LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.item_store_detail_coupon, null);
                TextView tipTextView = (TextView) linearLayout.findViewById(R.id.tv_store_coupon);
                Button button = (Button) linearLayout.findViewById(R.id.button_coupon);
                if (models.getCatchStatus() > 0) { //已经领取
                    button.setTextColor(getResources().getColor(R.color.color_bababa));
                    button.setTextSize(13);
                    button.setBackgroundColor(getResources().getColor(R.color.transparent));
                    button.setText("");
                } else {
                    button.setText("");
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1333);
                            // bindCoupon runs only when isNeedLogin() returns false; otherwise the
                            // tap only records the tracking event.
                            if (!isNeedLogin()) {
                                //领取优惠券操作
                                bindCoupon(String.valueOf(models.getBillId()));
                            }
                        }
                    });
                }
                tipTextView.setText(models.getBillName());
                // Tapping anywhere on the row, not just the button, opens the coupon's detail
                // dialog.
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1332);
                        showCouponDialog(models);
                    }
                });
                couponTipLayout.addView(linearLayout);
            }

        }
    }


    /**
     * Reached only through onClick, after its null check, so storeInfo is set here. Confirming
     * starts ACTION_CALL, which places the call directly rather than opening the dialer, and
     * Android requires the CALL_PHONE permission for it.
     */
    private void showCallDialog() {
        final String telephone = storeInfo.getTelephone();
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("");
        dialog.showMessage("" + telephone + "");
        dialog.setCancelButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        }).setConfirmButton(R.string.continue_tv, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + telephone));
                startActivity(intent);
            }
        });
    }

    /**
     * Decodes the star drawable only to read its pixel height and writes that height into the
     * rating bar's layout params. It also starts the first store-info load, so initView depends on
     * calling it once the views are bound.
     */
    public void adjustRatingBarHeight() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
        layoutParams.height = bitmap.getHeight();
        if (!TextUtils.isEmpty(storeId)) {
            loadStoreInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject resultObject = (ResultObject) msg.obj;
        if (!resultObject.isSuccess()) {
            CommonUtils.showToast(resultObject.getMessage());
            return;
        } else {
            switch (msg.what) {
                case requestStoreInfo:
                    hideWaitingDialog();
                    storeInfo = (StoreInfo) resultObject.getData();
                    renderStoreInfo();
                    break;
                case requestCouponList:
                    hideWaitingDialog();
                    couponModel = (CouponModel) resultObject.getData();
                    renderCoupons();
                    break;
                // A successful bind triggers a fresh coupon list instead of editing rows in place;
                // the reload then redraws every row through renderCoupons.
                case requestCouponBind:
                    hideWaitingDialog();
                    loadCouponList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        switch (msg.what) {
            case requestCouponBind:
                hideWaitingDialog();
                break;

            case requestStoreInfo:
                hideWaitingDialog();
                emptyViewLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1329);
        storeId = getIntent().getStringExtra("store_id");

        if (TextUtils.isEmpty(storeId)) {
            CommonUtils.showToast(R.string.none_data_in_server);
            finish();
            return;
        }

        emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pts_store_detail);
        // titleBarLayout is a field inherited from BaseActivity. Its default state is a
        // transparent bar with a white back arrow, and its custom state a white bar with a black
        // back arrow.
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setScrollHeight(90);
        titleBarLayout.setCustomLeftMainContent(R.drawable.arrow_back_black, -100, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomBackground(getResources().getColor(R.color.white), true);
        storeDetailLayout = (LinearLayout) findViewById(R.id.ll_store_detail);
        couponListView = (ScrollListView) findViewById(R.id.listview_store_j_coupon);
        buyButtonLayout = (LinearLayout) findViewById(R.id.ll_buy_button);
        couponTipLayout = (LinearLayout) findViewById(R.id.ll_coupon_tip);
        qbaoCouponPayLayout = (LinearLayout) findViewById(R.id.ll_qbao_coupon_pay);

        storeInfoLayout = (RelativeLayout) findViewById(R.id.rl_store_info);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_store_address);
        contactServiceLayout = (RelativeLayout) findViewById(R.id.rl_contact_customerservice);

        topImageView = (NetworkImageView) findViewById(R.id.iv_top);
        storeImageView = (NetworkImageView) findViewById(R.id.niv_store_img);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_store);
        serviceFlowLayout = (FlowLayout) findViewById(R.id.fl_store_service);

        nameText = (TextView) findViewById(R.id.tv_store_name);
        avgText = (TextView) findViewById(R.id.tv_store_avg);
        typeText = (TextView) findViewById(R.id.tv_store_type);
        addressText = (TextView) findViewById(R.id.tv_store_address);
        contactText = (TextView) findViewById(R.id.tv_store_contact);
        openTimeText = (TextView) findViewById(R.id.tv_open_time);
        buyDiscountText = (TextView) findViewById(R.id.tv_store_buy_discount);
        couponBuyText = (TextView) findViewById(R.id.tv_coupon_buy);
        discountText = (TextView) findViewById(R.id.tv_store_discount);
        remarksText = (TextView) findViewById(R.id.tv_store_remarks);
        buyNowText = (TextView) findViewById(R.id.tv_buy_now);
        pictureCountText = (TextView) findViewById(R.id.tv_store_picture_count);
        closeText = (TextView) findViewById(R.id.tv_store_close);
        qbaoAmountRateText = (TextView) findViewById(R.id.tv_store_qbao_amount_rate);
        discountLayout = (LinearLayout) findViewById(R.id.ll_store_discount);
        reduceLayout = (LinearLayout) findViewById(R.id.ll_store_Miscount);
        storeAddressLayout = (LinearLayout) findViewById(R.id.ll_store_address);
        customerServiceLayout = (LinearLayout) findViewById(R.id.ll_store_customerservice);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_store_service);
        openTimeLayout = (LinearLayout) findViewById(R.id.ll_store_open_time);
        remarksLayout = (LinearLayout) findViewById(R.id.ll_store_remarks);
        buyDiscountLayout = (LinearLayout) findViewById(R.id.ll_buy_discount);

        // Links the title bar to the scroll view that wraps all the page content.
        titleBarLayout.setScrollView(pullToRefreshScrollView);
        adjustRatingBarHeight();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        if (storeInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_store_info: //店铺信息详情页
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1336);
                StoreInfoActivity.start(this, storeInfo);
                break;
            case R.id.rl_store_address: //地址 进入地图页
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1334);
                // Latitude and longitude are parsed from strings with Double.valueOf, which throws
                // NumberFormatException for values that are not numbers; the store name is passed
                // for two parameters.
                QianbaoMapActivity.startCinemaLocation(this, Double.valueOf(storeInfo.getLatitude()), Double.valueOf(storeInfo.getLongitude()),
                        storeInfo.getStoreName(), storeInfo.getStoreName(), storeInfo.getTelephone());
                break;
            case R.id.rl_contact_customerservice: //联系客服
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1335);
                showCallDialog();
                break;
            case R.id.niv_store_img:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1330);
                StorePhotoAlbumActivity.start(this, storeInfo);
                break;
            case R.id.tv_coupon_buy:
            // Both buy entries require login. A scan-pay store opens the QR capture screen;
            // otherwise ShopPayActivity is launched with code 7 and a string built from the
            // merchant id followed by the store id.
            case R.id.tv_buy_now: //购买
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1337);
                if (!isNeedLogin()) {
                    if (storeInfo.isScanPay()) {
                        startActivity(new Intent(this, CaptureActivity.class));
                    } else {
                        ShopPayActivity.launch(this, 7, "" + storeInfo.getMerchantId() + ""
                                + storeInfo.getId());
                    }
                }
                break;
        }
    }

}
