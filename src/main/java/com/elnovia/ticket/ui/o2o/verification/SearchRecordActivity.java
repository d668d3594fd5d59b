/*
 * Searches a shop's voucher redemption records by code, with paged loading into a shared list.
 * requestPage sends the keyword, shop id and page position and tags the request with its refresh
 * type. handleResponse then either replaces the list (type 2) or appends to it, and moves the page
 * index forward only when rows arrived. Tapping a record opens its detail screen and closes the
 * search.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.SearchActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchRecordActivity extends SearchActivity {
    private VerificationRecordAdapter adapter;
    private List<VerifyModel> items = new ArrayList<VerifyModel>();
    /**
     * pageNum is the page size sent to the server; pageIndex is the next page to request, starting
     * at 1.
     */
    private int pageNum = 20, pageIndex = 1;
    private String shopId;

    @Override
    public void requestPage(int reflushType) {
        // Refresh type 2 reloads from the first page; other types continue from the current
        // pageIndex.
        if (reflushType == 2)
            pageIndex = 1;
        HashMap<String, Object> staticData = new HashMap<String, Object>();
        // The refresh type is carried back with the response so handleResponse knows whether to
        // replace or append.
        staticData.put("reflushType", reflushType);
        ApiRequest request = new ApiRequest(1, ApiEndpoints.verifyRecordUrl, getSuccessListener(
                1, VerifyModel.class, staticData), getErrorListener(1));
        // A missing shop id is sent as "-1".
        request.addParam("shopId", TextUtils.isEmpty(shopId) ? "-1" : shopId);
        request.addParam("vouchersCode", keyword);
        request.addParam("pageNum", "" + pageNum);
        request.addParam("pageIndex", "" + pageIndex);
        executeRequest(request);
    }

    @Override
    public void initSearchConfig() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1434);
        shopId = getIntent().getStringExtra("shopId");
        // Key under which the base class keeps this screen's search history.
        filter = "verify_search_history";
        searchInput.setHint("请输入商品兑换码");
        adapter = new VerificationRecordAdapter(this);
        adapter.setData(items);
        resultList.setAdapter(adapter);
    }

    @Override
    public void handleResponse(Message msg) {
        resultList.onRefreshComplete();
        hideWaitingDialog();
        int key = msg.what;
        ResultObject resultObj = (ResultObject) msg.obj;
        switch (key) {
            case 1:
                // Assumes the success listener returned the static data attached in requestPage.
                int reflushType = (Integer) resultObj.getStaticData().get("reflushType");
                List<VerifyModel> dataList = ((VerifyModel) resultObj.getData()).getDataList();
                if (dataList != null && dataList.size() != 0) {
                    if (reflushType == 2) {
                        items.clear();
                        // Page 1 was just loaded, so the next load asks for page 2; e.g. after a
                        // refresh and two more loads pageIndex is 4.
                        pageIndex = 2;
                    } else {
                        pageIndex++;
                    }
                    items.addAll(dataList);
                    adapter.setData(items);
                } else {
                    // A refresh with no rows clears the old results and switches the empty view to
                    // state 3; a type 3 load with no rows only shows a "no more" toast and keeps
                    // the list.
                    if (reflushType == 2) {
                        items.clear();
                        emptyView.setState(3);
                    }
                    if (reflushType == 3) {
                        CommonUtils.showToast(R.string.no_more_items);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, VerificatDetailActivity.class);
        // The clicked position is used directly as an index into items.
        intent.putExtra("vouchersUseId", items.get(position).getVouchersUseId());
        startActivity(intent);
        finish();
    }
}
