/*
 * Runs a keyword search against the topic list endpoint on top of the shared SearchActivity
 * screen. It pages results into a local topics list the same way TopicListActivity does. The
 * request kind travels in userTags: 2 for a new search and 3 for load-more. handleResponse uses
 * that value to reset or extend the list. Picking a result posts it on EventBus and closes this
 * screen and, when open, TopicListActivity.
 */
package com.elnovia.ticket.ui.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.SearchActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题搜索界面.搜索完成后显示的是主题列表
 * <p/>
 */
public class TopicSearchActivity extends SearchActivity {

    private TopicListAdapter adapter;
    private TopicInfo topicInfo = new TopicInfo();
    private List<TopicInfo> topics = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 20;
    // 页面跳转方法
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Follows the same paging rule as TopicListActivity. A non-empty new search (2) replaces the
     * list and sets pageIndex to 2, and a non-empty load-more (3) appends and increments it. An
     * empty new search clears the list, and an empty load-more only shows a toast.
     */
    private void handleListData(int reflushType,
                                List<TopicInfo> topicInfos) {
        if (topicInfos != null && topicInfos.size() != 0) {
            if (reflushType == 2) {
                pageIndex = 2;
                topics.clear();
            } else {
                pageIndex++;
            }
            topics.addAll(topicInfos);
            adapter.setData(topics);
        } else {
            if (reflushType == 2) {
                topics.clear();
                emptyView.setState(3);
            }
            if (reflushType == 3) {
                CommonUtils.showToast(R.string.no_more_items);
            }
        }
    }

    @Override
    public void requestPage(int requestTipe) {
    	// The tracking event fires on every page request, load-more included.
    	StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1373);
        if (requestTipe == 2) {
            pageIndex = 1;
        }
        HashMap<String, Object> userTags = new HashMap<>();
        userTags.put("reflushType", requestTipe);
        ApiRequest request = new ApiRequest(
                1, ApiEndpoints.topicListUrl,
                getSuccessListener(1,
                        new TypeToken<ArrayList<TopicInfo>>() {
                        }.getType(), userTags), getErrorListener(1));
        // The current keyword filters the topic list by name; page size and index follow as in
        // TopicListActivity.
        request.addParam("topicName", keyword);
        request.addParam("pageNum", "" + pageSize);
        request.addParam("pageIndex", "" + pageIndex);
        executeRequest(request);
    }


    @Override
    public void initSearchConfig() {
        // Fills in the inherited search configuration: the filter value, the input hint, and the
        // adapter for the inherited result list.
        filter = "topic_search_history";
        searchInput.setHint("请输入主题");
        adapter = new TopicListAdapter(this);
        adapter.setData(topics);
        resultList.setAdapter(adapter);
    }

    @Override
    public void handleResponse(Message msg) {
        resultList.onRefreshComplete();
        hideWaitingDialog();
        ResultObject obj = (ResultObject) msg.obj;
        switch (msg.what) {
            case 1:
                @SuppressWarnings("unchecked")
                List<TopicInfo> topicInfos = (List<TopicInfo>) obj.getData();
                int reflushType = (Integer) obj.getStaticData().get("reflushType");
                handleListData(reflushType, topicInfos);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		EventBus.getDefault().post(this.topics.get(position));
		// Finishes the TopicListActivity picker as well when it is open, so neither picker screen
		// remains after a search pick.
		if (TopicListActivity.instance != null) {
			TopicListActivity.instance.finish();
		}
		TopicSearchActivity.this.finish();
    }

}
