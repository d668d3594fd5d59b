/*
 * Shows a shop's recent verification records in a paged pull-to-refresh list, under a header that
 * opens code entry and coupon query screens, and links to the full record list and to each
 * record's detail. initView wires the views and, 500 ms later, starts the first refresh. Pull-down
 * calls loadCoupons with refreshType, which resets pageIndex to 1, and pull-up asks for the next
 * page. The reply returns through handleResponse as what 100, carrying the reflushType in its
 * static data, and handleListResult merges the rows into verifyModels before the adapter is
 * notified. Back always returns to BusinessActivity with the same shopId.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.business.BusinessActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives header clicks, row clicks and both pull directions of the list, so every user action on
 * this screen is routed through this class.
 */
public class VerificatCouponActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private RelativeLayout financeSmsLayout;
    private TextView lookAllFinanceView;
    private View headerView;
    private View footerView;
    private ImageView closeButton;
    private LinearLayout inputLayout;
    private TextView inputText;
    private TextView couponSelectView;
    private PullToRefreshListView listView;
    private EmptyViewLayout emptyView;
    private VerificationRecordAdapter adapter;
    /**
     * Tags the two request kinds: refreshType 1 replaces the rows and loadMoreType 2 appends them;
     * the tag travels with the request and comes back in the reply.
     */
    private final int refreshType = 1;
    private final int loadMoreType = refreshType + 1;
    /**
     * Given to the adapter once in initView; afterwards it is changed only in place, with clear
     * and addAll, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<VerifyModel> verifyModels = new ArrayList<VerifyModel>();
    /**
     * The 1-based page sent with the next request, always in pages of 10.
     */
    private int pageIndex = 1;
    private String shopId;

    /**
     * Example: a refresh sends pageIndex 1 and, once rows come back, pageIndex becomes 2; a
     * pull-up then sends 2 and, if rows come back, moves it to 3.
     */
    private void loadCoupons(int reflushType) {
        showWaiting();
        HashMap<String, Object> otherParams = new HashMap<String, Object>();
        // The tag is stored under "reflushType" and read back from the reply's static data, which
        // is how handleResponse knows whether to replace or append.
        otherParams.put("reflushType", reflushType);
        if (reflushType == refreshType) {
            pageIndex = 1;
        }
        ApiRequest request = new ApiRequest(1, ApiEndpoints.recentVerifyRecordUrl,
                getSuccessListener(100, VerifyModel.class, otherParams), getErrorListener(100));
        // A null or empty shopId is sent as "-1".
        request.addParam("shopId", TextUtils.isEmpty(shopId) ? "-1" : shopId);
        request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageSize", String.valueOf(10));
        executeRequest(request);
    }

    /**
     * A non-empty page advances pageIndex and adds its rows. An empty page ends the list: on a
     * refresh it clears the rows and sets empty state 2, and on a load-more it shows a
     * no-more-items toast.
     */
    private void handleListResult(int reflushType, ArrayList<VerifyModel> datas) {
        if (datas != null && datas.size() != 0) {
            if (reflushType == refreshType) {
                // the first page is loaded, the next request asks for page two
                pageIndex = 1 + 1;
                verifyModels.clear();
                // A fresh first page may have more pages, so any end footer added earlier is
                // removed and pulling up is enabled again with Mode.BOTH.
                listView.getRefreshableView().removeFooterView(footerView);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pageIndex++;
            }
            verifyModels.addAll(datas);
        } else {
            if (reflushType == refreshType) {
                listView.getRefreshableView().removeFooterView(footerView);
                verifyModels.clear();
                emptyView.setState(2);
            }
            if (reflushType == loadMoreType) {
                ToastUtil.showToast(R.string.no_more_items);
            }
            // Rows are still shown but no more pages exist, so the footer that links to the full
            // record list is appended and the mode is limited to pull-down.
            if (verifyModels.size() != 0) {
                listView.getRefreshableView().addFooterView(footerView, null, true);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Launch helper; the shopId extra is read back in initView and reused by requests and
     * navigation.
     */
    public static void start(Context context, String shopId) {
        Intent intent = new Intent(context, VerificatCouponActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verificat_coupon;
    }

    @Override
    public void handleResponse(Message msg) {
        // The dialog and refresh indicator are cleared before the null check, so a null reply
        // still ends the loading state.
        hideWaitingDialog();
        listView.onRefreshComplete();
        int what = msg.what;
        ResultObject data = (ResultObject) msg.obj;
        if (data == null) {
            return;
        }
        switch (what) {
            case 100:
                VerifyModel payOrderCheckModel = (VerifyModel) data.getData();
                HashMap<String, Object> otherResult = data.getStaticData();
                // Unboxes the Integer tag put in by loadCoupons.
                int type = (Integer) otherResult.get("reflushType");
                ArrayList<VerifyModel> datas = payOrderCheckModel.getDataList();
                handleListResult(type, datas);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1426);
        // Read first, because loadCoupons and the click handlers all send it on.
        shopId = getIntent().getStringExtra("shopId");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("核销验证");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        financeSmsLayout = (RelativeLayout) $(R.id.finance_sms_relative);
        headerView = LayoutInflater.from(this).inflate(R.layout.head_verificat_coupon, null);
        lookAllFinanceView = (TextView) headerView.findViewById(R.id.look_all_finance);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_finance_manager, null);
        closeButton = (ImageView) findViewById(R.id.close);
        inputLayout = (LinearLayout) headerView.findViewById(R.id.input_layout);
        inputText = (TextView) headerView.findViewById(R.id.input_txt);
        couponSelectView = (TextView) headerView.findViewById(R.id.coupon_select);
        listView = (PullToRefreshListView) findViewById(R.id.refreshListView);
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        emptyView = new EmptyViewLayout(mContext);
        View noDataView = LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);
        TextView message = (TextView) noDataView.findViewById(R.id.message);
        TextView findMovie = (TextView) noDataView.findViewById(R.id.find_movie);
        message.setText(R.string.non_finance_show);
        emptyView.setNoDataView(noDataView);
        emptyView.setState(0);
        adapter = new VerificationRecordAdapter(this);
        adapter.setData(verifyModels);
        // The header is added as not selectable and before setAdapter, which older ListView
        // versions require for headers.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The empty view's button forces pull-down mode and starts a refresh.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int state) {
                listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        });
        lookAllFinanceView.setOnClickListener(this);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VerificatCouponActivity.this, VerificatRecordActivity.class);
                startActivity(intent);
            }
        });
        // The first load is posted 500 ms later instead of started here; the null check guards the
        // delayed call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshingOnCreate(null);
                }
            }
        }, 500);
        closeButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        couponSelectView.setOnClickListener(this);
        inputText.setHint("请输入商品兑换码");
        // The SMS banner starts hidden; the close button also hides it.
        financeSmsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, sent by the input_layout click, together with result 101, reloads
        // the list.
        if (requestCode == 101 && resultCode == 101) {
            listView.setRefreshingOnCreate(null);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, BusinessActivity.class);
        intent.putExtra("shopId", shopId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                financeSmsLayout.setVisibility(View.GONE);
                break;
            // Both ids open the full record list, as the footer click does.
            case R.id.all_finance:
            case R.id.look_all_finance:
                Intent intent = new Intent();
                intent.setClass(this, VerificatRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.input_layout:
                Intent useCouponIntent = new Intent(this, RealUseCouponActivity.class);
                useCouponIntent.putExtra("type", 101);
                useCouponIntent.putExtra("shopId", shopId);
                // Started for a result with request code 101, which onActivityResult checks before
                // it refreshes.
                startActivityForResult(useCouponIntent, 101);
              break;
            case R.id.coupon_select:
                QueryCouponActivity.launch(this, shopId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is fetched through the parent, so list headers count in position without an
        // offset being subtracted.
        VerifyModel model = (VerifyModel) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("vouchersUseId", model.getVouchersUseId());
        intent.setClass(this, VerificatDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginFail(boolean fromCacheLogin) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onLoginSuccess(boolean fromCacheLogin) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        listView.setRefreshingOnCreate(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1435);
        loadCoupons(refreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCoupons(loadMoreType);
    }
}
