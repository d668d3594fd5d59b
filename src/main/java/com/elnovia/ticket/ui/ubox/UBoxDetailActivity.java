/*
 * Shows one vending machine passed in through the launching intent: its name, number, distance and
 * address, the coupons offered for it, and its products grouped by sort. refreshView asks for the
 * coupon list and the sort list. When sorts arrive, a programmatic click on the first sort sets
 * sortId and requests that sort's products. Every response comes back through handleResponse,
 * switched on the request code, which refills the sorts and products lists shared with the
 * adapters and then notifies the adapters. Claiming a coupon, or logging in, requests the coupon
 * list again so its rows are rebuilt.
 */
package com.elnovia.ticket.ui.ubox;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ubox.UBoxProduct;
import com.elnovia.ticket.model.ubox.UBoxSort;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.ubox.adapter.UBoxProductAdapter;
import com.elnovia.ticket.ui.ubox.adapter.UBoxSortAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontallistview.AdapterView;
import com.elnovia.ticket.widget.horizontallistview.HListView;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class UBoxDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnHListItemClickListener {

    private PullToRefreshScrollView refreshScrollView;

    private LinearLayout addressLayout;
    private LinearLayout couponTipLineLayout;
    private LinearLayout couponListLayout;
    private LinearLayout productsLayout;

    private TextView machineNameView;
    private TextView machineNoView;
    private TextView distanceView;
    private TextView addressView;
    private TextView buyNowView;
    private HListView typeListView;
    private NoScrollGridView productGridView;
    private EmptyViewLayout emptyView;
    private RelativeLayout topSortLayout;
    private RelativeLayout middleSortLayout;
    private LinearLayout sortLayout;

    private UBoxSortAdapter typeAdapter;
    private UBoxProductAdapter productAdapter;

    /**
     * Request codes passed to getSuccessListener and getErrorListener; handleResponse and
     * handleResponseError switch on msg.what against them, so each must stay distinct.
     */
    private final int sortsRequestCode = 1;
    private final int productsRequestCode = 2;
    private final int couponRequestCode = 3;
    private final int bindRequestCode = 4;

    /**
     * Read from the intent in initView before refreshView runs, because every request takes the
     * machine number or id from it.
     */
    private UBoxVMInfo vmInfo;
    /**
     * Empty until onItemClick sets it from the chosen sort; the empty view's retry button sends
     * whatever sort was last chosen.
     */
    private String sortId = "";
    /**
     * Holds the whole coupon response; its getListData supplies the rows that refreshCoupons
     * builds.
     */
    private CouponModel coupon = null;
    /**
     * These two list instances are handed to the adapters in refreshView, so the handlers clear
     * and refill them in place rather than assigning new lists, which would leave the adapters
     * showing the old ones.
     */
    private List<UBoxSort> sorts = new ArrayList<UBoxSort>();
    private List<UBoxProduct> products = new ArrayList<UBoxProduct>();

    /**
     * Stores the machine under "ubox_info", the same key initView reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, UBoxVMInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, UBoxDetailActivity.class);
        intent.putExtra("ubox_info", info);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ubox_detail;
    }

    @Override
    public void handleResponse(Message msg) {
        // Hidden first because sorts, products and bind requests all open the waiting dialog
        // before they are sent.
        hideWaitingDialog();
        int type = msg.what;
        ResultObject resultObject = (ResultObject) msg.obj;

        switch (type) {
            case sortsRequestCode:
                // The element type was fixed by the TypeToken passed in requestSorts, so this
                // unchecked cast matches what the listener parsed.
                ArrayList<UBoxSort> sortList = (ArrayList<UBoxSort>) resultObject.getData();

                // Cleared even when the response is null or empty, so stale sorts never stay; in
                // that case productsLayout keeps whatever visibility it had.
                this.sorts.clear();
                if (sortList != null && sortList.size() > 0) {
                    this.sorts.addAll(sortList);
                    productsLayout.setVisibility(View.VISIBLE);
                    // Goes through onItemClick, which reads sorts.get(0), so the addAll above must
                    // come first; this is how the first product request is made.
                    typeListView.performItemClick(typeListView, 0, 0L);
                }
                typeAdapter.notifyDataSetChanged();

                break;
            case productsRequestCode:
                List<UBoxProduct> productList = (ArrayList<UBoxProduct>) resultObject.getData();

                // A null list and an empty list both put the empty view into state 3; because
                // initView made it the grid's empty view, it shows while the adapter has no items.
                products.clear();
                if (productList != null) {
                    if (productList.size() > 0) {
                        products.addAll(productList);
                    } else {
                        emptyView.setState(3);
                    }
                } else {
                    emptyView.setState(3);
                }
                productAdapter.notifyDataSetChanged();

                break;
            case couponRequestCode:
                // Replaced wholesale; refreshCoupons then rebuilds every coupon row from it.
                coupon = (CouponModel) resultObject.getData();
                refreshCoupons();
                break;
            case bindRequestCode:
                // The bind result is not inspected; any success reloads the coupon list so the
                // claimed coupon redraws with its new catch status.
                requestCoupons();
                break;
        }

    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // Only sort and product failures change the layout; coupon and bind failures just close
        // the dialog and fall through to the base handling.
        switch (msg.what) {
            case sortsRequestCode:
                productsLayout.setVisibility(View.GONE);
                break;
            case productsRequestCode:
                emptyView.setState(1);
                break;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View v) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1381);

        vmInfo = (UBoxVMInfo) getIntent().getSerializableExtra("ubox_info");

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pts_ubox_detail);
        LoadingLayoutProxy loadingLayoutProxy = refreshScrollView.getLoadingLayoutProxy();
        // The custom labels apply only to the pull-from-start mode.
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_titlebar_ubox_detail));

        addressLayout = (LinearLayout) findViewById(R.id.ll_ubox_address);
        couponTipLineLayout = (LinearLayout) findViewById(R.id.ll_coupon_tip_line);
        couponListLayout = (LinearLayout) findViewById(R.id.ll_coupon_tip);
        productsLayout = (LinearLayout) findViewById(R.id.ll_ubox_products);

        machineNameView = (TextView) findViewById(R.id.tv_ubox_vm_name);
        machineNoView = (TextView) findViewById(R.id.tv_ubox_vm_no);
        distanceView = (TextView) findViewById(R.id.tv_ubox_vm_distance);
        addressView = (TextView) findViewById(R.id.tv_ubox_vm_address);
        buyNowView = (TextView) findViewById(R.id.tv_buy_now);
        typeListView = (HListView) findViewById(R.id.tgv_type);
        productGridView = (NoScrollGridView) findViewById(R.id.nsg_product);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        // The grid shows this view instead of itself whenever its adapter is empty.
        productGridView.setEmptyView(emptyView);
        topSortLayout = (RelativeLayout) findViewById(R.id.rl_top_ubox_sort);
        middleSortLayout = (RelativeLayout) findViewById(R.id.rl_middle_ubox_sort);
        sortLayout = (LinearLayout) findViewById(R.id.ll_ubox_sort);

        // Views must be found before refreshView fills them and before bindListeners attaches to
        // them.
        refreshView();
        bindListeners();
    }

    /**
     * Fills the inflated info layout with the coupon's name, its validity range and its scrollable
     * description, and wires the "i know" text to dismiss the dialog.
     */
    private void showCouponDialog(CouponModel coupon) {
        View bigSaleView = LayoutInflater.from(this).inflate(R.layout.cinema_big_sale_info, null);
        ImageView shadowView = (ImageView) bigSaleView.findViewById(R.id.iv_title);
        TextView knownTextView = (TextView) bigSaleView.findViewById(R.id.tv_i_know);
        TextView textView = (TextView) bigSaleView.findViewById(R.id.tv_title);
        TextView timeView = (TextView) bigSaleView.findViewById(R.id.tv_time);
        TextView descView = (TextView) bigSaleView.findViewById(R.id.tv_description);

        shadowView.setImageResource(R.drawable.store_coupon_icon);
        descView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(coupon.getBillName());
        // Start and end are joined as one argument, so start A and end B are formatted into
        // str_big_sale_time as "A~B".
        timeView.setText(CommonUtils.formatString(R.string.str_big_sale_time, new Object[]{coupon.getStartDate() + "~"
                + coupon.getEndDate()}));
        descView.setText(coupon.getBillDesc());
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setButtonStyle(3);
        dialog.addContentView(bigSaleView);
        knownTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Sends the bill id under "billid"; the reply is routed through bindRequestCode, and
     * handleResponse then reloads the coupon list.
     */
    private void bindCoupon(String billId) {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopBillCenterBindingUrl, getSuccessListener(bindRequestCode, CouponBindResult.class),
                getErrorListener(bindRequestCode));
        request.addParam("billid", billId);
        executeRequest(request);
    }

    /**
     * Does nothing while coupon is null. The tip line is only ever set visible here, and only when
     * there is at least one row.
     */
    private void refreshCoupons() {
        if (coupon != null) {

            if (coupon.getListData().size() > 0) {
                couponTipLineLayout.setVisibility(View.VISIBLE);
            }
            // Old rows are removed first, so the reload after a bind replaces rows instead of
            // duplicating them.
            couponListLayout.removeAllViews();
            for (final CouponModel couponItem : coupon.getListData()) {
                // Negative catch status rows are skipped; a status above 0 gets a grey,
                // transparent, non-clickable claimed label; 0 gets a claim button. For statuses
                // -1, 0 and 2, two rows appear: one claimable, then one claimed.
                if (couponItem.getCatchStatus() >= 0) {
                    LinearLayout couponView = (LinearLayout) View.inflate(this, R.layout.item_store_detail_coupon,
                            null);
                    TextView couponBilLName = (TextView) couponView.findViewById(R.id.tv_store_coupon);
                    Button canBuyButton = (Button) couponView.findViewById(R.id.button_coupon);
                    if (couponItem.getCatchStatus() > 0) {
                        canBuyButton.setTextColor(getResources().getColor(R.color.color_bababa));
                        canBuyButton.setTextSize(13);
                        canBuyButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                        canBuyButton.setText("已领取");
                    } else {
                        canBuyButton.setText("领取优惠券");
                        canBuyButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // When isNeedLogin is true nothing is bound here; after a later
                                // login, onLoginSuccess reloads the coupons.
                                if (!isNeedLogin())
                                    bindCoupon(String.valueOf(couponItem.getBillId()));
                            }
                        });
                    }
                    couponBilLName.setText(couponItem.getBillName());
                    // Tapping anywhere on the row, not only on the button, opens the coupon's
                    // detail dialog.
                    couponView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCouponDialog(couponItem);
                        }
                    });
                    couponListLayout.addView(couponView);
                }
            }
        }
    }

    /**
     * Asks for the machine's sorts by machine number; handleResponse then selects the first sort.
     */
    private void requestSorts() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.productSortUrl,
                getSuccessListener(sortsRequestCode, new TypeToken<ArrayList<UBoxSort>>() {}.getType()),
                getErrorListener(sortsRequestCode));

        request.addParam("machineNum", vmInfo.getMachineNum());
        executeRequest(request);

    }

    /**
     * Needs sortId already set, since it is sent together with the machine number.
     */
    private void requestProducts() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.vmDetailUrl,
                getSuccessListener(productsRequestCode, new TypeToken<ArrayList<UBoxProduct>>() {}.getType()),
                getErrorListener(productsRequestCode));

        request.addParam("machineNum", vmInfo.getMachineNum());
        request.addParam("sortId", sortId);

        executeRequest(request);

    }

    /**
     * Unlike the other requests it opens no waiting dialog, and it is keyed by machine id rather
     * than machine number.
     */
    private void requestCoupons() {

        ApiRequest request = new ApiRequest(1, ApiEndpoints.vendingBillListUrl,
                getSuccessListener(couponRequestCode, CouponModel.class), getErrorListener(couponRequestCode));

        request.addParam("vendingId", String.valueOf(vmInfo.getMachineId()));
        executeRequest(request);

    }

    /**
     * Starts the coupon and sort requests, fills the machine header and attaches the shared lists
     * to fresh adapters.
     */
    public void refreshView() {
        requestCoupons();
        requestSorts();

        machineNameView.setText(vmInfo.getMachineName());
        machineNoView.setText("售货机号:" + vmInfo.getMachineNum());
        // The distance is cut to an int and then widened back before formatting, so 1234.7 becomes
        // 1234.0; a lat or lng that cannot be parsed counts as 0.0.
        distanceView.setText(CommonUtils.formatDistance((double) (int) CommonUtils.getDistance(
                LocationUtil.location.latitude,
                LocationUtil.location.longitude,
                ViewInitHelper.getDoubleFromString(vmInfo.getLat(), 0.0),
                ViewInitHelper.getDoubleFromString(vmInfo.getLng(), 0.0))));
        addressView.setText(vmInfo.getMachineAddress());
        typeAdapter = new UBoxSortAdapter(this);
        typeAdapter.setData(sorts);
        typeListView.setAdapter(typeAdapter);
        productAdapter = new UBoxProductAdapter(this);
        productAdapter.setData(products);
        productGridView.setAdapter(productAdapter);

        // Starts the page at the top of the scroll view.
        final ScrollView scrollView = refreshScrollView.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);
    }

    public void bindListeners() {
        addressLayout.setOnClickListener(this);
        typeListView.setOnItemClickListener(this);
        buyNowView.setOnClickListener(this);

        // Retrying reloads products for the current sortId, whatever the dataStatus.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View v, int dataStatus) {
                requestProducts();
            }
        });
        // Pins the sort bar below the title bar once it scrolls up to it, and puts it back when scrolled down.
        refreshScrollView.setScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Works only while the sort bar is shown. It compares the on-screen y of the
                // middle slot with the title bar's y. For example, with the title bar at y 50 and
                // 100 tall, a middle slot at y 140 gives 90, which is at most 100, so the bar is
                // pinned.
                if (sortLayout.getVisibility() == View.VISIBLE) {
                    int offset = Math.abs(t);
                    int[] positionMid = new int[] {0, 0};
                    int[] positionTitle = new int[] {0, 0};
                    titleBarLayout.getLocationOnScreen(positionTitle);
                    middleSortLayout.getLocationOnScreen(positionMid);

                    if ((positionMid[1] - positionTitle[1]) <= titleBarLayout.getHeight()) {
                        // The parent checks make the move happen once per crossing, not on every
                        // scroll event.
                        if (sortLayout.getParent() != topSortLayout) {
                            // Emptying the middle slot detaches sortLayout; adding a view that
                            // still has a parent throws IllegalStateException.
                            middleSortLayout.removeAllViews();
                            // The placeholder copies the bar's measured size, so the content below
                            // keeps its place while the bar sits in the top slot.
                            View sortHolder = new View(UBoxDetailActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.width = sortLayout.getWidth();
                            params.height = sortLayout.getHeight();
                            sortHolder.setLayoutParams(params);
                            middleSortLayout.addView(sortHolder);
                            topSortLayout.addView(sortLayout);
                            topSortLayout.bringToFront();
                        }
                    } else {
                        if (sortLayout.getParent() != middleSortLayout) {
                            // Both slots are cleared, which drops the placeholder and detaches the
                            // bar from the top slot before it is added back in the middle.
                            topSortLayout.removeAllViews();
                            middleSortLayout.removeAllViews();
                            middleSortLayout.addView(sortLayout);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(boolean flag) {
        hideWaitingDialog();
        requestCoupons();
        requestSorts();
    }

    @Override
    public void onLoginFail(boolean flag) {
        hideWaitingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ubox_address:
                // Like the distance, unparseable lat or lng fall back to 0.0. The machine name
                // fills both name arguments.
                QianbaoMapActivity.startCinemaLocation(this, ViewInitHelper.getDoubleFromString(vmInfo.getLat(), 0.0),
                        ViewInitHelper.getDoubleFromString(vmInfo.getLng(), 0.0), vmInfo.getMachineName(), vmInfo.getMachineName(), "");
                break;
            case R.id.tv_buy_now:
                // Only a logged-in user reaches the scanner screen.
                if (!isNeedLogin()) {
                    startActivity(new Intent(this, CaptureActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sortId = sorts.get(position).getSortId();
        emptyView.setState(0);
        typeAdapter.setSelectedPosition(position);
        typeListView.setSelection(position);
        requestProducts();
    }

}
