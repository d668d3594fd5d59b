/*
 * Shows server coupons of one bill type in a pull-to-refresh list, page by page, and lets the user
 * claim or use them. Pull-down and pull-up both call requestCoupons, which tags each request with
 * its action so that handleResponse can pass it to updateCouponList. That method changes the
 * coupons list the adapter was given, and the adapter is then notified. Claiming needs a login and
 * goes through bindCoupon, whose success reloads the list and posts a TicketStatusChangeEvent,
 * while using a coupon or tapping the empty view's button goes through openTargetPage.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CouponBindResult;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.travel.TravelListActivity;
import com.elnovia.ticket.ui.ubox.UBoxListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponCenterFragment extends BaseFragment implements CouponAdapter.OnCouponActionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    /**
     * Action codes are stored with each list request and compared in updateCouponList;
     * requestCoupons also tests the literal 1, so refreshAction must stay 1.
     */
    private final int refreshAction = 1;//下拉刷新
    private final int loadMoreAction = 2;//加载更多
    /**
     * One instance is kept for the fragment's life: initView hands it to the adapter once, and
     * updateCouponList clears and refills it in place.
     */
    private ArrayList<CouponModel> coupons = new ArrayList<>();
    private CouponAdapter adapter;
    private int billType;
    /**
     * Next page to request, starting at 1: a successful refresh sets it to 2 and each non-empty
     * load-more adds one, so after a refresh and two loads it is 4.
     */
    private int pageIndex = 1;
    private EmptyViewLayout emptyView;
    private String fromSource = "";

    /**
     * The values travel in the fragment's argument Bundle under the keys type and from, which
     * initView reads back, so they survive the system recreating the fragment.
     */
    public static CouponCenterFragment newInstance(int billType, String fromSource) {
        CouponCenterFragment fragment = new CouponCenterFragment();
        Bundle args = new Bundle();
        args.putInt("type", billType);
        args.putString("from", fromSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon_center;
    }

    @Override
    public void initView(View view) {
        billType = getArguments().getInt("type");
        fromSource = getArguments().getString("from");
        listView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
        listView.setScrollingWhileRefreshingEnabled(false);//滑动中不能下拉
        ViewInitHelper.initPullToRefreshListView(listView);
        emptyView = new EmptyViewLayout(mContext);
        emptyView.setState(0);
        listView.setEmptyView(emptyView);
        adapter = new CouponAdapter(getActivity(), billType, this);
        adapter.setData(coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnRefreshListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int type) {
                // Uses the fragment's own billType, since an empty list has no coupon to take a
                // type from.
                openTargetPage(billType);
            }
        });
        final Handler handler = new Handler();
        // Starts the first load half a second after the view is set up; the null check guards the
        // delayed callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshingOnCreate(null);
                }
            }
        }, 500);
    }

    /**
     * Asks for page pageIndex of 10 coupons for this billType, near the coordinates held in
     * LocationUtil. reflushType travels as static data so that the asynchronous reply (what 100)
     * still knows whether it was a refresh or a load-more.
     */
    public void requestCoupons(final int reflushType) {
        HashMap<String, Object> staticData = new HashMap<String, Object>();
        staticData.put("reflushType", reflushType);
        // 1 = POST
        ApiRequest request = new ApiRequest(1, ApiEndpoints.shopBillCenterListUrl,
                getSuccessListener(100, CouponModel.class, staticData), getErrorListener(100));
        // A refresh always restarts from the first page, whatever pageIndex earlier loads left
        // behind.
        if (reflushType == 1) {
            pageIndex = 1;
        }
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageNum", String.valueOf(10));
        request.addParam("billType", String.valueOf(billType));
        request.addParam("longitude", String.valueOf(LocationUtil.location.longitude));
        request.addParam("latitude", String.valueOf(LocationUtil.location.latitude));
        executeRequest(request);
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        int responseType = msg.what;
        ResultObject response = (ResultObject) msg.obj;
        if (response != null) {
            switch (responseType) {
                case 100:   //服务返回
                    CouponModel couponModel = (CouponModel) response.getData();
                    int reflushType = (Integer) response.getStaticData().get("reflushType");
                    //刷新数据
                    updateCouponList(reflushType, couponModel.getListData());
                    adapter.notifyDataSetChanged();
                    break;
                case 101://领取优惠券返回
                    CommonUtils.showMessage("领券成功！感谢您的参与");
                    // After a successful claim the list is switched to pull-from-start mode and
                    // refreshed, so the claimed coupon is reloaded from page 1, and other
                    // subscribers are told through EventBus.
                    listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshingOnCreate(null);
                    EventBus.getDefault().post(new TicketStatusChangeEvent());
                    break;
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        // Empty-view state 1 is the one also set on login failure; the superclass decides the
        // returned value.
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    /**
     * Applies one page. A refresh with 10 items clears the list, stores them and sets pageIndex to
     * 2, while a load-more with 10 appends them and adds one to pageIndex. An empty refresh clears
     * the list and shows the empty view with a button. An empty load-more only shows a toast and
     * leaves pageIndex unchanged, so the next pull-up asks for the same page again.
     */
    private void updateCouponList(int refreshType, ArrayList<CouponModel> items) {
        if (items == null || items.size() == 0) {
            if (refreshAction == refreshType) {
                coupons.clear();
                emptyView.setBtnTitle("去看看");
                emptyView.setStateWithText(6, "暂无数据");
            }

            if (loadMoreAction == refreshType) {
                ToastUtil.showToast(R.string.no_more_items);
            }

        } else {
            if (refreshAction == refreshType) {//下拉刷新
                pageIndex = 2;
                coupons.clear();
            } else {
                pageIndex++;
            }
            coupons.addAll(items);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCoupons(refreshAction);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestCoupons(loadMoreAction);
    }

    /**
     * click event of coupon
     */
    @Override
    public void onUse(int position) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1352);
        openTargetPage(coupons.get(position).getBillType());
    }

    @Override
    public void onReceive(int position) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1352);
        // Guests are sent to login with the fromSource extra and no pending claim is kept, so
        // after onLoginSuccess refreshes the list the coupon has to be tapped again.
        if (QBaoApplication.getInstance().isLoggedIn()) {
            bindCoupon(String.valueOf(coupons.get(position).getBillId()));
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            intent.putExtra("from", fromSource);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void bindCoupon(String billId) {
        showWaiting();
        // 1 = POST
        ApiRequest request = new ApiRequest(1, ApiEndpoints.shopBillCenterBindingUrl,
                getSuccessListener(101, CouponBindResult.class), getErrorListener(101));
        request.addParam("billid", billId);
        executeRequest(request);
    }

    /**
     * Maps a bill type to a screen: 4 opens the travel list, 2 the store list and 5 the UBox list.
     * 1 and 3 open the main tab screen on tab 1 or 2, and 0 or -1 open it on tab 0. Any other
     * value opens nothing.
     */
    private void openTargetPage(int couponType) {
        switch (couponType) {
            case 4://跳转到旅游
                TravelListActivity.start(getActivity());
                break;
            case 2://跳转到商城
                // intent is declared in this case, but its scope is the whole switch block, so the
                // later cases assign it without declaring it again.
                Intent intent = new Intent();
                intent.setClass(getActivity(), StoreListActivity.class);
                startActivity(intent);
                break;
            case 1://跳转到电影
                intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing main tab activity in the task forward
                // and finishes the activities above it; tab_change picks the tab.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tab_change", 1);
                startActivity(intent);
                break;
            case 3://跳转到秀+
                intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tab_change", 2);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent();
                intent.setClass(getActivity(), UBoxListActivity.class);
                startActivity(intent);
                break;
            case 0://通用券
            case -1://跳转到首页
                intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tab_change", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoginSuccess(boolean isCancel) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        listView.setRefreshingOnCreate(null);
    }

    @Override
    public void onLoginFail(boolean isCancel) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        // A failed login leaves the list as it is and shows empty state 1, the same as a request
        // error.
        emptyView.setState(1);
    }
}
