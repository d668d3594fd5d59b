/*
 * Runs one paged list screen in two modes chosen by the "type" extra: finance flows (1) and
 * merchant orders (2). Each mode first loads its filter options. Finance mode chains reply 112 to
 * reply 113, while order mode uses a single reply 111. Those replies fill four name lists and
 * their labels, then start a refresh after 500 ms. requestList turns the four selected indices
 * into request parameters. Replies 100 and 101 pass through applyPageResult, which updates the
 * shared items list and pageIndex before the adapter is notified. Picking a popup entry reloads
 * the list from page 1; pulling up fetches the next page.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.FinanceFilterModel;
import com.elnovia.ticket.model.FinanceModel;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.VerifyFilterModel;
import com.elnovia.ticket.model.o2o.O2oOrderListItem;
import com.elnovia.ticket.model.o2o.scanpay.FillerOrderModel;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerInfo;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.O2oOrderDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.popup.SingleFilterPopup;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部流水
 * type为2时用作订单管理界面
 */
public class FinanceAllActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        SingleFilterPopup.OnItemSelectListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private EmptyViewLayout emptyView;
    private LinearLayout filterLayout;
    //筛选
    private LinearLayout storeFilter;
    private LinearLayout financeFilter;
    private LinearLayout dateFilter;
    private LinearLayout contentFilter;

    private LinearLayout rootLayout;

    private TextView storeText;
    private TextView financeText;
    private TextView dateText;
    private TextView contentText;

    //收入支出文本
    private TextView incomeText;
    private TextView expenditureText;

    /**
     * Mode values compared with type; some checks below use the literals 1 and 2 instead.
     */
    private final int TYPE_FINANCE = 1;
    private final int TYPE_ORDER = 2;
    private int type = TYPE_FINANCE;//1代表财务流水，2代表订单管理
    private String shopId;

    //底部加载更多文字提示view
    View footerView;
    private FinanceFlowAdapter adapter;

    /**
     * Holds either finance rows or order rows depending on type, hence Object; the adapter is
     * given this list once in initView.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Number of the next page to request; a reload resets it to 1, and each non-empty reply
     * advances it.
     */
    private int pageIndex = 1;

    public static void start(Context context, int type, String shopId) {
        Intent intent = new Intent(context, FinanceAllActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * reflushType 1 is a reload and 2 is a load-more. Trace: a reload returning 10 rows clears
     * items and sets pageIndex to 2. A pull-up that then returns rows sets it to 3. A later empty
     * pull-up shows the toast, adds the footer and limits pulling to the top.
     */
    private void applyPageResult(int reflushType, ArrayList data) {
        if (data == null || data.size() == 0) {
            // An empty reload wipes old rows and switches the empty view to state 2.
            if (reflushType == 1) {
                listView.getRefreshableView().removeFooterView(footerView);
                items.clear();
                emptyView.setState(2);
            }
            if (reflushType == 2) {
                ToastUtil.showToast(R.string.no_more_items);
            }
            // Never true after an empty reload, because items was just cleared. After an empty
            // load-more it adds the end footer and turns off pull-up.
            if (items.size() != 0) {
                // The footer is added as not selectable, so tapping it never reaches onItemClick.
                listView.getRefreshableView().addFooterView(footerView, null, false);
                listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (reflushType == 1) {
                // Page 1 has just been received, so the next request asks for page 2.
                pageIndex = 2;
                items.clear();
            } else {
                pageIndex++;
            }
            items.addAll(data);
        }
    }
    //------------------------------商家订单列表流程---------------------
    //订单管理顶上筛选条件
    private FillerOrderModel orderFilter = new FillerOrderModel();
    //财务流水顶上筛选条件
    private FinanceFilterModel financeFilterModel;
    //待审核筛选条件
    private VerifyFilterModel verifyFilterModel;

    /**
     * Each name list runs parallel to a list in the filter models. Position i in a name list is
     * the same position requestList reads from the model list, so both must come from the same
     * reply.
     */
    private ArrayList<String> storeNames = new ArrayList<>();
    private ArrayList<String> financeNames = new ArrayList<>();
    private ArrayList<String> dateNames = new ArrayList<>();
    private ArrayList<String> contentNames = new ArrayList<>();

    //四个模块的选中index
    private int storeIndex = 0;
    private int financeIndex = 0;
    private int dateIndex = 0;
    private int contentIndex = 0;

    /**
     * Finance mode uses this reply (113) only for the store list; storeNames is filled here last,
     * after the other three lists from 112.
     */
    private void loadVerifyFilters() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.merchantSellerListAltUrl,
                getSuccessListener(113, VerifyFilterModel.class),
                getErrorListener(113));
        executeRequest(request);
    }

    //加载订单筛选条件
    public void loadOrderFilters() {
        // Unlike the finance loaders, this does not open the waiting dialog.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.merchantSellerListUrl,
                getSuccessListener(111, FillerOrderModel.class),
                getErrorListener(111));
        LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
        request.addParam("currentUserId", loginSuccessInfo.getUserId());
        executeRequest(request);
    }

    //加载财务流水的筛选条件
    public void loadFinanceFilters() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.tpayAssetFlowTermsUrl,
                getSuccessListener(112, FinanceFilterModel.class),
                getErrorListener(112));
        executeRequest(request);
    }

    //请求列表数据
    public void requestList(int reflushType) {
        // reflushType travels with the request in this map and is read back through getStaticData
        // in handleResponse, so each reply knows whether it was a reload or a load-more.
        HashMap hashMap = new HashMap();
        hashMap.put("reflushType", reflushType);
        // Without loaded filters the filters are fetched again, and their reply starts the list load.
        if (storeNames.isEmpty()) {
            if (type == TYPE_FINANCE) {
                loadFinanceFilters();
            } else {
                loadOrderFilters();
            }
            return;
        }
        // A load-more keeps the pageIndex set by the previous reply.
        if (reflushType == 1) {
            pageIndex = 1;
        }
        if (type == TYPE_FINANCE) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.tpayAssetFlowsUrl,
                    getSuccessListener(100, FinanceModel.class, hashMap),
                    getErrorListener(100));
            // The store id comes from verifyFilterModel, while the other three values come from
            // financeFilterModel, so both must be loaded before this point.
            request.addParam("storeId", "" + verifyFilterModel.getShopConditions().get(storeIndex).getShopId());
            request.addParam("state", financeFilterModel.getFlowStateList().get(financeIndex).getParamVal());
            request.addParam("day", financeFilterModel.getDayList().get(dateIndex).getParamVal());
            request.addParam("bizType", financeFilterModel.getBizTypeList().get(contentIndex).getParamVal());
            request.addParam("pageIndex", String.valueOf(pageIndex));
            // Page size is fixed at 10 rows in both modes.
            request.addParam("pageSize", String.valueOf(10));
            executeRequest(request);
        } else {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.queryMerchantOrderListUrl,
                    getSuccessListener(101, O2oSellerInfo.class, hashMap),
                    getErrorListener(101));
            LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
            request.addParam("currentUserId", loginSuccessInfo.getUserId());
            // In order mode all four parameters are read from orderFilter at the currently
            // selected indices.
            request.addParam("shopId", "" + orderFilter.getShopConditions().get(storeIndex).getShopId());
            request.addParam("orderStatus", "" + orderFilter.getStatusConditions().get(financeIndex).getParamValue());
            request.addParam("queryRange", "" + orderFilter.getDateConditions().get(dateIndex).getParamValue());
            request.addParam("sellerId", "" + orderFilter.getSellerConditions().get(contentIndex).getSellerId());
            // The search number is always sent empty.
            request.addParam("searchNo", "");
            request.addParam("pageIndex", String.valueOf(pageIndex));
            request.addParam("pageSize", String.valueOf(10));
            executeRequest(request);
        }
    }

    @Override
    public void onItemSelected(int id, int selectedIndex) {
        // Clears every tab highlight first, because onClick highlighted the tab that opened the
        // popup.
        storeFilter.setSelected(false);
        financeFilter.setSelected(false);
        dateFilter.setSelected(false);
        contentFilter.setSelected(false);
        // id is the tab view id passed to the popup in onClick, so it tells which of the four
        // indices to update.
        switch (id) {
            case R.id.ll_store_filter:
                storeIndex = selectedIndex;
                storeText.setText(storeNames.get(storeIndex));
                break;
            case R.id.ll_finance_filter:
                financeIndex = selectedIndex;
                financeText.setText(financeNames.get(financeIndex));
                break;
            case R.id.ll_date_filter:
                dateIndex = selectedIndex;
                dateText.setText(dateNames.get(dateIndex));
                break;
            case R.id.ll_content_filter:
                contentIndex = selectedIndex;
                contentText.setText(contentNames.get(contentIndex));
                break;
        }

        //选择后延迟刷新列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshingOnCreate(null);
                }
            }
        }, 500);
    }

    @Override
    public void onDismiss2(int id) {
        storeFilter.setSelected(false);
        financeFilter.setSelected(false);
        dateFilter.setSelected(false);
        contentFilter.setSelected(false);
        switch (id) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_finance_all;
    }

    @Override
    public void onLoginSuccess(boolean flag) {
        // After a login succeeds, the refresh is started again so the list loads.
        hideWaitingDialog();
        listView.onRefreshComplete();
        listView.setRefreshingOnCreate(null);
    }

    @Override
    public void onLoginFail(boolean flag) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        // Login failure uses empty-view state 1, the same state handleResponseError sets.
        emptyView.setState(1);
    }

    @Override
    public void handleResponse(Message msg) {
        // Runs for every reply, including the filter replies, so the dialog and the pull spinner
        // always stop.
        hideWaitingDialog();
        listView.onRefreshComplete();
        switch (msg.what) {
            case 101:
                ResultObject<O2oSellerInfo> orderResult = (ResultObject)msg.obj;
                if (orderResult != null) {
                    HashMap hashMap = orderResult.getStaticData();
                    // Unboxes the value put into the map by requestList; the reply must come from
                    // a request built there.
                    int reflushType = (int)hashMap.get("reflushType");
                    O2oSellerInfo info = orderResult.getData();
                    // A null body is treated exactly like an empty page.
                    if (info == null) {
                        applyPageResult(reflushType, null);
                    } else {
                        applyPageResult(reflushType, info.getOrderList());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 111:
                ResultObject<FillerOrderModel> sellerResult = (ResultObject)msg.obj;
                if (sellerResult != null) {
                    // Replaces the default empty FillerOrderModel created at field initialisation.
                    orderFilter = sellerResult.getData();

                    storeNames = new ArrayList<>();
                    for (FillerOrderModel.ShopConditionsBean bean : orderFilter.getShopConditions()) {
                        storeNames.add(bean.getShopName());
                    }

                    financeNames = new ArrayList<>();
                    for (FillerOrderModel.StatusConditionsBean bean : orderFilter.getStatusConditions()) {
                        financeNames.add(bean.getParamText());
                    }

                    dateNames = new ArrayList<>();
                    for (FillerOrderModel.DateConditionsBean bean : orderFilter.getDateConditions()) {
                        dateNames.add(bean.getParamText());
                    }

                    contentNames = new ArrayList<>();
                    for (FillerOrderModel.SellerConditionsBean bean : orderFilter.getSellerConditions()) {
                        contentNames.add(bean.getSellerName());
                    }

                    // Each label starts at the first entry, so every condition list must have at
                    // least one element.
                    storeText.setText(storeNames.get(0));
                    financeText.setText(financeNames.get(0));
                    dateText.setText(dateNames.get(0));
                    contentText.setText(contentNames.get(0));
                    //筛选项全部设置完成后加载订单列表数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null) {
                                listView.setRefreshingOnCreate(null);
                            }
                        }
                    }, 500);
                }
                break;
            case 100:
                ResultObject<FinanceModel> financeResult = (ResultObject)msg.obj;
                if (financeResult != null) {
                    HashMap hashMap = financeResult.getStaticData();
                    int reflushType = (int)hashMap.get("reflushType");
                    FinanceModel info = financeResult.getData();
                    // With no body, the income and expenditure totals keep their old text, and the
                    // rest of this case is skipped.
                    if (info == null) {
                        applyPageResult(reflushType, null);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // The colour ints are passed as strings because the helper takes string arrays
                    // for colours and sizes.
                    String textColor = String.valueOf(getResources().getColor(R.color.color_999999));
                    String orangeColor = String.valueOf(getResources().getColor(R.color.color_ff9600));
                    // Income is cast to int before formatting, dropping any fractional part.
                    ViewInitHelper.initTextViewWithSpannableString(incomeText, new String[]{"收入：", getResources().getString(R.string.rmb) + CommonUtils.formatMoney((int) info.getIncome())}, new String[]{textColor, orangeColor}, new String[]{"14", "14"});
                    ViewInitHelper.initTextViewWithSpannableString(expenditureText, new String[]{"支出：", getResources().getString(R.string.rmb) + CommonUtils.formatMoney((int) info.getExpenditure())}, new String[]{textColor, orangeColor}, new String[]{"14", "14"});
                    applyPageResult(reflushType, info.getResult());
                    adapter.notifyDataSetChanged();
                }
                break;
            case 112:
                ResultObject<FinanceFilterModel> filterResult = (ResultObject<FinanceFilterModel>)msg.obj;
                if (filterResult != null) {
                    // storeNames stays untouched here, so requestList keeps refetching filters
                    // until reply 113 has also arrived.
                    financeFilterModel = filterResult.getData();

                    financeNames = new ArrayList<>();
                    for (FinanceFilterModel model : financeFilterModel.getFlowStateList()) {
                        financeNames.add(model.getParamText());
                    }

                    dateNames = new ArrayList<>();
                    for (FinanceFilterModel model : financeFilterModel.getDayList()) {
                        dateNames.add(model.getParamText());
                    }

                    contentNames = new ArrayList<>();
                    for (FinanceFilterModel model : financeFilterModel.getBizTypeList()) {
                        contentNames.add(model.getParamText());
                    }

                    financeText.setText(financeNames.get(0));
                    dateText.setText(dateNames.get(0));
                    contentText.setText(contentNames.get(0));
                    //加载下一个筛选条件
                    loadVerifyFilters();
                }
                break;
            case 113:
                ResultObject verifyResult = (ResultObject)msg.obj;
                if (verifyResult != null) {
                    // A raw ResultObject is used, so the data needs an explicit cast.
                    verifyFilterModel = (VerifyFilterModel) verifyResult.getData();

                    storeNames = new ArrayList<>();
                    for (O2oOrderListItem item : verifyFilterModel.getShopConditions()) {
                        storeNames.add(item.getShopName());
                    }

                    storeText.setText(storeNames.get(0));
                    //筛选项全部设置完成后加载财务流水数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null) {
                                listView.setRefreshingOnCreate(null);
                            }
                        }
                    }, 500);
                }
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Any failed request, filter or list, ends the refresh and shows empty-view state 1.
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        // A missing extra falls back to finance mode.
        type = getIntent().getIntExtra("type", 1);
        shopId = getIntent().getStringExtra("shopId");
        // Registration lets onEventMainThread receive O2oSellerOrderModel events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

        titleBarLayout = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("全部流水");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        listView = (PullToRefreshListView)findViewById(R.id.refreshListView);
        // Scrolling is blocked during a refresh so the list cannot move while items is being
        // replaced.
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);

        filterLayout = (LinearLayout)findViewById(R.id.ll_filter);
        rootLayout = (LinearLayout)findViewById(R.id.finance_all_linear);
        storeFilter = (LinearLayout)findViewById(R.id.ll_store_filter);
        financeFilter = (LinearLayout)findViewById(R.id.ll_finance_filter);
        dateFilter = (LinearLayout)findViewById(R.id.ll_date_filter);
        contentFilter = (LinearLayout)findViewById(R.id.ll_content_filter);

        storeText = (TextView)findViewById(R.id.tv_store);
        financeText = (TextView)findViewById(R.id.tv_finance);
        dateText = (TextView)findViewById(R.id.tv_date);
        contentText = (TextView)findViewById(R.id.tv_content);

        incomeText = (TextView)findViewById(R.id.income_tv);
        expenditureText = (TextView)findViewById(R.id.expenditure_tv);

        // The empty view starts in state 0 and later switches to 1 on errors or 2 on an empty
        // reload.
        emptyView = new EmptyViewLayout(mContext);
        View noDataView = LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);
        TextView hintText = (TextView) noDataView.findViewById(R.id.message);
        TextView findMovie = (TextView) noDataView.findViewById(R.id.find_movie);
        findMovie.setVisibility(View.GONE);
        //无数据时显示的提示
        hintText.setText(R.string.non_finance_show);
        emptyView.setNoDataView(noDataView);
        emptyView.setState(0);
        listView.setEmptyView(emptyView);

        //适配器按类型显示
        adapter = new FinanceFlowAdapter(this, type);
        adapter.setData(items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The empty-view button reloads from the top, undoing any pull-up lock set by
        // applyPageResult.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int state) {
                listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        });

        storeFilter.setOnClickListener(this);
        financeFilter.setOnClickListener(this);
        dateFilter.setOnClickListener(this);
        contentFilter.setOnClickListener(this);

        // Inflated once here; applyPageResult adds it and onPullDownToRefresh removes it.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_finance, null);

        //订单管理流程
        if (type == 2) {
            // Order mode hides this layout and reuses the screen under a different title.
            rootLayout.setVisibility(View.GONE);
            titleBarLayout.setDefaultMiddResources("订单管理");

            //订单列表页面当无数据时显示
            hintText.setText(R.string.non_oto_order_show);

            // This starts the load chain; the list itself only loads once the filter reply
            // arrives.
            loadOrderFilters();
        //财务流水流程
        } else {
            loadFinanceFilters();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_store_filter:
                if (type == 2) {
                    // The tracked event ids differ by mode.
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1301);//门店点击时
                } else if (type == 1) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1312);//门店点击时
                }
                storeFilter.setSelected(true);
                financeFilter.setSelected(false);
                dateFilter.setSelected(false);
                contentFilter.setSelected(false);
                // The popup gets the tab id so onItemSelected knows which index to update; it is
                // shown under the filter bar.
                SingleFilterPopup singleFilterPopup = new SingleFilterPopup(this, R.id.ll_store_filter, storeNames);
                singleFilterPopup.setSelectedIndex(storeIndex);
                singleFilterPopup.setOnItemSelectListener(this);
                singleFilterPopup.show(filterLayout);
                break;
            case R.id.ll_finance_filter:
                if (type == 2) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1302);//状态点击时
                } else if (type == 1) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1313);//状态点击时
                }
                storeFilter.setSelected(false);
                financeFilter.setSelected(true);
                dateFilter.setSelected(false);
                contentFilter.setSelected(false);
                singleFilterPopup = new SingleFilterPopup(this, R.id.ll_finance_filter, financeNames);
                singleFilterPopup.setSelectedIndex(financeIndex);
                singleFilterPopup.setOnItemSelectListener(this);
                singleFilterPopup.show(filterLayout);
                break;
            case R.id.ll_date_filter:
                if (type == 2) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1303);//日期点击时
                } else if (type == 1) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1314);//日期点击时
                }
                storeFilter.setSelected(false);
                financeFilter.setSelected(false);
                dateFilter.setSelected(true);
                contentFilter.setSelected(false);
                singleFilterPopup = new SingleFilterPopup(this, R.id.ll_date_filter, dateNames);
                singleFilterPopup.setSelectedIndex(dateIndex);
                singleFilterPopup.setOnItemSelectListener(this);
                singleFilterPopup.show(filterLayout);
                break;
            case R.id.ll_content_filter:
                if (type == 2) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1304);//销售人员点击时
                } else if (type == 1) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1315);//类型点击时
                }
                storeFilter.setSelected(false);
                financeFilter.setSelected(false);
                dateFilter.setSelected(false);
                contentFilter.setSelected(true);
                singleFilterPopup = new SingleFilterPopup(this, R.id.ll_content_filter, contentNames);
                singleFilterPopup.setSelectedIndex(contentIndex);
                singleFilterPopup.setOnItemSelectListener(this);
                singleFilterPopup.show(filterLayout);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收到事件后刷新列表
    public void onEventMainThread(O2oSellerOrderModel model) {
        // Any O2oSellerOrderModel event, whatever its content, reloads from the top; pull mode is
        // reset first in case pull-up was disabled.
        listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast below relies on items holding FinanceModel rows in mode 1 and
        // O2oSellerOrderModel rows otherwise.
        if (type == 1) {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1316);//明细点击时
            // getItemAtPosition is used instead of indexing items, so the position comes from the
            // list's own adapter.
            FinanceModel info = (FinanceModel) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("id", info.getId());
            intent.setClass(this, FinanceDetailActivity.class);
            startActivity(intent);
        } else {
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1305);//明细点击时
            O2oSellerOrderModel orderModel = (O2oSellerOrderModel) parent.getItemAtPosition(position);
            O2oOrderDetailActivity.start(this, orderModel.getOrderId());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Removes the end footer a previous empty load-more may have added, so a later add does
        // not stack a second copy.
        if (listView.getRefreshableView().getFooterViewsCount() > 0) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        requestList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Asks for the page stored in pageIndex by the last successful reply.
        requestList(2);
    }
}
