/*
 * Shows a pull-to-refresh list of BcModel items fetched page by page from baoChouBillListUrl, lets
 * the user pick one, and opens BcExchangeActivity for the picked item. A pull down or pull up
 * calls requestBcList, which saves the mode in currentMode. The reply reaches handleResponse,
 * which fills the header and passes the page to updateBcList to replace or extend bcList, the list
 * given to the adapter. Row taps mark one entry as selected and keep it in selectedBc for the
 * submit button. initView must run before any handler, since every handler uses the views it
 * finds.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.BcModel;
import com.elnovia.ticket.model.BcModelList;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.BcListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BcListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView salesList;
    private EmptyViewLayout emptyView;

    private TextView submitButton;
    private TextView bcNumberView, congealNumberView, exchangeRecordView;

    /**
     * Adapter is handed bcList in initView; code that changes bcList calls notifyDataSetChanged
     * afterwards so the rows redraw.
     */
    private BcListAdapter bcAdapter;
    /**
     * Item last tapped; null until a tap, and reset to null by every refresh-mode response, which
     * makes the submit button ask for a choice again.
     */
    private BcModel selectedBc;

    /**
     * updateBcList compares modes against the literals 1 and 2, so these two values have to stay 1
     * and 2.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;

    /**
     * Saved by requestBcList and read in handleResponse, because both modes register the same
     * message code 100 and the reply cannot tell them apart.
     */
    private int currentMode = refreshType;
    /**
     * Next page for load-more: 1 before any data, set to 2 after a refresh returns rows, and
     * raised by one after each non-empty load-more page.
     */
    private int pageIndex = 1;

    private ArrayList<BcModel> bcList = new ArrayList<BcModel>();

    /**
     * Refresh sends page 1 whatever pageIndex holds; load-more sends pageIndex. Example: after a
     * refresh with rows and one load-more with rows, pageIndex is 3, so the next pull up sends
     * pageIndex=3.
     */
    private void requestBcList(int mode) {
        currentMode = mode;
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.baoChouBillListUrl, getSuccessListener(100,
                BcModelList.class), getErrorListener(100));
        request.addParam("pageIndex", String.valueOf(mode == refreshType ? 1 : pageIndex));

        executeRequest(request);
    }

    /**
     * Refresh with rows replaces bcList and sets the next page to 2; load-more with rows appends
     * and advances the page. An empty or null refresh page empties the list, hides the submit
     * button and changes the empty-view state; an empty load-more page only shows a no-more-items
     * toast and leaves pageIndex unchanged.
     */
    private <T> void updateBcList(int mode, ArrayList<BcModel> data) {
        if (mode == 1)
            selectedBc = null;
        if (data != null && data.size() != 0) {
            if (mode == 1) {
                pageIndex = 2;
                bcList.clear();
            } else {
                pageIndex += 1;
            }
            bcList.addAll(data);
        } else {
            if (mode == 1) {
                submitButton.setVisibility(View.GONE);
                bcList.clear();
                emptyView.setState(3);
            }

            if (mode == 2) {
                ToastUtil.showToast(R.string.no_more_items);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_bc;
    }

    @Override
    public void handleResponse(Message msg) {
        // The submit button is shown before updateBcList runs, so an empty refresh page can still
        // hide it again afterwards.
        salesList.onRefreshComplete();
        submitButton.setVisibility(View.VISIBLE);
        if (msg != null) {
            ResultObject resultObject = (ResultObject) msg.obj;
            if (resultObject != null) {
                switch (msg.what) {
                    case 100:
                        BcModelList bcModelList = (BcModelList) resultObject
                                .getData();
                        // Header shows the total and frozen counts from the response; the record
                        // URL goes into the view tag, where onClick reads it.
                        bcNumberView.setText(bcModelList.getTotalNum() + "份");
                        congealNumberView.setText("（冻结"
                                + bcModelList.getFrozenNum() + "份）");

                        exchangeRecordView.setTag(bcModelList.getUrl());

                        updateBcList(currentMode, bcModelList.getListData());
                        bcAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The submit button is hidden only when no rows are loaded; with existing rows a failed
        // page leaves the list and button usable.
        if (bcList == null || bcList.isEmpty())
            submitButton.setVisibility(View.GONE);
        hideWaitingDialog();
        salesList.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View rootView) {
        salesList = (PullToRefreshListView) rootView
                .findViewById(R.id.sales_list);
        salesList.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(salesList);

        // Built in code rather than taken from the layout; its button handler below starts a
        // pull-from-start refresh.
        emptyView = new EmptyViewLayout(mContext);
        emptyView.setState(0);
        salesList.setEmptyView(emptyView);
        submitButton = (TextView) rootView.findViewById(R.id.ok);

        bcNumberView = (TextView) rootView.findViewById(R.id.bc_number);
        congealNumberView = (TextView) rootView
                .findViewById(R.id.bc_congeal_number);
        exchangeRecordView = (TextView) rootView
                .findViewById(R.id.exchange_record);
        exchangeRecordView.setOnClickListener(this);

        bcAdapter = new BcListAdapter(getActivity());
        bcAdapter.setItems(bcList);
        salesList.setAdapter(bcAdapter);
        salesList.setOnRefreshListener(this);

        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int buttonCode) {
                // Switching to pull-from-start before setRefreshing makes the triggered refresh a
                // page-1 reload rather than a load-more.
                salesList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                salesList.setRefreshing();
            }
        });
        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item's flag is cleared before the tapped one is set, so at most one item
                // shows as selected; position indexes bcList directly.
                selectedBc = bcList.get(position);

                for (int i = 0; i < bcList.size(); i++) {
                    bcList.get(i).setIsSelected(false);
                }
                selectedBc.setIsSelected(true);
                bcAdapter.notifyDataSetChanged();
            }
        });

        submitButton.setOnClickListener(this);

        // First load starts 500 ms after the views are wired, posted on the current thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (salesList != null)
                    salesList.setRefreshingOnCreate(null);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 pairs with startActivityForResult in onClick; a successful exchange reloads the
        // list so counts and items are current.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            salesList.setRefreshingOnCreate(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Without a tapped item a toast asks for a choice and no activity starts.
                if (selectedBc == null) {
                    CommonUtils.showToast("请选择一个进行兑换");
                    break;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), BcExchangeActivity.class);
                // Sent as an intent extra, so BcModel must be Serializable or Parcelable.
                intent.putExtra("bc", selectedBc);
                startActivityForResult(intent, 100);

                break;
            case R.id.exchange_record:
                // The record page opens only once handleResponse has stored a non-empty URL in the
                // tag; before the first successful load the tag is null and an invalid-URL toast
                // is shown.
                if (exchangeRecordView.getTag() != null && !TextUtils.isEmpty(exchangeRecordView.getTag().toString())) {
                    HtmlViewConfig htmlViewConfig = new HtmlViewConfig(exchangeRecordView.getTag().toString());
                    htmlViewConfig.setTitle("兑换记录");
                    HTMLViewerActivity.startActivity(getActivity(), htmlViewConfig);
                } else {
                    CommonUtils.showToastRes(R.string.str_invalidate_url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginFail(boolean isFromLogin) {
        // Both login callbacks end the refresh and set the same empty-view state; neither sends
        // the request again.
        hideWaitingDialog();
        salesList.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onLoginSuccess(boolean isFromLogin) {
        hideWaitingDialog();
        salesList.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestBcList(refreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestBcList(loadMoreType);
    }
}
