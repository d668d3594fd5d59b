/*
 * Shows a paged pull-to-refresh list of withdrawal records, filtered by a day option and a state
 * option that are themselves fetched from the server. It also shows a line describing the
 * withdrawal charge. Start-up sends two requests: the filter terms (code 111) and the charge
 * description (code 112). When the terms arrive, the name lists and labels are filled, and a list
 * refresh is started half a second later. Both refresh callbacks go through loadRecords, which
 * tags each request (code 100) with its refresh type, so handleResponse can pass the page to
 * handleRecords to replace or extend records.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.elnovia.ticket.model.WithdrawDesModel;
import com.elnovia.ticket.model.WithdrawRecordModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.MarqueeTextView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.popup.SingleFilterPopup;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提现记录列表
 */
public class WithdrawRecordListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, SingleFilterPopup.OnItemSelectListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private EmptyViewLayout emptyView;

    private LinearLayout filterLayout;
    private LinearLayout storeFilterLayout;
    private LinearLayout financeFilterLayout;
    private TextView storeText;
    private TextView financeText;
    private MarqueeTextView chargeText;

    private WithdrawRecordAdapter adapter;
    /**
     * These are the refresh type tags carried in each records request. Type 1 reloads from page 1,
     * and type 2 appends the next page.
     */
    private final int pullDownType = 1;
    private final int pullUpType = 2;
    private ArrayList<WithdrawRecordModel> records = new ArrayList<WithdrawRecordModel>();
    private ArrayList<String> storeNames = new ArrayList<String>();
    private ArrayList<String> financeNames = new ArrayList<String>();
    /**
     * This is the page the next pull-up requests. A non-empty pull-down sets it to 2, and each
     * non-empty pull-up adds 1.
     */
    private int pageIndex = 1;
    /**
     * Index into filterModel's day list, used for the day parameter; it starts at the first
     * option.
     */
    private int selectedStoreIndex = 0;
    /**
     * Index into filterModel's flow state list, used for the state parameter.
     */
    private int selectedFinanceIndex = 0;
    /**
     * Stays null until the filter terms response arrives; loadRecords cannot build a request
     * without it.
     */
    private FinanceFilterModel filterModel;
    View footerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_record_list;
    }

    @Override
    public void initView(View v) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1506);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.withdraw_list));
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        refreshListView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(refreshListView);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        storeFilterLayout = (LinearLayout) findViewById(R.id.ll_store_filter);
        financeFilterLayout = (LinearLayout) findViewById(R.id.ll_finance_filter);
        storeText = (TextView) findViewById(R.id.tv_store);
        financeText = (TextView) findViewById(R.id.tv_finance);
        chargeText = (MarqueeTextView) findViewById(R.id.charge);

        // The empty view shows the no-withdraw-record message with the second link hidden. It
        // starts at state 0; later code sets 1 on errors and 2 when a pull-down returns nothing.
        emptyView = new EmptyViewLayout(mContext);
        View emptyViewLayout = LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);
        TextView textViewMessage = (TextView) emptyViewLayout.findViewById(R.id.message);
        TextView notFundShop = (TextView) emptyViewLayout.findViewById(R.id.find_movie);
        notFundShop.setVisibility(View.GONE);
        textViewMessage.setText(R.string.non_withdraw_record);
        emptyView.setNoDataView(emptyViewLayout);
        emptyView.setState(0);
        refreshListView.setEmptyView(emptyView);

        adapter = new WithdrawRecordAdapter(this);
        adapter.setData(records);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);

        // Tapping the empty view's button retries by forcing a pull-down refresh.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int type) {
                refreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshListView.setRefreshing();
            }
        });

        storeFilterLayout.setOnClickListener(this);
        financeFilterLayout.setOnClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_finance, null);
        TextView footerText = (TextView) footerView.findViewById(R.id.footer_msg);
        footerText.setText(R.string.withdraw_record_footer);
        // Records are not requested here. Every records request reads the selected day and state
        // from the filter terms, so it has to wait for them.
        loadFilters();
        //提现费率
        loadWithdrawDescription();
    }

    private void loadRecords(int type) {
        if (filterModel == null) {
            // Filter terms are still missing; their response starts the records load.
            loadFilters();
            return;
        }
        // The refresh type travels with the request and comes back in the result's static data.
        // That is how handleResponse knows whether to replace or append.
        HashMap<String, Object> staticData = new HashMap<>();
        staticData.put("reflushType", type);
        // A pull-down always restarts at page 1; a pull-up uses whatever page handleRecords left
        // in pageIndex.
        if (type == pullDownType)
            pageIndex = 1;
        ApiRequest request = new ApiRequest(1, ApiEndpoints.userWithdrawalsUrl,
                getSuccessListener(100, WithdrawRecordModel.class, staticData),
                getErrorListener(100));
        request.addParam("pageIndex", pageIndex + "");
        request.addParam("pageSize", 10 + "");
        // The popup selections index both filter lists, so each list must hold the selected index.
        // The state parameter is left out when the chosen option's value is empty.
        request.addParam("day", filterModel.getDayList().get(selectedStoreIndex).getParamVal());
        if (!TextUtils.isEmpty(filterModel.getFlowStateList().get(selectedFinanceIndex).getParamVal()))
            request.addParam("state", filterModel.getFlowStateList().get(selectedFinanceIndex).getParamVal());
        executeRequest(request);
    }


    /**
     * Merges one page into this.records, which the parameter of the same name shadows. An empty
     * page on pull-down clears the list and shows empty state 2; an empty page on pull-up only
     * shows a toast. For example, after a pull-down fills page 1, pageIndex is 2, so the next
     * pull-up asks for page 2 and then leaves pageIndex at 3.
     */
    private void handleRecords(int type, ArrayList<WithdrawRecordModel> records) {
        if (records == null || records.size() == 0) {
            if (type == pullDownType) {
                this.refreshListView.getRefreshableView().removeFooterView(footerView);
                this.records.clear();
                emptyView.setState(2);
            }
            if (type == pullUpType) {
                ToastUtil.showToast(R.string.no_more_items);
            }
            // no more pages: show the footer and only allow pulling down
            if (this.records.size() != 0) {
                this.refreshListView.getRefreshableView().addFooterView(footerView, null, false);
                refreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (type == pullDownType) {
                pageIndex = 2;
                this.records.clear();
            } else
                pageIndex++;
            this.records.addAll(records);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, WithdrawDetailActivity.class);
        // Uses the position as an index into records; the detail screen receives only the record's
        // id, under the key id.
        intent.putExtra("id", records.get(position).getId());
        startActivity(intent);
    }

    /**
     * Requests the filter terms for the withdrawals source; the reply is handled as code 111.
     */
    public void loadFilters() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.tpayAssetFlowTermsUrl,
                getSuccessListener(111, FinanceFilterModel.class),
                getErrorListener(111));
        request.addParam("source", "withdrawals");// 查询来源
        executeRequest(request);
    }

    @Override
    public void handleResponse(Message msg) {
        // Every reply, whatever its code, ends the wait dialog and the refresh animation. A null
        // result changes nothing else.
        hideWaitingDialog();
        refreshListView.onRefreshComplete();
        int what = msg.what;

        ResultObject result = (ResultObject) msg.obj;
        if (result != null) {
            switch (what) {
                case 100:
                    int type = (int) result.getStaticData().get("reflushType");
                    ArrayList<WithdrawRecordModel> recordResult = ((WithdrawRecordModel) result.getData()).getResult();
                    handleRecords(type, recordResult);
                    adapter.notifyDataSetChanged();
                    break;
                case 111:
                    // Rebuilds both name lists from the terms. The first entry of each list
                    // becomes its label, so both lists must be non-empty or get(0) throws.
                    filterModel = (FinanceFilterModel) result.getData();
                    storeNames = new ArrayList<String>();
                    for (FinanceFilterModel f : filterModel.getDayList()) {
                        storeNames.add(f.getParamText());
                    }
                    financeNames = new ArrayList<String>();
                    for (FinanceFilterModel f : filterModel.getFlowStateList()) {
                        financeNames.add(f.getParamText());
                    }
                    storeText.setText(storeNames.get(0));
                    financeText.setText(financeNames.get(0));
                    // Starts the first records refresh half a second later through the list
                    // widget, instead of calling loadRecords directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshListView != null) {
                                refreshListView.setRefreshingOnCreate(null);
                            }
                        }
                    }, 500);
                    break;
                case 112:
                    WithdrawDesModel desModel = (WithdrawDesModel) result.getData();
                    // The rate is turned into text before formatting, while the minimum and
                    // maximum charges are passed as they come.
                    chargeText.setText(getString(R.string.withraw_des, desModel.getRate() + "", desModel.getMinCharge(), desModel.getMaxCharge()));
                    break;
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        refreshListView.onRefreshComplete();
        // An error from any of the three requests switches the empty view to state 1.
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void onLoginSuccess(boolean showLoadingPanel) {
        hideWaitingDialog();
        refreshListView.onRefreshComplete();
        refreshListView.setRefreshingOnCreate(null);
    }

    @Override
    public void onLoginFail(boolean showLoadingPanel) {
        hideWaitingDialog();
        refreshListView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The footer from a finished list is removed before reloading, because the new first page
        // may have more pages after it.
        if (refreshListView.getRefreshableView().getFooterViewsCount() > 0)
            refreshListView.getRefreshableView().removeFooterView(footerView);
        loadRecords(pullDownType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRecords(pullUpType);
    }

    @Override
    public void onClick(View v) {
        // Each popup gets the id of the layout that opened it. The same id comes back as popWinId
        // in onItemSelected and onDismiss2, which tells the two filters apart. The selected state
        // marks which filter is open.
        switch (v.getId()) {
            case R.id.ll_store_filter:
                storeFilterLayout.setSelected(true);
                financeFilterLayout.setSelected(false);
                SingleFilterPopup storePopup = new SingleFilterPopup(this,
                        R.id.ll_store_filter, storeNames);
                storePopup.setSelectedIndex(selectedStoreIndex);
                storePopup.setOnItemSelectListener(this);
                storePopup.show(filterLayout);
                break;
            case R.id.ll_finance_filter:
                storeFilterLayout.setSelected(false);
                financeFilterLayout.setSelected(true);
                SingleFilterPopup typePopup = new SingleFilterPopup(this,
                        R.id.ll_finance_filter, financeNames);
                typePopup.setSelectedIndex(selectedFinanceIndex);
                typePopup.setOnItemSelectListener(this);
                typePopup.show(filterLayout);
                break;
        }
    }

    @Override
    public void onItemSelected(int popWinId, int selectIndex) {
        storeFilterLayout.setSelected(false);
        financeFilterLayout.setSelected(false);
        switch (popWinId) {
            case R.id.ll_store_filter:
                selectedStoreIndex = selectIndex;
                storeText.setText(storeNames.get(selectedStoreIndex));
                break;
            case R.id.ll_finance_filter:
                selectedFinanceIndex = selectIndex;
                financeText.setText(financeNames.get(selectedFinanceIndex));
                break;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.setRefreshingOnCreate(null);
                }
            }
        }, 500);
    }

    @Override
    public void onDismiss2(int popWinId) {
        storeFilterLayout.setSelected(false);
        financeFilterLayout.setSelected(false);
    }

    /**
     * 提现费用描述
     */
    public void loadWithdrawDescription() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.merchantChargeUrl,
                getSuccessListener(112, WithdrawDesModel.class),
                getErrorListener(112));
        executeRequest(request);
    }


}
