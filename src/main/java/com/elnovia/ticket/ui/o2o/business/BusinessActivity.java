/*
 * Shows a merchant's sales summary for one store or for all stores, and links to the store tools.
 * initView binds the views, then initTitle asks the server for the store list. It also trims the
 * menu by user type before initGrid builds the grid from it. handleResponse tells the two server
 * replies apart by msg.what. The store-list reply fills stores, picks currentStore and requests
 * income for it. The income reply fills the four stat views. Picking a store in StoreFilterPopup
 * comes back through onStoreSelected, which changes currentStore and loads income again. Every
 * menu and shortcut click reads currentStore at the moment of the click.
 */
package com.elnovia.ticket.ui.o2o.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.MerchantIncome;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.im.ConverationActivity;
import com.elnovia.ticket.ui.o2o.finance.FinanceManagerActivity;
import com.elnovia.ticket.ui.o2o.location.LocationAdjustActivity;
import com.elnovia.ticket.ui.o2o.scanpay.CodetoPictureActivity;
import com.elnovia.ticket.ui.o2o.verification.QueryCouponActivity;
import com.elnovia.ticket.ui.o2o.verification.VerificatCouponActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * O2O首页
 */
public class BusinessActivity extends BaseActivity implements View.OnClickListener, StoreFilterPopup.StoreFilterListener {
    /* 今收款金额 */
    private TextView todayAmountView;
    /* 今订单数 */
    private TextView todayOrderCountView;
    /* 本月收款金额 */
    private TextView monthAmountView;
    /* 本月订单数 */
    private TextView monthOrderCountView;
    /* 菜单条目列表 */
    private NoScrollGridView storeGrid;
    /* 商户收款码 */
    private LinearLayout qrcodeLayout;
    /* 订单管理 */
    private LinearLayout orderManageLayout;
    /* 财务管理 */
    private LinearLayout financeLayout;
    /* 消息提示条 */
    private RelativeLayout msgBar;
    private ImageView msgCloseIcon;
    //自定义标题文本框
    private TextView titleText;
    //用户类型
    private int userType;
    /* 门店列表接口 */
    private final int storeListWhat = 1;
    /* 商户收入接口 */
    private final int incomeWhat = 2;
    /* 菜单条目List */
    public ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>() {{
        // Order matters here: initTitle removes entries by index 2, so inserting or moving an
        // entry changes which items each user type loses.
        add(new MenuEntry("收款码", R.drawable.icon_o2o_shop_qrcode));
        add(new MenuEntry("订单管理", R.drawable.icon_o2o_order_manage));
        add(new MenuEntry("财务管理", R.drawable.icon_o2o_account_manage));
        add(new MenuEntry("位置校正", R.drawable.icon_o2o_shop_location));
        add(new MenuEntry("验证核销", R.drawable.icon_o2o_shop_verify));
        add(new MenuEntry("兑换码查询", R.drawable.icon_o2o_shop_exchage));
    }};
    /**
     * One grid cell, made of a display label and a drawable resource id; click handling matches on
     * label, not on position.
     */
    class MenuEntry {
        public String label;
        public int iconRes;
        public MenuEntry(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }
    //门店列表
    private List<StoreInfo> stores = new ArrayList<StoreInfo>();
    //商户列表下拉选择项标识
    private int selectedIndex = 0;
    //上个页面传递来的shopId
    private String initialShopId = "";
    //当前store内容
    private StoreInfo currentStore = new StoreInfo();

    /**
     * Sends no "shopId" extra, so initView reads null and the store-list reply keeps the default
     * store choice.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BusinessActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化菜单
     */
    private void initGrid() {
        // Builds its adapter from menuItems as it stands now, so initTitle must trim the list
        // before this runs.
        storeGrid.setAdapter(new CommonAdapter<MenuEntry>(this, menuItems, R.layout.store_business_item) {
            @Override
            public void convert(ViewHolder holder, MenuEntry item, int position) {
                holder.setText(R.id.store_business_tv, item.label);
                holder.setImageResource(R.id.store_business_iv, item.iconRes);
            }
        });
    }

    /**
     * 请求门店列表接口
     */
    private void loadStores(int what) {
        // The what value passed to both listeners is the value that handleResponse and
        // handleResponseError switch on. The TypeToken makes the success data arrive as a List of
        // StoreInfo.
        showWaiting();
        ApiRequest request = new ApiRequest(
                1,
                ApiEndpoints.merchantShopListUrl,
                getSuccessListener(what, new TypeToken<ArrayList<StoreInfo>>(){}.getType()),
                getErrorListener(what));
        request.addParam("currentUserId", new LoginSuccessInfo().getUserId());
        executeRequest(request);
    }

    /**
     * 请求商户收入接口
     */
    private void loadIncome(int what, String shopId) {
        // Income is loaded for a single shopId; the synthetic all-stores entry sends "-1" here.
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.merchantIncomeUrl,
                getSuccessListener(what, MerchantIncome.class), getErrorListener(what));
        request.addParam("currentUserId", new LoginSuccessInfo().getUserId());
        request.addParam("shopId", shopId);
        executeRequest(request);
    }

    /*
        初始化事件监听
     */
    private void setListeners() {
        msgCloseIcon.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        orderManageLayout.setOnClickListener(this);
        financeLayout.setOnClickListener(this);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConverationActivity.start(BusinessActivity.this);
            }
        });
        storeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions change once initTitle has removed entries, so each item is found by
                // its label instead of its index.
                final MenuEntry item = menuItems.get(position);
                if (item.label.equals("收款码")) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1297);
                    CodetoPictureActivity.launch(BusinessActivity.this,
                            currentStore.getShopId(),
                            currentStore.getShopName());
                } else if (item.label.equals("订单管理")) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1298);
                    // The same screen opens for orders (2) and for finance (1); the int only picks
                    // the mode.
                    FinanceManagerActivity.start(BusinessActivity.this, 2, currentStore.getShopId());
                } else if (item.label.equals("财务管理")) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1310);
                    FinanceManagerActivity.start(BusinessActivity.this, 1, currentStore.getShopId());
                } else if (item.label.equals("验证核销")) {
                    // A shopId of "-1" marks the all-stores entry added in handleResponse, so a
                    // concrete store must be picked before opening this tool. The same check
                    // guards location adjustment and code lookup.
                    if (currentStore == null
                            || TextUtils.isEmpty(currentStore.getShopId())
                            || currentStore.getShopId().equals("-1")) {
                        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                        dialog.addContentText("请选择需要核销的门店", 1);
                        dialog.setButtonStyle(2);
                        dialog.setConfirmButtonText("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                    } else {
                        VerificatCouponActivity.start(BusinessActivity.this, currentStore.getShopId());
                    }
                } else if (item.label.equals("位置校正")) {
                    if (currentStore == null
                            || TextUtils.isEmpty(currentStore.getShopId())
                            || currentStore.getShopId().equals("-1")) {
                        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                        dialog.addContentText("请选择需要校正的门店", 1);
                        dialog.setButtonStyle(2);
                        dialog.setConfirmButtonText("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                    } else {
                        LocationAdjustActivity.launch(BusinessActivity.this, currentStore);
                    }
                } else if (item.label.equals("兑换码查询")) {
                    if (currentStore == null
                            || TextUtils.isEmpty(currentStore.getShopId())
                            || currentStore.getShopId().equals("-1")) {
                        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                        dialog.addContentText("请选择需要查询的门店", 1);
                        dialog.setButtonStyle(2);
                        dialog.setConfirmButtonText("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismissDialog();
                            }
                        });
                    } else {
                        QueryCouponActivity.launch(BusinessActivity.this, currentStore.getShopId());
                    }
                }
            }
        });
    }

    /*
        标题部分下拉筛选时弹出显示内容
     */
    private void showStorePopup() {
        // A new popup is built on every open, with filter type 1, which is the only type
        // onStoreSelected acts on. It stays closed while stores is empty, that is before the list
        // reply arrives.
        if (stores.size() > 0) {
            final StoreFilterPopup popup = new StoreFilterPopup(this, 1, stores);
            popup.setSelectedPosition(selectedIndex);
            titleText.setText(currentStore.getShopName() + "");
            // setCompoundDrawables draws nothing unless the drawable's bounds are set, hence the
            // setBounds from its minimum size. The arrow turns up while the popup is open, and
            // onDismissed turns it back down.
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_top_white);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
            titleText.setCompoundDrawablePadding(5);
            titleBarLayout.setDefaultMiddleView(titleText);
            popup.setListener(this);
            popup.show(titleBarLayout);
        }
    }

    /**
     * Shows zero in all four stat views; used when the income request fails, so figures from an
     * earlier store don't stay on screen.
     */
    private void clearStats() {
        todayAmountView.setText("0");
        todayOrderCountView.setText("0");
        monthAmountView.setText("0");
        monthOrderCountView.setText("0");
    }

    public void initTitle() {
        // Starts the store-list request; the title text and the menu trimming below don't depend
        // on its reply.
        loadStores(storeListWhat);
        titleText = new TextView(this);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        userType = new LoginSuccessInfo().getUserType();
        // Types 1 and 2 begin on an all-stores title. Types 3 and 5 lose the finance shortcut and
        // menu entries, and their title is set from the first store in the reply.
        if (userType == 1 || userType == 2) {
            titleText.setText("全部门店");
        } else if (userType == 3) {
            financeLayout.setVisibility(View.GONE);
            // The first removal drops the finance entry. The location entry then moves into index
            // 2, so the second removal drops it too. Type 3 keeps QR code, orders, verification
            // and code lookup.
            menuItems.remove(2);
            menuItems.remove(2);
        } else if (userType == 5) {
            financeLayout.setVisibility(View.GONE);
            menuItems.remove(2);
        }
        titleBarLayout.setDefaultMiddleView(titleText);
    }

    @Override
    public void onDismissed(int filterType) {
        // Called whenever the popup closes, whether by an item pick or by an outside tap, so the
        // arrow always turns back down.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleText.setCompoundDrawablePadding(5);
    }

    @Override
    public void onStoreSelected(int filterType, int position, StoreInfo store) {
        switch (filterType) {
            case 1://门店筛选
                // position indexes into stores, the same list the popup shows. In the multi-store
                // case index 0 is the all-stores entry.
                selectedIndex = position;
                Logger.getInstance().record("下拉选项坐标", selectedIndex + "");
                currentStore = stores.get(selectedIndex);
                // currentStore is replaced before the request, so menu clicks use the new store at
                // once, even before the income reply arrives.
                loadIncome(incomeWhat, currentStore.getShopId());
                // 设置筛选条件显示内容
                titleText.setText(store.getShopName());
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_white);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable, null);
                titleText.setCompoundDrawablePadding(5);
                titleBarLayout.setDefaultMiddleView(titleText);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public void handleResponse(Message msg) {
        // The list reply (storeListWhat) sets up stores and the current store, and then starts a
        // second request. The income reply (incomeWhat) only fills in the stat views.
        hideWaitingDialog();
        ResultObject responseObject = (ResultObject) msg.obj;
        switch (msg.what) {
            case storeListWhat://门店列表接口
                List<StoreInfo> result = (List<StoreInfo>)responseObject.getData();
                if (result != null && !result.isEmpty()) {
                    // stores is refilled in full on each list reply, so a repeated reply can't
                    // duplicate entries.
                    stores.clear();
                    // Types 5 and 3 always take the first returned store and get no dropdown,
                    // because the middle click listener is only set in the multi-store branch.
                    if (userType == 5 ||
                        userType == 3) {
                        currentStore = result.get(0);
                        titleText.setText(currentStore.getShopName());
                        loadIncome(incomeWhat, currentStore.getShopId());
                    } else {
                        if (result != null && result.size() > 1) {
                            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_white);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(null, null, drawable, null);
                            titleText.setCompoundDrawablePadding(5);
                            //添加全选选项
                            StoreInfo allStoreOption = new StoreInfo();
                            allStoreOption.setId(0);
                            allStoreOption.setShopId("-1");
                            allStoreOption.setShopName("全部门店");
                            currentStore = allStoreOption;
                            stores.add(allStoreOption);
                            //有传入的shopId时默认显示该店铺数据
                            if (!TextUtils.isEmpty(initialShopId)) {
                                for (int i = 0; i < result.size(); i++) {
                                    if (result.get(i).getShopId().equals(initialShopId)) {
                                        StoreInfo store = new StoreInfo();
                                        store.setId(result.get(i).getId());
                                        store.setShopId(result.get(i).getShopId());
                                        store.setShopName(result.get(i).getShopName());
                                        currentStore = store;
                                        // The +1 skips the all-stores entry. For example, a match
                                        // at result index 1 gives selectedIndex 2, and
                                        // stores.get(2) is that store once addAll has run.
                                        selectedIndex = i + 1;
                                        titleText.setText(result.get(i).getShopName());
                                    }
                                }
                                loadIncome(incomeWhat, initialShopId);
                            } else {
                                loadIncome(incomeWhat, currentStore.getShopId());
                            }
                            // Only this multi-store branch makes the title clickable, so
                            // single-store users never see the dropdown.
                            titleBarLayout.setOnMiddleClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1296);
                                    showStorePopup();
                                }
                            });
                        } else {
                            // A lone store is used directly, with no all-stores entry and no
                            // dropdown arrow.
                            currentStore = result.get(0);
                            titleText.setText(currentStore.getShopName());
                            loadIncome(incomeWhat, currentStore.getShopId());
                        }
                    }

                    if (result.size() == 0) {
                        msgBar.setVisibility(View.VISIBLE);
                    } else {
                        msgBar.setVisibility(View.GONE);
                    }
                } else {
                    hideWaitingDialog();
                    msgBar.setVisibility(View.VISIBLE);
                    return;
                }
                // Appending after the branches above keeps the all-stores entry, when added, at
                // index 0.
                stores.addAll(result);
                break;
            case incomeWhat://商户销售统计接口
                MerchantIncome storeIncome = (MerchantIncome) responseObject.getData();
                // An empty amount string counts as "0". The text is parsed as an int and widened
                // to long before formatting, while order counts are shown as received.
                String todayAmount = !TextUtils.isEmpty(storeIncome.getTodaySalesAmount()) ? storeIncome.getTodaySalesAmount() : "0";
                todayAmountView.setText(CommonUtils.formatAmount((long) Integer.valueOf(todayAmount).intValue()));
                todayOrderCountView.setText(storeIncome.getTodayOrderCount());
                String monthAmount = !TextUtils.isEmpty(storeIncome.getMonthSalesAmount()) ? storeIncome.getMonthSalesAmount() : "0";
                monthAmountView.setText(CommonUtils.formatAmount((long) Integer.valueOf(monthAmount).intValue()));
                monthOrderCountView.setText(storeIncome.getMonthOrderCount());
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            case incomeWhat://商户销售统计接口
                // Only a failed income request clears the stats; a failed store-list request
                // leaves the screen as it is.
                clearStats();
                break;
        }
        // The return value comes from BaseActivity's own error handling, which runs after the
        // local cleanup.
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1295);
        //获取上个页面传递来的shopId
        initialShopId = getIntent().getStringExtra("shopId");

        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.drawable.ic_msg_read, TitleBarLayout.ContentType.IMAGE);

        msgBar = (RelativeLayout) findViewById(R.id.rl_msg);
        msgCloseIcon = (ImageView) findViewById(R.id.iv_msg_close);

        todayAmountView = (TextView) findViewById(R.id.tv_today_receipt_money);
        todayOrderCountView = (TextView) findViewById(R.id.tv_today_order_num);
        monthAmountView = (TextView) findViewById(R.id.tv_this_month_receipt_money);
        monthOrderCountView = (TextView) findViewById(R.id.tv_this_month_order_num);

        storeGrid = (NoScrollGridView) findViewById(R.id.store_business_gv);
        qrcodeLayout = (LinearLayout) findViewById(R.id.ll_shop_qrcode);
        orderManageLayout = (LinearLayout) findViewById(R.id.ll_order_manage);
        financeLayout = (LinearLayout) findViewById(R.id.ll_finance_manage);
        // initTitle must run before initGrid so the grid adapter is built from the trimmed menu.
        // setListeners needs the views bound above.
        initTitle();
        setListeners();
        initGrid();

        // Only informs the user: when notifications are off, a dialog offers to open the system
        // app-management settings, and nothing here changes the setting.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Logger.getInstance().write("notification", "通知开启");
        } else {
            Logger.getInstance().write("notification", "通知关闭");
            //提示开启通知
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.setTitle("开启通知");
            dialog.addContentText("请在手机设置中开启消息通知以便收到新订单提醒", 1);
            dialog.setButtonStyle(0);
            dialog.setConfirmButtonText("开启通知", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
                    dialog.dismissDialog();
                }
            });
            dialog.setCancelButtonText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // These three shortcut layouts repeat the grid's QR code, order and finance actions,
        // without its check for the all-stores entry.
        switch (v.getId()) {
            case R.id.ll_shop_qrcode:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1297);
                CodetoPictureActivity.launch(this,
                            currentStore.getShopId(),
                            currentStore.getShopName());
                break;
            case R.id.ll_order_manage:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1298);
                FinanceManagerActivity.start(this, 2, currentStore.getShopId());
                break;
            case R.id.ll_finance_manage:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1310);
                FinanceManagerActivity.start(this, 1, currentStore.getShopId());
                break;
            case R.id.iv_msg_close:
                msgBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLoginFail(boolean justLogout) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean justLogin) {
        hideWaitingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; initialShopId is read in initView alone, so a new
        // intent does not reselect a store by itself.
        setIntent(intent);
    }
}
