/*
 * Searches topics by name and opens a chosen topic's activity list in TopicDynamicActivity. The
 * title bar holds a search field whose text is copied into keyword on every change. The right
 * button, the Enter key and a delayed start-up call all put the list into refreshing. The refresh
 * listener is the only caller of requestPage here, and it tags each request as refreshWhat or
 * loadMoreWhat. handleResponse reads that tag back, and handleListData replaces or extends the
 * topics shown by the adapter.
 */
package com.elnovia.ticket.ui.discovery;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSearchListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * These values travel in userTags and return through getStaticData; 1 is the message id used
	 * for the request's listeners.
	 */
	protected final int refreshWhat = 2;
	protected final int loadMoreWhat = 3;
	protected PullToRefreshListView pullRefreshListView;
	protected AutoCompleteTextView searchInput;
	private TopicListAdapter adapter;
	private List<TopicInfo> topics = new ArrayList<>();
	/**
	 * Next page to request; handleListData advances it, and a refresh resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private TextView hotTopicTitle;
	protected String keyword="";
	private EmptyViewLayout emptyView;
	private void handleListData(int reflushType,
			List<TopicInfo> topicInfos) {
		// Example: a search returning 20 topics replaces the list and sets pageIndex to 2, and a
		// pull-up then requests page 2. An empty refresh clears the list and sets empty-view state
		// 3. An empty load-more keeps everything and shows a toast.
		if (topicInfos != null && topicInfos.size() != 0) {
			if (reflushType == refreshWhat) {
				pageIndex = 2;
				topics.clear();
			} else {
				pageIndex++;
			}
			topics.addAll(topicInfos);
			adapter.setData(topics);
		} else {
			if (reflushType == refreshWhat) {
				topics.clear();
				emptyView.setState(3);
			}
			if (reflushType == loadMoreWhat) {
				CommonUtils.showToast(R.string.no_more_items);
			}
		}
	}

	public void requestPage(int requestTipe) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1373);
		if (requestTipe == refreshWhat) {
			pageIndex = 1;
		}
		HashMap<String, Object> userTags = new HashMap<String, Object>();
		userTags.put("reflushType", requestTipe);
		ApiRequest request = new ApiRequest(
				1, ApiEndpoints.topicListUrl,
				getSuccessListener(1,
						new TypeToken<ArrayList<TopicInfo>>() {
						}.getType(), userTags), getErrorListener(1));
		// keyword holds the field text from the last afterTextChanged, so an untouched field sends
		// an empty name.
		request.addParam("topicName", keyword);
		request.addParam("pageNum", "" + pageSize);
		request.addParam("pageIndex", "" + pageIndex);
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_search_list;
	}

	@Override
	public void handleResponse(Message msg) {
		// The refresh indicator stops before the switch, so it ends for any message id.
		pullRefreshListView.onRefreshComplete();
		hideWaitingDialog();
		final ResultObject obj = (ResultObject) msg.obj;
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
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		pullRefreshListView.onRefreshComplete();
		emptyView.setState(1);
		return super.handleResponseError(msg);
	}
	
	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1481);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBarLayout);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.string.cancel,
				TitleBarLayout.ContentType.TEXT);
		// The right button starts as the cancel text; afterTextChanged swaps it between cancel and
		// search.
		titleBarLayout.getRightButton().setTextSize(15);
		//设置中间内容
		View searchBarView = LayoutInflater.from(this).inflate(R.layout.travel_search_view, null);
		searchInput = (AutoCompleteTextView) searchBarView.findViewById(R.id.acet_search_content);
		searchInput.setHint("请输入主题");
		titleBarLayout.setDefaultMiddleView(searchBarView);
		
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		pullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(pullRefreshListView);// 初始化列表
		hotTopicTitle=(TextView) findViewById(R.id.hot_topic_title);
		// The empty view is built in code. It uses the empty-order layout as its no-data view,
		// with the find button hidden and the message replaced by a no-results text.
		emptyView = new EmptyViewLayout(mContext);
		View emptyFooter= LayoutInflater.from(this).inflate(R.layout.empty_order_list, null);

		TextView message=(TextView) emptyFooter.findViewById(R.id.message);
		TextView find=(TextView) emptyFooter.findViewById(R.id.find_movie);
		find.setVisibility(View.GONE);
		message.setText("没有搜索到结果");
		emptyView.setNoDataView(emptyFooter);
        emptyView.setState(0);
		pullRefreshListView.setEmptyView(emptyView);
		
		adapter = new TopicListAdapter(this);
		adapter.setData(topics);
		pullRefreshListView.setAdapter(adapter);
		pullRefreshListView.setOnRefreshListener(this);
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty field the button acts as cancel and closes the screen. Otherwise
				// it puts the list into refreshing, which is the route by which this screen runs a
				// search.
				if (TextUtils.isEmpty(searchInput.getText().toString()))
					finish();
				else{
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1482);
					if (pullRefreshListView != null)
						pullRefreshListView.setRefreshing();
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					hotTopicTitle.setVisibility(View.VISIBLE);
					titleBarLayout.setDefaultRightMainContent(R.string.cancel,
							TitleBarLayout.ContentType.TEXT);
				} else {
					hotTopicTitle.setVisibility(View.GONE);
					titleBarLayout
							.setDefaultRightMainContent(
									R.string.str_search,
									TitleBarLayout.ContentType.TEXT);
				}
				// keyword changes on each edit, but no request goes out until a refresh starts.
				keyword=s.toString();
			}
		});
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP runs one search per Enter press rather than one for the
				// press and one for the release. Returning false leaves the key event to other
				// handlers.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					searchInput.dismissDropDown();
					if (pullRefreshListView != null){
						pullRefreshListView.setRefreshing();
						StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1482);
					}
				}
				return false;
			}
		});
		
		pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// 跳转到主题动态列表
				Intent intent=new Intent();
				intent.setClass(TopicSearchListActivity.this,TopicDynamicActivity.class);
				// The cast requires TopicInfo to be Serializable. TopicDynamicActivity reads the
				// title and the type 5 extras.
				intent.putExtra("topicInfo", (Serializable) topics.get(position));
				intent.putExtra("title", topics.get(position).getTopicName());
				intent.putExtra("type", 5);			
				startActivity(intent);
			
			}
		});
		// Starts the first search 500 ms after setup, with keyword still empty unless the user has
		// already typed.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pullRefreshListView != null)
					pullRefreshListView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPage(refreshWhat);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPage(loadMoreWhat);
	}

	@Override
	public void onLoginSuccess(boolean needPurchaseVip) {
		hideWaitingDialog();
		pullRefreshListView.onRefreshComplete();
		pullRefreshListView.setRefreshingOnCreate(null);
	}

	@Override
	public void onLoginFail(boolean cancel) {
		hideWaitingDialog();
		pullRefreshListView.onRefreshComplete();
		// A failed login leaves the empty view in the same state 1 as a request error.
		emptyView.setState(1);
	}

}
