/*
 * Searches one shop's merchant orders by a typed keyword and lists them. Tapping a row opens that
 * order's detail screen. initSearchConfig and requestPage override SearchActivity hooks: the first
 * reads the shop id and attaches the adapter, and the second posts the query under request code 8.
 * handleResponse passes each code-8 reply to updateOrderList. That method replaces or extends
 * orderList, which the adapter and the click handler share, and it uses the refresh type sent
 * along with the request to decide which.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerInfo;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.SearchActivity;
import com.elnovia.ticket.ui.o2o.scanpay.O2oOrderDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSearchActivity extends SearchActivity implements
        AdapterView.OnItemClickListener {

    private FinanceFlowAdapter adapter;
    private String shopId = "";
    /**
     * The single list the adapter shows and onItemClick indexes, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private ArrayList<Object> orderList = new ArrayList<>();
    /**
     * Next page number: reset to 1 when a refresh is sent, set to 2 after a refresh reply, and
     * incremented after each appended page.
     */
    private int pageIndex = 1;
    private final int pageSize = 8;

    // reflushType 2 is a refresh, 3 loads more
    private void updateOrderList(int reflushType, Object data) {
        // A null payload and an empty order list get the same handling: a refresh empties the list
        // and puts the empty view in state 3, while a load-more only shows a toast and keeps the
        // existing rows.
        if (data == null) {
            if (reflushType == 2) {
                orderList.clear();
                emptyView.setState(3);
            }
            if (reflushType == 3) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            return;
        }

        // Safe to cast only because requestPage registers the success listener with
        // O2oSellerInfo.class.
        O2oSellerInfo info = (O2oSellerInfo) data;
        if (info == null || info.getOrderList() == null
                || info.getOrderList().isEmpty()) {
            if (reflushType == 2) {
                orderList.clear();
                emptyView.setState(3);
            }
            if (reflushType == 3) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            return;
        }
        // Example: a refresh reply with 5 orders sets pageIndex to 2 and leaves 5 rows; a
        // following load-more of 3 makes pageIndex 3 and 8 rows.
        if (reflushType == 2) {
            pageIndex = 2;
            orderList.clear();
        } else {
            pageIndex++;
        }
        orderList.addAll(info.getOrderList());
        adapter.setData(orderList);

    }

    /**
     * The shop id goes in under "shopId", which initSearchConfig reads back.
     */
    public static void start(Context context, String shopId) {
        Intent intent = new Intent();
        intent.setClass(context, OrderSearchActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }


    @Override
    public void requestPage(int reFlushType) {
        if (reFlushType == 2) {
            pageIndex = 1;
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The map is returned as the reply's static data, and handleResponse reads the refresh
        // type under this same key.
        map.put("reflushType", reFlushType);
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.queryMerchantOrderListUrl,
                getSuccessListener(8, O2oSellerInfo.class, map),
                getErrorListener(8));
        request.addParam("currentUserId", new LoginSuccessInfo().getUserId());
        request.addParam("shopId", shopId);
        request.addParam("searchNo", keyword);
        executeRequest(request);
    }

    @Override
    public void initSearchConfig() {
        shopId = getIntent().getStringExtra("shopId");
        filter = "oto_order_search_history";
        searchInput.setHint("\u8d26\u53f7/\u8ba2\u5355\u53f7");
        adapter = new FinanceFlowAdapter(this, 2);
        adapter.setData(orderList);
        resultList.setAdapter(adapter);
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        resultList.setOnItemClickListener(this);
    }


    @Override
    public void handleResponse(Message msg) {
        // The refresh indicator and waiting dialog are cleared before the request code is checked,
        // so they stop even for replies that are not handled.
        resultList.onRefreshComplete();
        hideWaitingDialog();
        int type = msg.what;
        ResultObject result = (ResultObject) msg.obj;
        switch (type) {
            case 8:
                // The stored int comes back boxed and is unboxed here; updateOrderList then casts
                // the payload.
                updateOrderList((Integer) result.getStaticData().get(
                        "reflushType"), result.getData());
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes orderList directly, so every entry must be an O2oSellerOrderModel.
        O2oOrderDetailActivity.start(this, ((O2oSellerOrderModel) orderList.get(position)).getOrderId());
    }
}
