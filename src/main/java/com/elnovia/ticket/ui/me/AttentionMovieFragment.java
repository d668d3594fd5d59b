/*
 * Shows the movies a given user follows in a pull-to-refresh list. initView builds the views,
 * decides whether the viewed user is the logged-in one, wires the listeners and schedules the
 * first load. loadMovies sends the list request, and handleResponse either replaces or extends
 * movieItems, the one list the adapter reads, using the page type that comes back in the result's
 * static data. The same handleResponse also finishes invitations started by inviteToMovie by
 * sending a chat message to the viewed user. Tapping a row opens the movie detail screen for a
 * result, and an OK return reloads the list.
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
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.MovieAttentionAdapter;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AttentionMovieFragment extends BaseFragment {

	PullToRefreshListView refreshList;

	ListView listView;

	MovieAttentionAdapter adapter;

	EmptyViewLayout emptyView;

	// 用户id
	String userId;

	// true -> isSelf 自己页面
	boolean isSelf;

	/**
	 * Page type tags, only compared in handleResponse after travelling in the request's static
	 * data.
	 */
	final int refreshPage = 1, loadMorePage = 2;
	/**
	 * Passed as the request code of each request and read back as Message.what, so handleResponse
	 * can tell a list reply from an invitation reply.
	 */
	final int inviteRequestCode = 101, listRequestCode = 102;
	int page = refreshPage;

	/**
	 * The single list handed to the adapter in initListeners; it is cleared and refilled in place
	 * and never reassigned, so the adapter always sees the current items.
	 */
	ArrayList<MineAttentionMovieItem> movieItems = new ArrayList<MineAttentionMovieItem>();
	MineAttentionMovieItem selectedMovie = null;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_attention_movie;
	}

	@Override
	public void initView(View root) {
		refreshList = (PullToRefreshListView) root.findViewById(R.id.refreshListView);
		listView = refreshList.getRefreshableView();

		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		LoadingLayoutProxy proxy = refreshList.getLoadingLayoutProxy();
		proxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
		proxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
		proxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
		proxy.setPullLabel(getString(R.string.pull_up_load_more), PullToRefreshBase.Mode.PULL_FROM_END);
		proxy.setReleaseLabel(getString(R.string.release_to_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
		proxy.setRefreshingLabel(getString(R.string.loading_getmore), PullToRefreshBase.Mode.PULL_FROM_END);


			// The empty view shows the no-follows message and a find button. State 0 is what the
			// fragment resets it to whenever a fresh load starts.
			emptyView = new EmptyViewLayout(mContext);
			View ev = LayoutInflater.from(getActivity()).inflate(
					R.layout.empty_order_list, null);
			((TextView) ev.findViewById(R.id.message))
					.setText(R.string.non_attention);
			TextView findbtn = (TextView) ev.findViewById(R.id.find_movie);
			emptyView.setNoDataView(ev);
			emptyView.setState(0);
			findbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					// Broadcasts a page-jump request with fixed extras, then closes the host
					// activity 250 ms later. getActivity() is read again when the runnable fires,
					// so the fragment must still be attached then.
					intent.setAction("android.intent.action.JUMP_TO_PAGE_ACTIVITY_CHANNEL");
					intent.putExtra("arg1", 2);
					intent.putExtra("arg2", "3");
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

		// isSelf is false when nobody is logged in; otherwise it is true only if the "userId"
		// argument equals the logged-in id. The adapter gets this flag, and it also picks which
		// statistics event is recorded.
		if (TextUtils.isEmpty(new LoginSuccessInfo().getUserId())) {
			isSelf = false;
		} else {
			isSelf = userId.equals(new LoginSuccessInfo().getUserId());
		}

		if (isSelf){
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1215);
		}else {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1226);
		}
		initListeners();

		// setRefreshingOnCreate runs 500 ms later, after initView has returned and the adapter and
		// refresh listener it relies on are attached.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshList.setRefreshingOnCreate(null);
			}
		}, 500);
	}

	/**
	 * Must run after isSelf is set, because the adapter is built with it, and after emptyView
	 * exists, because its button listener is attached here.
	 */
	private void initListeners() {
		adapter = new MovieAttentionAdapter(getActivity(), this, isSelf);
		adapter.setData(movieItems);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				emptyView.setState(0);
				loadMovies(refreshPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMovies(loadMorePage);
			}

		});

		emptyView
				.setButtonClickListener(new EmptyViewLayout.OnButtonClickListener() {

					@Override
					public void buttonClickListener(View button, int state) {
						// The empty view's button forces start mode and refreshes, which leads
						// back to onPullDownToRefresh and the first page.
						refreshList
								.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
						refreshList.setRefreshing();
					}
				});
	}

	private void loadMovies(int page) {
		HashMap<String, Object> staticData = new HashMap<String, Object>();
		// The page type goes only into staticData, which handleResponse reads back from the
		// result. The server receives just userId, so both page types send the same request.
		staticData.put("type", page);
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.followListUrl, getSuccessListener(
				listRequestCode, MineAttentionMovieItem.class,
				staticData), getErrorListener(listRequestCode));
		request.addParam("userId", userId);
		executeRequest(request);
	}

	@Override
	public void handleResponse(Message msg) {
		// Completes the refresh first, so the indicator stops even when the result is null or
		// empty.
		refreshList.onRefreshComplete();

		ResultObject rb = (ResultObject) msg.obj;
		int what = msg.what;
		if (rb == null) {
			return;
		}
		if (what == listRequestCode) {
			int type = (Integer) rb.getStaticData().get("type");
			MineAttentionMovieItem listData =
					(MineAttentionMovieItem) rb.getData();

			if (listData == null) {
				return;
			}
			ArrayList<MineAttentionMovieItem> data =
					listData.getListData();

			// An empty load-more leaves the list as it is. An empty refresh clears the list and
			// sets the empty view to state 2, so 8 rows followed by an empty refresh leave 0 rows.
			if (data == null || data.size() == 0) {
				if (type == loadMorePage) {
					return;
				} else if (type == refreshPage) {
					movieItems.clear();
					emptyView.setState(2);
					adapter.notifyDataSetChanged();
				}
				return;
			}
			// A refresh replaces the items and a load-more appends them. With 10 rows, a load-more
			// of 5 gives 15, while a refresh returning 5 gives 5.
			if (type == refreshPage) {
				movieItems.clear();
			}

			movieItems.addAll(data);
			adapter.notifyDataSetChanged();
		}
		if (what == inviteRequestCode) {

			refreshList.setRefreshingOnCreate(null);
			HashMap<String, Object> staticData = rb.getStaticData();

			IMMessage message = new IMMessage();
			message.setMsgContentType(0);
			message.setMsgDate(System.currentTimeMillis());
			LoginSuccessInfo userInfo = new LoginSuccessInfo();
			String nickName = userInfo.getNickName();
			String account = userInfo.getAccount();
			// The sender name falls back to the account when the nickname is empty. With an empty
			// nickname, account "abc" and title "X", the body is "abc想约你一起看《X》，赏个脸吧".
			message.setMsgBody(String.format("%s想约你一起看《%s》，赏个脸吧",
					TextUtils.isEmpty(nickName) ? account : nickName, staticData.get("title")));
			message.setUserId(userId);
			ChatMessageManager.getInstance().send(message);

			CommonUtils.showToast(R.string.str_invite_success);
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// A failed list or invite request stops the refresh and sets the empty view to state 1
		// before the base class handles the error.
		refreshList.onRefreshComplete();
		emptyView.setState(1);
		return super.handleResponseError(msg);
	}

	@Override
	public void onLoginSuccess(boolean isExecute) {
		super.onLoginSuccess(isExecute);
		emptyView.setState(0);
		loadMovies(refreshPage);
	}

	@Override
	public void onLoginFail(boolean isExecute) {
		super.onLoginFail(isExecute);
		emptyView.setState(1);
		this.hideWaitingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the one the item click listener uses for the detail screen, so an OK
		// return from there reloads the list. Other codes and results are ignored.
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

	/**
	 * The adapter is built with a reference to this fragment. The title is kept in staticData only
	 * for the chat message, while the server gets paUserId (the viewed user) and filmId.
	 */
	public void inviteToMovie(String filmId, String title) {
		StatisticsUtil
				.trackEventById(R.string.string_talkingdata_0x1227);
		HashMap<String, Object> staticData = new HashMap<String, Object>();
		staticData.put("title", title);
		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.followPaUrl, getSuccessListener(
						inviteRequestCode, MineAttentionMovieItem.class,
				staticData), getErrorListener(inviteRequestCode));
		request.addParam("paUserId", userId);
		request.addParam("filmId", filmId);
		executeRequest(request);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes movieItems, the adapter's list. The shown fields are copied
			// into a new MovieItem, film status is fixed at 1, and the detail screen is started
			// with request code 0.
			selectedMovie = movieItems.get(position);
			MovieItem movieItem = new MovieItem();
			movieItem.setFilmHighlights(selectedMovie.getFilmHighlights());
			movieItem.setFilmId(selectedMovie.getFilmId());
			movieItem.setFilmName(selectedMovie.getFilmName());
			movieItem.setShowType(selectedMovie.getShowType());
			movieItem.setShowTypeName(selectedMovie.getShowTypeName());
			movieItem.setMoviePoster(selectedMovie.getMoviePoster());
			movieItem.setFilmStatus(1);
			MovieDetailActivity.startForResult(getActivity(), movieItem, 0);
		}
	};
}
