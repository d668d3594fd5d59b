/*
 * Runs the vending-machine search screen on top of the shared search base: requestPage sends a
 * paged list query for the current keyword, and handleResponse feeds the result into updateVmList.
 * updateVmList either replaces or extends vmList and advances pageIndex. vmList is the same list
 * handed to the adapter in initSearchConfig, so the activity and adapter share it. Tapping a row
 * opens that machine's detail screen and closes the search.
 */
package com.elnovia.ticket.ui.ubox;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ubox.UBoxVMIndex;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.SearchActivity;
import com.elnovia.ticket.ui.ubox.adapter.UBoxVMAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UBoxSearchActivity extends SearchActivity {

    private UBoxVMAdapter vmAdapter;
    private List<Object> vmList = new ArrayList<>();

    /**
     * Next page to request; starts at 1 and is reset to 1 by a refresh, then advanced by
     * updateVmList after each non-empty response.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    public void requestPage(int requestType) {
        // Records a statistics event each time a page is requested, for both refresh and
        // load-more.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1373);

        if(requestType == 2){
            pageIndex = 1;
        }
        HashMap<String, Object> staticObj = new HashMap<String, Object>();
        // The request mode travels with the request as static data so handleResponse can tell
        // whether the reply belongs to a refresh or a load-more.
        staticObj.put("reflushType", requestType);

        ApiRequest request = new ApiRequest(1, ApiEndpoints.vmListUrl, getSuccessListener(1, UBoxVMIndex.class, staticObj),
                getErrorListener(1));
        request.addParam("searchStr",keyword);
        // The "pageNum" parameter carries the page size (20 rows), while "pageIndex" carries the
        // page number.
        request.addParam("pageNum",""+pageSize);
        request.addParam("pageIndex",""+pageIndex);
        executeRequest(request);
    }

    // requestType: 2 刷新, 3 加载更多
    private void updateVmList(int requestType, List<UBoxVMInfo> result) {
        // An empty reply clears the list and shows the empty state on a refresh, but on a
        // load-more it keeps the list and pageIndex and only shows a "no more items" toast.
        if (result == null || result.size() == 0) {
            if (requestType == 2) {
                vmList.clear();
                emptyView.setState(3);
            }
            if (requestType == 3) {
                CommonUtils.showToast(R.string.no_more_items);
            }
        } else {
            if (requestType == 2) {
                // After a refresh the first page is already shown, so the next load-more asks for
                // page 2. For example, a refresh gives 20 rows and pageIndex 2, then a load-more
                // with 15 rows makes pageIndex 3.
                pageIndex = 2;
                vmList.clear();
            } else {
                pageIndex++;
            }
            vmList.addAll(result);
            vmAdapter.setData(vmList);
        }
    }

    @Override public void handleResponse(Message msg) {
        // Ends the pull-to-refresh animation and closes the waiting dialog before the response is
        // parsed.
        resultList.onRefreshComplete();
        hideWaitingDialog();
        int reqeuestCase = msg.what;
        ResultObject resultObj = (ResultObject) msg.obj;
        switch (reqeuestCase) {
            case 1:
                UBoxVMIndex index = (UBoxVMIndex) resultObj.getData();
                Map staticData = resultObj.getStaticData();
                // The unboxing cast relies on requestPage always putting "reflushType" into the
                // static data.
                int pageFlag = (Integer) staticData.get("reflushType");
                updateVmList(pageFlag, index.getVMs());
                // Redraws after updateVmList, including the empty-refresh branch, which clears
                // vmList without calling setData.
                vmAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override public void initSearchConfig() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1382);
        filter = "ubox_search_history";
        searchInput.setHint("搜索名称或货机编号");
        vmAdapter = new UBoxVMAdapter(this);
        // The adapter is built with the one-argument constructor, so no reload listener is set.
        vmAdapter.setData(vmList);
        resultList.setAdapter(vmAdapter);
    }


    /**
     * 点击搜索结果
     *
     * @param listView listview
     * @param view item
     * @param position item position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view,
            int position, long id) {

        // The clicked position indexes straight into vmList, which holds only UBoxVMInfo entries
        // added by updateVmList.
        UBoxDetailActivity.start(this, (UBoxVMInfo) vmList.get(position));
        finish();
    }
}
