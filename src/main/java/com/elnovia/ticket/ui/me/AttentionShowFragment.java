/*
 * Shows the shows a given user follows in a pull-to-refresh list, in the same way as the movie
 * follow list. initView builds the views and the empty state, works out isSelf, wires the
 * listeners and schedules the first load. loadShows sends the request, and handleResponse replaces
 * or extends showItems depending on the page type returned in static data. Invitations sent by
 * inviteShow end in handleResponse, which sends a chat message to the viewed user and reloads the
 * list. Tapping a row opens the concert detail screen for that show's id.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MineAttentionMovieItem;
import com.elnovia.ticket.model.MineAttentionShowItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.me.adapter.AttentionShowAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionShowFragment extends BaseFragment implements
		View.OnClickListener {

	PullToRefreshListView refreshList;

	ListView listView;

	AttentionShowAdapter adapter;

	EmptyViewLayout emptyView;

	// 用户id
	String userId;

	// true -> isSelf 自己页面
	boolean isSelf;

	/**
	 * The request codes come back as Message.what, and the page types come back in static data, so
	 * each reply can be routed.
	 */
	final int inviteRequestCode = 101, listRequestCode = 102, refreshPage = 1,
			loadMorePage = 2;
	int page = refreshPage;

	/**
	 * The list shared with the adapter; it is only cleared and refilled in place, so the adapter
	 * stays in step with it.
	 */
	ArrayList<MineAttentionShowItem> showItems = new ArrayList<MineAttentionShowItem>();
	MineAttentionShowItem selectedShow = null;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_attention_movie;
	}

	@Override
	public void initView(View root) {
		refreshList = (PullToRefreshListView) root
				.findViewById(R.id.refreshListView);
		listView = refreshList.getRefreshableView();

		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		emptyView = new EmptyViewLayout(mContext);
		View ev = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_order_list, null);
		((TextView) ev.findViewById(R.id.message))
				.setText(R.string.non_attention_show);
		TextView findbtn = (TextView) ev.findViewById(R.id.find_movie);
		// Reuses the movie empty layout, with the show message and the button's text changed.
		findbtn.setText("找演出");
		findbtn.setOnClickListener(this);
		emptyView.setNoDataView(ev);
		emptyView.setState(0);
		findbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Broadcasts a page-jump request with fixed extras, then closes the host activity
				// 250 ms later. The fragment must still be attached when the runnable calls
				// getActivity().
				Intent intent = new Intent();
				intent.setAction("android.intent.action.JUMP_TO_PAGE_ACTIVITY_CHANNEL");
				intent.putExtra("arg1", 2);
				intent.putExtra("arg2", "17");
				getActivity().sendBroadcast(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getActivity().finish();
					}
				}, 250);
			}
		});
		refreshList.setEmptyView(emptyView);

		userId = getArguments().getString("userId");

		// isSelf is false without a login; otherwise it is true only when the argument userId
		// equals the logged-in id. It is passed to the adapter.
		if (TextUtils.isEmpty(new LoginSuccessInfo().getUserId())) {
			isSelf = false;
		} else {
			isSelf = userId.equals(new LoginSuccessInfo().getUserId());
		}

		initListeners();

		// Defers setRefreshingOnCreate by 500 ms, so it runs after initView and initListeners have
		// attached the adapter and refresh listener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshList.setRefreshingOnCreate(null);
			}
		}, 500);
	}

	private void initListeners() {
		// Needs isSelf and emptyView already set, so it is called at the end of initView.
		adapter = new AttentionShowAdapter(getActivity(), this, isSelf);
		adapter.setData(showItems);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down resets the empty view to state 0 and loads the refresh page;
						// a pull-up loads the load-more page.
						emptyView.setState(0);
						loadShows(refreshPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadShows(loadMorePage);
					}

				});

		emptyView
				.setButtonClickListener(new EmptyViewLayout.OnButtonClickListener() {

					@Override
					public void buttonClickListener(View button, int state) {
						refreshList
								.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
						refreshList.setRefreshing();
					}
				});
	}

	private void loadShows(int page) {
		HashMap<String, Object> staticData = new HashMap<String, Object>();
		// The page type reaches handleResponse only through staticData. The server gets just
		// userId, so both page types send the same request.
		staticData.put("type", page);
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.followShowListUrl, getSuccessListener(
						listRequestCode, MineAttentionShowItem.class,
						staticData), getErrorListener(listRequestCode));
		request.addParam("userId", userId);
		executeRequest(request);
	}

	@Override
	public void handleResponse(Message msg) {
		// Completes the refresh before any early return, so a null result still stops the
		// indicator.
		refreshList.onRefreshComplete();

		ResultObject rb = (ResultObject) msg.obj;
		int what = msg.what;
		if (rb == null) {
			return;
		}
		if (what == listRequestCode) {
			MineAttentionShowItem listData = (MineAttentionShowItem) rb
					.getData();

			if (listData == null) {
				return;
			}
			int type = (Integer) rb.getStaticData().get("type");
			List<MineAttentionShowItem> data = listData.getListData();

			// An empty load-more keeps the current rows. An empty refresh clears them and shows
			// empty state 2, so 6 rows then an empty refresh leave 0.
			if (data == null || data.size() == 0) {
				if (type == loadMorePage) {
					return;
				} else if (type == refreshPage) {
					showItems.clear();
					emptyView.setState(2);
					adapter.notifyDataSetChanged();
				}
				return;
			}
			// A refresh replaces the rows and a load-more appends them, so 10 rows plus a
			// load-more of 4 give 14.
			if (type == refreshPage) {
				showItems.clear();
			}

			showItems.addAll(data);
			adapter.notifyDataSetChanged();
		}
		if (what == inviteRequestCode) {
			refreshList.setRefreshingOnCreate(null);
			HashMap<String, Object> staticData = rb.getStaticData();

			IMMessage msg1 = new IMMessage();
			msg1.setMsgContentType(0);
			msg1.setMsgDate(System.currentTimeMillis());
			LoginSuccessInfo userInfo = new LoginSuccessInfo();
			String nickName = userInfo.getNickName();
			String account = userInfo.getAccount();
			// The nickname is used when set and the account otherwise, and the title is the one
			// inviteShow stored. For example, nickname "N" and title "T" give "N想约你一起看《T》，赏个脸吧".
			msg1.setMsgBody(String.format("%s想约你一起看《%s》，赏个脸吧",
					TextUtils.isEmpty(nickName) ? account : nickName,
					staticData.get("title")));
			msg1.setUserId(userId);
			ChatMessageManager.getInstance().send(msg1);
			CommonUtils.showToast(R.string.str_invite_success);

		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Any failed request stops the refresh and sets state 1, then defers to the base class.
		refreshList.onRefreshComplete();
		emptyView.setState(1);
		return super.handleResponseError(msg);
	}

	@Override
	public void onLoginSuccess(boolean isExecute) {
		super.onLoginSuccess(isExecute);
		emptyView.setState(0);
		loadShows(refreshPage);
	}

	@Override
	public void onLoginFail(boolean isExecute) {
		super.onLoginFail(isExecute);
		emptyView.setState(1);
		this.hideWaitingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 with RESULT_OK reloads the list; everything else is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				refreshList.setRefreshingOnCreate(null);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the main tab screen with CLEAR_TOP and tab extra 2, then finishes the host
		// activity.
		case R.id.find_movie:
			Intent findIntent = new Intent();
			findIntent.setClass(getActivity(), MainTabActivity.class);
			findIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			findIntent.putExtra("tab_change", 2);
			startActivity(findIntent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends paUserId (the viewed user) and showId. The title stays in staticData so handleResponse
	 * can put it in the chat message.
	 */
	public void inviteShow(String showId, String title) {
		StatisticsUtil
				.trackEventById(R.string.string_talkingdata_0x1227);
		HashMap<String, Object> staticData = new HashMap<String, Object>();
		staticData.put("title", title);
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.followPaUrl, getSuccessListener(
						inviteRequestCode, MineAttentionMovieItem.class,
						staticData), getErrorListener(inviteRequestCode));
		request.addParam("paUserId", userId);
		request.addParam("showId", showId);
		executeRequest(request);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes showItems, the list the adapter shows, and only the show id is
			// passed on.
			selectedShow = showItems.get(position);
			ConcertDetailActivity.start(getActivity(),
					selectedShow.getShowId());
		}
	};
}
