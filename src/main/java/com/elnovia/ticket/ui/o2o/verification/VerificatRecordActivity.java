/*
 * Lists all verification records, filtered by store, seller and date range, in a paged
 * pull-to-refresh list. initView first requests the filter lists (what 100); once filterModel
 * arrives, the three labels show each list's first entry and a delayed refresh follows.
 * loadRecords sends the condition at each selected index plus the page, and its reply (what 101)
 * goes through handleListResult into records, the list the adapter shows. Picking a popup entry
 * changes one index and refreshes again, and the search button passes the selected shop's id on.
 */
package com.elnovia.ticket.ui.o2o.verification;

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
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.VerifyFilterModel;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.model.o2o.O2oOrderListItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.popup.SingleFilterPopup;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class VerificatRecordActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SingleFilterPopup.OnItemSelectListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private EmptyViewLayout emptyView;
    private LinearLayout storeFilter;
    private LinearLayout financeFilter;
    private LinearLayout dateFilter;
    private TextView storeText;
    private TextView financeText;
    private TextView dateText;
    private LinearLayout filterLayout;
    private VerificationRecordAdapter adapter;
    private final int refreshType = 1;
    private final int loadMoreType = refreshType + 1;
    /**
     * Null until the first filter reply; loadRecords and the search button both check it before
     * reading any condition.
     */
    private VerifyFilterModel filterModel;
    private ArrayList<VerifyModel> records = new ArrayList<VerifyModel>();
    private int pageIndex = 1;
    View footerView;
    /**
     * Indexes into both the matching condition list of filterModel and the matching name list; 0
     * selects each list's first entry.
     */
    private int storeIndex = 0;
    private int financeIndex = 0;
    private int dateIndex = 0;
    /**
     * Rebuilt on each filter reply in the same order as the conditions, so a popup position is
     * also a valid condition index.
     */
    private ArrayList<String> storeNames = new ArrayList<String>();
    private ArrayList<String> financeNames = new ArrayList<String>();
    private ArrayList<String> dateNames = new ArrayList<String>();

    /**
     * Takes no parameters; its reply is handled as case 100 in handleResponse.
     */
    private void loadFilters() {
        showWaiting();
        executeRequest(new ApiRequest(1, ApiEndpoints.merchantSellerListAltUrl, getSuccessListener(100, VerifyFilterModel.class), getErrorListener(100)));
    }

    /**
     * Unlike the coupon screen, a non-empty refresh neither removes the footer nor changes the
     * mode here; onPullDownToRefresh removes the footer before the request.
     */
    private void handleListResult(int reflushType, ArrayList<VerifyModel> datas) {
        if (datas != null && datas.size() != 0) {
            if (reflushType == refreshType) {
                // the first page is loaded, the next request asks for page two
                pageIndex = 1 + 1;
                records.clear();
            } else {
                pageIndex++;
            }
            records.addAll(datas);
        } else {
            if (reflushType == refreshType) {
                listView.getRefreshableView().removeFooterView(footerView);
                records.clear();
                emptyView.setState(2);
            }
            if (reflushType == loadMoreType) {
                ToastUtil.showToast(R.string.no_more_items);
            }
            // If rows remain after an empty page, the end is reached: a non-selectable footer is
            // added and the current mode is switched to pull-down.
            if (records.size() != 0) {
                listView.getRefreshableView().addFooterView(footerView, null, false);
                listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Loads the filters instead when filterModel is missing. Each index must lie within its
     * condition list. Unlike loadCoupons, no waiting dialog is shown.
     */
    public void loadRecords(int reflushType) {
        // No list request will answer this refresh, so its indicator is ended now; the filter
        // reply schedules a new refresh.
        if (filterModel == null) {
            listView.onRefreshComplete();
            loadFilters();
            return;
        }
        HashMap<String, Object> otherParams = new HashMap<String, Object>();
        otherParams.put("reflushType", reflushType);
        // Only a refresh restarts at page 1; a load-more keeps the page that handleListResult
        // advanced.
        if (reflushType == refreshType) {
            pageIndex = 1;
        }
        ApiRequest request = new ApiRequest(1, ApiEndpoints.verifyRecordUrl, getSuccessListener(101, VerifyModel.class, otherParams), getErrorListener(101));
        // Concatenating with "" turns the shop id into the string parameter; storeIndex 0 sends
        // the first shop's id.
        request.addParam("shopId", "" + filterModel.getShopConditions().get(storeIndex).getShopId());
        request.addParam("sellerId", filterModel.getSellerConditions().get(financeIndex).getSellerId());
        // Sends the date condition's paramValue, while the label shows its paramText.
        request.addParam("queryRange", filterModel.getDateConditions().get(dateIndex).getParamValue());
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(10));
        executeRequest(request);
    }

    @Override
    public void onItemSelected(int popupId, int position) {
        storeFilter.setSelected(false);
        financeFilter.setSelected(false);
        dateFilter.setSelected(false);
        switch (popupId) {
            case R.id.ll_store_filter:
                storeIndex = position;
                storeText.setText(storeNames.get(storeIndex));
                break;
            case R.id.ll_finance_filter:
                financeIndex = position;
                financeText.setText(financeNames.get(financeIndex));
                break;
            case R.id.ll_date_filter:
                dateIndex = position;
                dateText.setText(dateNames.get(dateIndex));
                break;
        }
        // With the new index in place, schedules the same delayed refresh used after the filters
        // load.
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
    public void onDismiss2(int popupId) {
        storeFilter.setSelected(false);
        financeFilter.setSelected(false);
        dateFilter.setSelected(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verificat_record;
    }

    @Override
    public void handleResponse(Message msg) {
        // Both requests share this callback: what 100 is the filter reply and what 101 a record
        // page.
        hideWaitingDialog();
        listView.onRefreshComplete();
        int what = msg.what;
        ResultObject data = (ResultObject) msg.obj;
        if (data == null) {
            return;
        }
        switch (what) {
            case 100:
                filterModel = (VerifyFilterModel) data.getData();
                storeNames = new ArrayList<String>();
                for (O2oOrderListItem store : filterModel.getShopConditions()) {
                    storeNames.add(store.getShopName());
                }
                financeNames = new ArrayList<String>();
                for (O2oOrderListItem finance : filterModel.getSellerConditions()) {
                    financeNames.add(finance.getSellerName());
                }
                dateNames = new ArrayList<String>();
                for (FinanceFilterModel date : filterModel.getDateConditions()) {
                    dateNames.add(date.getParamText());
                }
                // Each condition list must be non-empty here, since get(0) is read to match the
                // starting indexes of 0.
                storeText.setText(storeNames.get(0));
                financeText.setText(financeNames.get(0));
                dateText.setText(dateNames.get(0));
                // Record loading starts only now, 500 ms later, once filterModel exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            listView.setRefreshingOnCreate(null);
                        }
                    }
                }, 500);
                break;
            case 101:
                VerifyModel model = (VerifyModel) data.getData();
                HashMap<String, Object> otherResult = data.getStaticData();
                // Unboxes the tag that loadRecords put in its otherParams.
                int type = (Integer) otherResult.get("reflushType");
                ArrayList<VerifyModel> datas = model.getDataList();
                handleListResult(type, datas);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1432);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("全部记录");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        // The right title button is the search button; its click reaches onClick as ll_right_main.
        titleBarLayout.setDefaultRightMainContent(R.drawable.icon_offerwall_search, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setOnMainRightClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        storeFilter = (LinearLayout) findViewById(R.id.ll_store_filter);
        financeFilter = (LinearLayout) findViewById(R.id.ll_finance_filter);
        dateFilter = (LinearLayout) findViewById(R.id.ll_date_filter);
        storeText = (TextView) findViewById(R.id.tv_store);
        financeText = (TextView) findViewById(R.id.tv_finance);
        dateText = (TextView) findViewById(R.id.tv_date);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        emptyView = new EmptyViewLayout(mContext);
        View noDataView = LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);
        TextView message = (TextView) noDataView.findViewById(R.id.message);
        TextView findMovie = (TextView) noDataView.findViewById(R.id.find_movie);
        findMovie.setVisibility(View.GONE);
        message.setText(R.string.non_finance_show);
        emptyView.setNoDataView(noDataView);
        emptyView.setState(0);
        // Unlike the coupon screen, the empty view is set as the list's own empty view.
        listView.setEmptyView(emptyView);
        adapter = new VerificationRecordAdapter(this);
        adapter.setData(records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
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
        // Inflated before any request, so handleListResult and onPullDownToRefresh always have a
        // footer to add or remove.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_finance, null);
        loadFilters();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_store_filter:
                storeFilter.setSelected(true);
                financeFilter.setSelected(false);
                dateFilter.setSelected(false);
                SingleFilterPopup storePopup = new SingleFilterPopup(this, R.id.ll_store_filter, storeNames);
                storePopup.setSelectedIndex(storeIndex);
                storePopup.setOnItemSelectListener(this);
                storePopup.show(filterLayout);
                break;
            case R.id.ll_finance_filter:
                storeFilter.setSelected(false);
                financeFilter.setSelected(true);
                dateFilter.setSelected(false);
                SingleFilterPopup financePopup = new SingleFilterPopup(this, R.id.ll_finance_filter, financeNames);
                financePopup.setSelectedIndex(financeIndex);
                financePopup.setOnItemSelectListener(this);
                financePopup.show(filterLayout);
                break;
            case R.id.ll_date_filter:
                storeFilter.setSelected(false);
                financeFilter.setSelected(false);
                dateFilter.setSelected(true);
                SingleFilterPopup datePopup = new SingleFilterPopup(this, R.id.ll_date_filter, dateNames);
                datePopup.setSelectedIndex(dateIndex);
                datePopup.setOnItemSelectListener(this);
                datePopup.show(filterLayout);
                break;
            case R.id.ll_right_main:
                // Ignored until the filters load, because the shop id comes from filterModel.
                if (filterModel == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, SearchRecordActivity.class);
                intent.putExtra("shopId", "" + filterModel.getShopConditions().get(storeIndex).getShopId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same lookup as the coupon list: the row is resolved through the parent and its
        // vouchersUseId opens the detail screen.
        VerifyModel model = (VerifyModel) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("vouchersUseId", model.getVouchersUseId());
        intent.setClass(this, VerificatDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The end footer is removed before the request so that a fresh first page does not keep
        // it; the footer count check skips the removal when there is none.
        if (listView.getRefreshableView().getFooterViewsCount() > 0) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        loadRecords(refreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one loaded; if the filters are still missing,
        // loadRecords requests them instead.
        loadRecords(loadMoreType);
    }
}
