/*
 * Shows the current user's blocked users in a pull-to-refresh list that loads ten per page. A
 * pull-down or pull-up calls requestBlacklist with a mode. That mode travels in the request's
 * static data and comes back in handleResponse, where updateList merges the page into the shared
 * blacklist that the adapter reads. cancelBlacklist sends an unblock request, and its success
 * marks the user unblocked in BlackListManager and starts a fresh pull-down refresh. initView also
 * schedules an automatic refresh 500 ms after setup.
 */
package com.elnovia.ticket.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.model.BlackListModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.me.adapter.BlacklistAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 黑名单
 */
public class BlacklistActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private EmptyViewLayout emptyView;
	private BlacklistAdapter adapter;

	/**
	 * refreshMode reloads page 1 and replaces the list; loadMoreMode appends the page at
	 * pageIndex.
	 */
	private final int refreshMode = 1;
	private final int loadMoreMode = 2;
	/**
	 * Next page for load-more. It becomes 2 after a refresh that returned rows, and each non-empty
	 * load-more adds one.
	 */
	private int pageIndex = 1;
	/**
	 * The same list instance is handed to the adapter in initView, so any change here must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<BlackListModel> blacklist = new ArrayList<BlackListModel>();
	/**
	 * Holds the user being unblocked so the request-112 reply can mark exactly that user as
	 * unblocked in BlackListManager.
	 */
	private String userId = "";
	
	private void requestBlacklist(int mode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The mode is stored in the success listener's static data, not sent as a paging value, so
		// the reply can tell a refresh from a load-more.
		params.put("reflushType", mode);
		ApiRequest request = new ApiRequest(
				1, ApiEndpoints.blackListUrl,
				getSuccessListener(111,
						new TypeToken<ArrayList<BlackListModel>>() {
						}.getType(), params), getErrorListener(111));
		// A refresh always asks for page 1 whatever pageIndex holds; only load-more uses the
		// counter.
		if (mode == refreshMode) {
			request.addParam("pageIndex", 1 + "");
		} else {
			request.addParam("pageIndex", pageIndex + "");
		}
		request.addParam("pageNum", 10 + "");
		executeRequest(request);
	}

	/**
	 * A null or empty page clears the list and sets empty state 2 on refresh, but only shows a
	 * toast on load-more. Example: refresh returns 10 rows so pageIndex becomes 2, load-more
	 * returns 10 so it becomes 3, and the next empty load-more leaves it at 3.
	 */
	private <T> void updateList(int mode, ArrayList<BlackListModel> list) {
		if (list == null || list.size() == 0) {
			if (mode == refreshMode) {
				blacklist.clear();
				emptyView.setState(2);
			}
			if (mode == loadMoreMode) {
				ToastUtil.showToast(R.string.no_more_items);
			}
		} else {
			if (mode == refreshMode) {
				pageIndex = 2;
				blacklist.clear();
			} else {
				pageIndex++;
			}
			blacklist.addAll(list);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BlacklistActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_blacklist;
	}

	@Override
	public void handleResponse(Message msg) {
		// The dialog and the pull indicator are cleared before anything else, so they stop on
		// every reply, including a null result.
		hideWaitingDialog();
		pullToRefreshListView.onRefreshComplete();
		int requestCode = msg.what;
		ResultObject resultObj = (ResultObject) msg.obj;
		if (resultObj != null) {
			if (requestCode == 111) {
				@SuppressWarnings("unchecked")
				ArrayList<BlackListModel> list = (ArrayList<BlackListModel>) resultObj.getData();
				Map<?, ?> map = resultObj.getStaticData();
				// The cast relies on the Integer that requestBlacklist put under this key.
				int mode = ((Integer) map.get("reflushType")).intValue();
				updateList(mode, list);
				adapter.notifyDataSetChanged();
				// Only a non-null page is handed to BlackListManager; an empty list is still
				// passed on.
				if(list != null) {
					BlackListManager.getInstance().updateBlackList(list);
				}
			}

			// After an unblock, a pull-from-start refresh reloads page 1 so the removed user drops
			// out of the list.
			if (requestCode == 112) {
				CommonUtils.showToast("取消拉黑成功");
				BlackListManager.getInstance().setBlack(userId, false);
				pullToRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefreshListView.setRefreshing();
			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		pullToRefreshListView.onRefreshComplete();
		// On failure the empty view switches to state 1; its button listener from initView lets
		// the user retry with a new refresh.
		emptyView.setState(1);
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View layoutView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1154);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.blacklist);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelected(true);
		ViewInitHelper.initPullToRefreshListView(pullToRefreshListView);
		emptyView = new EmptyViewLayout(mContext);
		View emptyContentView = LayoutInflater.from(this).inflate(
				R.layout.empty_order_list, null);
		((TextView) emptyContentView.findViewById(R.id.message))
				.setText(R.string.no_data);
		((TextView) emptyContentView.findViewById(R.id.find_movie))
				.setVisibility(View.GONE);
		emptyView.setNoDataView(emptyContentView);
		// The empty view starts in state 0 until the first reply sets it to 1 or 2.
		emptyView.setState(0);
		pullToRefreshListView.setEmptyView(emptyView);
		adapter = new BlacklistAdapter(this);
		adapter.setData(blacklist);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(this);
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View v, int index) {
				pullToRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullToRefreshListView.setRefreshing();
			}
		});

		// The mode is set to pull-from-start first, so the delayed setRefreshing below runs as a
		// pull-down and takes refreshMode.
		pullToRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pullToRefreshListView != null) {
					pullToRefreshListView.setRefreshing();
				}
			}
		}, 500);

		listView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position indexes blacklist directly to find which user's chat to open.
			BlackListModel model = blacklist.get(position);
			ChatActivity.start(mContext, model.getUserId());
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestBlacklist(refreshMode);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestBlacklist(loadMoreMode);
	}

	/**
	 * Unblocks one user: it tracks the event, stores the id, shows the waiting dialog and sends
	 * the request, whose reply arrives as code 112.
	 */
	public void cancelBlacklist(String userId) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1155);
		this.userId = userId;
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.deleteBlackUrl, getSuccessListener(112),
				getErrorListener(112));
		request.addParam("userId", this.userId);
		executeRequest(request);
	}

}
