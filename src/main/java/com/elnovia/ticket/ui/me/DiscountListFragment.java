/*
 * Shows the user's discounts as a paged list with pull-to-refresh, and lets the user redeem a code
 * typed into an input field. Pull gestures call requestDiscounts, which stores the pull mode in
 * loadMode and sends a request tagged 100. handleResponse passes tag-100 results to
 * appendDiscounts, which updates the discounts list that the adapter shares. Any other tag counts
 * as a successful redeem: it clears the input and forces a fresh pull-down. The first load starts
 * 500 ms after initView.
 */
package com.elnovia.ticket.ui.me;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.DiscountAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.EmptyViewLayout.ButtonClickListener;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DiscountListFragment extends BaseFragment implements
        OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private EmptyViewLayout emptyView;
    private DiscountAdapter adapter;
    private EditText discountCodeInput;
    private TextView useButton;
    /**
     * These two values are stored in loadMode and compared in appendDiscounts to choose between
     * replacing and appending.
     */
    private final int pullDownMode = 1, pullUpMode = 2;
    /**
     * Holds the mode of the most recent request, not of the response being handled. If two
     * requests overlap, each response is read under the later mode.
     */
    private int loadMode = pullDownMode;
    /**
     * The next page to request on pull-up. After a non-empty refresh it becomes 2, and each
     * non-empty pull-up adds 1. For example, refresh gives 2, and a pull-up then sends 2 and
     * leaves 3.
     */
    private int pageIndex = 1;
    /**
     * The adapter is given this same list instance in initView, so it is only changed in place
     * with clear and addAll and never reassigned.
     */
    private List<Discount> discounts = new ArrayList<Discount>();

    private void requestDiscounts(int pullMode) {
        this.loadMode = pullMode;
        // Both the success and error listeners carry tag 100, which is how handleResponse and
        // handleResponseError tell a list result from a redeem result (102).
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.billUserzListUrl,
                getSuccessListener(100, DiscountInfo.class),
                getErrorListener(100));
        // Page size is fixed at 10 items per request.
        request.addParam("pageNum", String.valueOf(10));
        // A pull-down always asks for page 1. pageIndex is only moved once a response arrives, in
        // appendDiscounts.
        if (pullMode == pullDownMode) {
            request.addParam("pageIndex", String.valueOf(1));
        } else {
            request.addParam("pageIndex", String.valueOf(pageIndex));
        }
        executeRequest(request);
    }

    private <T> void appendDiscounts(int pullMode, ArrayList<Discount> list) {
        // A non-empty page either restarts the list (pull-down) or extends it (pull-up), and moves
        // pageIndex to match.
        if (list != null && list.size() != 0) {
            if (pullMode == pullDownMode) {
                pageIndex = 2;
                discounts.clear();
            } else {
                pageIndex += 1;
            }
            discounts.addAll(list);
        } else {
            // On an empty page, a refresh clears the list and shows empty state 3, while a pull-up
            // keeps the list and only shows a toast. pageIndex is left as it is, so the next
            // pull-up asks for the same page again.
            if (pullMode == pullDownMode) {
                discounts.clear();
                emptyView.setState(3);
            }
            if (pullMode == pullUpMode) {
                ToastUtil.showToast(R.string.no_more_items);
            }
        }
    }

    private void exchangeDiscount(String code) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.bindingCodeUrl,
                getSuccessListener(102, ResultObject.class),
                getErrorListener(102));
        request.addParam("billCode", code);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discount;
    }

    @Override
    public void handleResponse(Message msg) {
        // The dialog and the refresh indicator are closed for every tag before the message is
        // checked.
        hideWaitingDialog();
        listView.onRefreshComplete();
        if (msg != null) {
            ResultObject resultObject = (ResultObject) msg.obj;
            if (resultObject != null) {
                // Tag 100 is the list result; any other tag reaching here is the redeem result
                // from exchangeDiscount.
                if (msg.what == 100) {
                    DiscountInfo info = (DiscountInfo) resultObject.getData();
                    if (info != null) {
                        appendDiscounts(loadMode, info.getListData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    discountCodeInput.setText("");
                    CommonUtils.showToast("兑换成功");
                    // Starting a pull-from-start refresh calls onPullDownToRefresh, which reloads
                    // page 1 so the redeemed discount can appear.
                    listView.setCurrentMode(Mode.PULL_FROM_START);
                    listView.setRefreshing();
                }
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        // Only a failed list load switches the empty view to state 1. A failed redeem leaves the
        // list as it is, and the base class decides the return value.
        if (msg.what == 100) {
            emptyView.setState(1);
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.sales_list);
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        emptyView = new EmptyViewLayout(mContext);
        emptyView.setState(0);
        listView.setEmptyView(emptyView);
        discountCodeInput = (EditText) view.findViewById(R.id.discount_id);
        useButton = (TextView) view.findViewById(R.id.use);
        useButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1065);
                // Blank input shows a prompt toast and sends no request.
                if (TextUtils.isEmpty(discountCodeInput.getText().toString())) {
                    CommonUtils.showToast("请输入票券密码");
                } else {
                    exchangeDiscount(discountCodeInput.getText().toString());
                }
            }
        });
        adapter = new DiscountAdapter(getActivity());
        adapter.setDiscounts(discounts);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The empty view's button retries by running the same pull-down refresh path.
        emptyView.setButtonClickListener(new ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int state) {
                listView.setCurrentMode(Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        });
        // The first load is posted 500 ms later and then runs through onPullDownToRefresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView != null) {
                    listView.setCurrentMode(Mode.PULL_FROM_START);
                    listView.setRefreshing();
                }
            }
        }, 500);
    }

    @Override
    public void onLoginSuccess(boolean isLogin) {
        // Both login callbacks only stop the indicators and show empty state 1; neither reloads
        // the list.
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onLoginFail(boolean isLogin) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestDiscounts(pullDownMode);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestDiscounts(pullUpMode);
    }

}
