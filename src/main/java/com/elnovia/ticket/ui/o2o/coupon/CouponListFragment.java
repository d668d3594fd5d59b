/*
 * Shows one page of the user's coupons for a single status, loads them ten at a time and lets the
 * user redeem a coupon code. Pull-down and the empty view's button reload from page one, and
 * pull-up asks for the next page. Both go through requestCoupons, whose request id 100 and stored
 * refresh type come back to handleResponse, which merges the rows into couponList through
 * applyListData. Code redemption sends request 101, and its answer either reloads the list or
 * hands a follow-up dialog to CouponVerifier. After each list response the fragment posts a
 * CouponTitleEvent so the parent tabs can show the total, and it listens on EventBus for
 * redemption results and tip messages.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.CouponExchangeMsg;
import com.elnovia.ticket.model.eventbus.CouponTitleEvent;
import com.elnovia.ticket.model.eventbus.QbaoCouponEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.travel.TravelListActivity;
import com.elnovia.ticket.ui.ubox.UBoxListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.MarqueeTextView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as click listener, as the adapter's per-row use callback and as the pull-to-refresh
 * listener for both directions.
 */
public class CouponListFragment extends BaseFragment implements View.OnClickListener,
        CouponListAdapter.CouponUseListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pullToRefreshList;
    private CouponListAdapter adapter;

    /**
     * Passed as requestCoupons' argument and carried back in the response's static data;
     * requestCoupons itself compares against the literal 1, so refreshType must stay 1.
     */
    private final int refreshType = 1;
    private final int loadMoreType = 2;
    private EmptyViewLayout emptyView;
    /**
     * The same list is given to the adapter in initView; it is only cleared and appended to, never
     * reassigned, and handleResponse calls notifyDataSetChanged after every change.
     */
    private ArrayList<CouponModel> couponList = new ArrayList<CouponModel>();
    /**
     * Next page to request, 1-based: a refresh resets it to 1 before sending and applyListData
     * sets it to 2 on success, and each non-empty load-more adds one, e.g. 2 after a refresh, then
     * 3 after the first load-more.
     */
    private int pageIndex = 1;
    private EditText discountIdInput;
    private TextView useButton;

    private MarqueeTextView tipText;
    private ImageView tipCloseButton;
    private RelativeLayout tipLayout;

    /**
     * Coupon status shown by this page, read from the "type" argument; CouponTabFragment creates
     * pages with 0, -1 and 1. It is sent as the request's type filter and picks the tab index and
     * label for title events.
     */
    private int couponType;

    /**
     * The type goes into the arguments bundle so it is still there when Android re-creates the
     * fragment; initView reads it back.
     */
    public static CouponListFragment newInstance(int couponType) {
        CouponListFragment f = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("type", couponType);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_coupon_fragment;
    }

    @Override
    public void initView(View rootView) {
        couponType = getArguments().getInt("type");

        // Registered here and unregistered in onDestroy; both onEventMainThread handlers need it.
        EventBus.getDefault().register(this);

        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        pullToRefreshList.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(pullToRefreshList);

        // The empty view uses the empty-order layout with its find-movie button hidden and the
        // no-coupon message. Its state starts at 0, failures (handleResponseError, onLoginFail)
        // set 1, and a refresh that returns no rows sets 2.
        emptyView = new EmptyViewLayout(mContext);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyLayoutView = inflater.inflate(R.layout.empty_order_list, null);
        TextView message = (TextView) emptyLayoutView.findViewById(R.id.message);
        TextView findMovie = (TextView) emptyLayoutView.findViewById(R.id.find_movie);

        tipText = (MarqueeTextView) rootView.findViewById(R.id.coupon_relative_tip_text);
        tipCloseButton = (ImageView) rootView.findViewById(R.id.coupon_relative_tip_close);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.coupon_relative_tip);

        findMovie.setVisibility(View.GONE);
        message.setText(R.string.non_coupon_show);
        emptyView.setNoDataView(emptyLayoutView);
        emptyView.setState(0);
        pullToRefreshList.setEmptyView(emptyView);

        discountIdInput = (EditText) rootView.findViewById(R.id.discount_id);
        useButton = (TextView) rootView.findViewById(R.id.use);

        // This fragment is the adapter's CouponUseListener, so a row's use action arrives in
        // onCouponUse with the row index.
        adapter = new CouponListAdapter(getActivity(), this);
        adapter.setData(couponList);
        pullToRefreshList.setAdapter(adapter);

        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

            }
        });
        useButton.setOnClickListener(this);
        pullToRefreshList.setOnRefreshListener(this);
        tipCloseButton.setOnClickListener(this);
        // Retry from the empty view forces pull-from-start mode before refreshing, so the reload
        // is a first-page refresh rather than a load-more.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View v, int state) {
                pullToRefreshList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullToRefreshList.refresh();
            }
        });

        // The first load is started through the pull-to-refresh widget 500 ms after setup, not by
        // calling requestCoupons directly; the null check guards the delayed runnable.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pullToRefreshList != null) {
                    pullToRefreshList.setRefreshingOnCreate(null);
                }
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1357);
                // The check uses the trimmed text, so input of only spaces is rejected; the code is
                // sent trimmed.
                if (TextUtils.isEmpty(discountIdInput.getText().toString().trim())) {
                    CommonUtils.showToast("请输入优惠券密码");
                    return;
                }

                // The exchange request is sent only when ViewInitHelper.showQbaoDialog returns
                // false; when it returns true nothing more happens here.
                if (!ViewInitHelper.showQbaoDialog(getActivity())) {
                    requestExchange(discountIdInput.getText().toString().trim());
                }
                break;

            case R.id.coupon_relative_tip_close:
                // Hides the tip banner opened by onEventMainThread(CouponExchangeMsg); the next
                // such message shows it again.
                tipLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 兑换钱宝抵用券成功后刷新列表
     */

    public void onEventMainThread(QbaoCouponEvent exchangeEvent) {
        // CouponVerifier posts this after a verified exchange; every registered list page receives
        // it, so each tab reloads its first page.
        requestCoupons(refreshType);
    }

    /**
     * 显示优惠券兑换提示
     * 
     * @param msg
     */

    public void onEventMainThread(CouponExchangeMsg msg) {
        // Shows the banner with the event's text, even if the user closed it before.
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(msg.strmsg);
    }

    @Override
    public void onLoginSuccess(boolean needReLogin) {
        // After login the spinner is reset and the initial load is started again through the
        // widget.
        hideWaitingDialog();
        // 取消正在刷新状态
        pullToRefreshList.onRefreshComplete();
        pullToRefreshList.setRefreshingOnCreate(null);
    }

    @Override
    public void onLoginFail(boolean needReLogin) {
        hideWaitingDialog();
        // 取消正在刷新状态
        pullToRefreshList.onRefreshComplete();
        // Login failure leaves the empty view in state 1, the same state a failed request gives.
        emptyView.setState(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCoupons(refreshType);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCoupons(loadMoreType);
    }

    @Override
    public void onCouponUse(int itemIndex) {
        // Routes by the coupon's bill type. Types 0, 1 and 3 bring MainTabActivity to the front
        // with tab_change 0, 1 and 2 (so type 3 opens tab 2). Type 2 opens the store list, type 4
        // calls TravelListActivity.start, type 5 opens the UBox list, and any other type does
        // nothing. itemIndex must be a valid index into couponList.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1358);
        // 根据券的类型跳转到对应页面
        switch (couponList.get(itemIndex).getBillType()) {
            case 0:
                Intent cinemaActivityIntent = new Intent();
                cinemaActivityIntent.setClass(getActivity(), MainTabActivity.class);
                cinemaActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 把activitylist的顶端到需要跳到的activity之间的activity递归关闭掉
                cinemaActivityIntent.putExtra("tab_change", 0);
                startActivity(cinemaActivityIntent);
                break;
            case 1:
                Intent movieActivityIntent = new Intent();
                movieActivityIntent.setClass(getActivity(), MainTabActivity.class);
                movieActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 把activitylist的顶端到需要跳到的activity之间的activity递归关闭掉
                movieActivityIntent.putExtra("tab_change", 1);
                startActivity(movieActivityIntent);
                break;
            case 2:
                Intent storeListActivityIntent = new Intent();
                storeListActivityIntent.setClass(getActivity(), StoreListActivity.class);
                startActivity(storeListActivityIntent);
                break;
            case 3:
                Intent topicActivityIntent = new Intent();
                topicActivityIntent.setClass(getActivity(), MainTabActivity.class);
                topicActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 把activitylist的顶端到需要跳到的activity之间的activity递归关闭掉
                topicActivityIntent.putExtra("tab_change", 2);
                startActivity(topicActivityIntent);
                break;
            case 4:
                TravelListActivity.start(getActivity());
                break;
            case 5:
                Intent baggageActivityIntent = new Intent();
                baggageActivityIntent.setClass(getActivity(), UBoxListActivity.class);
                startActivity(baggageActivityIntent);
                break;

            default:
                break;
        }
    }

    /**
     * The refresh type rides in the listener's static data because handleResponse needs it to
     * decide between replacing and appending. Only a refresh (1) resets pageIndex; a load-more
     * sends the pageIndex left by the last non-empty page. The page size is fixed at 10, and id
     * 100 routes the answer to the list branch.
     */
    public void requestCoupons(int reflushType) {
        HashMap<String, Object> staticData = new HashMap<String, Object>();
        staticData.put("reflushType", reflushType);

        if (reflushType == 1) {
            pageIndex = 1;
        }
        ApiRequest request = new ApiRequest(1, ApiEndpoints.billCenterUserzListUrl, getSuccessListener(100,
                CouponModel.class, staticData), getErrorListener(100));
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageNum", String.valueOf(10));
        request.addParam("type", String.valueOf(couponType));
        executeRequest(request);

    }

    /**
     * With null or empty data, a refresh clears the rows and sets empty state 2, while a load-more
     * keeps them and shows the no-more toast; pageIndex is left as it was. Otherwise a refresh
     * replaces the rows and sets pageIndex to 2, and a load-more appends and adds one. The caller
     * must notify the adapter afterwards.
     */
    private void applyListData(int reflushType, ArrayList<CouponModel> listData) {
        if (listData == null || listData.size() == 0) {
            if (reflushType == refreshType) {
                couponList.clear();
                emptyView.setState(2);
            }

            if (reflushType == loadMoreType) {
                ToastUtil.showToast(R.string.no_more_items);

            }
            return;
        }
        if (reflushType == refreshType) {
            pageIndex = 2;
            couponList.clear();
        } else {
            pageIndex++;
        }
        couponList.addAll(listData);
    }

    /**
     * The waiting dialog shown here is hidden by handleResponse or handleResponseError; id 101
     * expects a Discount back.
     */
    private void requestExchange(String billCode) {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingCodeUrl, getSuccessListener(101,
                Discount.class), getErrorListener(101));
        request.addParam("billCode", billCode);
        executeRequest(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Message msg) {
        // Both indicators are reset for every response, so a redemption result also ends any list
        // refresh in progress.
        hideWaitingDialog();
        pullToRefreshList.onRefreshComplete();
        int requestId = msg.what;
        ResultObject resultObj = (ResultObject) msg.obj;
        if (resultObj == null) {
            return;
        }
        switch (requestId) {
            case 100:
                // A null model still goes through applyListData so that a refresh empties the
                // list, but no title event is posted in that case.
                int reflushType = (Integer) resultObj.getStaticData().get("reflushType");
                CouponModel couponModel = (CouponModel) resultObj.getData();
                if (couponModel == null) {
                    applyListData(reflushType, null);
                    adapter.notifyDataSetChanged();
                    break;
                }
                applyListData(reflushType, couponModel.getListData());
                adapter.notifyDataSetChanged();
                // A load-more posts a title only when its page had rows, while a refresh always
                // posts one. The index follows the tab order in CouponTabFragment (type 0 → 0, -1
                // → 1, anything else → 2) and carries the server's total, e.g. type -1 with total
                // 7 gives tab 1 the title 已过期(7).
                if (reflushType == loadMoreType) {// 加载更多
                    if (couponModel.getListData() != null && couponModel.getListData().size() > 0) {
                        int index = couponType;
                        if (couponType == 0) {
                            index = 0;
                        } else if (couponType == -1) {
                            index = 1;
                        } else {
                            index = 2;
                        }
                        EventBus.getDefault().post(
                                new CouponTitleEvent(index, buildTitle(couponModel.getTotalNum())));
                    }
                } else {
                    int index = 0;
                    if (couponType == 0) {
                        index = 0;
                    } else if (couponType == -1) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                    EventBus.getDefault()
                            .post(new CouponTitleEvent(index, buildTitle(couponModel.getTotalNum())));
                }
                break;
            case 101:
                Discount discount = (Discount) resultObj.getData();
                // Extra types 1 and 2 need a follow-up dialog, which takes the code from the input
                // because it has not been cleared yet. Any other result, including a null
                // Discount, counts as finished: the input is cleared and the list reloads from
                // page one.
                if (discount != null
                        && (discount.getExchangeExtraType()==1 || discount.getExchangeExtraType()==2 )) {
                    CouponVerifier.create(getActivity()).showExchangeDialog(discountIdInput.getText().toString().trim(),
                            discount);
                } else {
                    discountIdInput.setText("");
                    CommonUtils.showToast("兑换成功");
                    pullToRefreshList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pullToRefreshList.refresh();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Maps the status to its label and appends the count, e.g. type 1 with 4 gives 已使用(4); only
     * -1, 0 and 1 have labels.
     */
    public String buildTitle(int num) {
        String title = null;
        switch (couponType) {
            case -1:
                title = "已过期";
                break;
            case 0:
                title = "未使用";
                break;
            case 1:
                title = "已使用";
                break;
            default:
                break;
        }
        title = title + "(" + num + ")";
        return title;
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullToRefreshList.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }
}
