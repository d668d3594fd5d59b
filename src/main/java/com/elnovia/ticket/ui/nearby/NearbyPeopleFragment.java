/*
 * Shows a paged, pull-to-refresh list of nearby users, fetched by POST with the device's current
 * coordinates, and lets the user publish a short broadcast from the same screen. requestPeople and
 * publishSpeak send requests tagged with a handle code, and the reply returns to handleResponse or
 * handleResponseError under that code: 10003 replaces the list, 10004 appends to it, and 10002
 * confirms a broadcast and then triggers a refresh. pageIndex is the shared paging cursor. It is
 * reset to 1 before each refresh and advanced only when a page comes back non-empty. The gender
 * and time filters are static, so all instances of this fragment read the same values.
 */
package com.elnovia.ticket.ui.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.NearbyPeopleModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.ui.me.adapter.NearbyPeopleAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的人
 */
public class NearbyPeopleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private EditText speakEditText;
	private TextView speakTextView;
	private EmptyViewLayout emptyView;

	/**
	 * pageIndex is 1-based and names the next page to request; pageSize is both the requested page
	 * length and the threshold that decides whether pull-up loading stays enabled.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * Static, so it is shared across instances; it is set through setFilter and sent only when
	 * non-empty.
	 */
	public static String gender; // 性别
	/**
	 * Sent only when nonzero, so 0 means no time filter.
	 */
	public static int time; // 查询时间
	/**
	 * Backing list handed to the adapter in setupList; it is only cleared or appended in place
	 * before notifyDataSetChanged, so the adapter keeps seeing the same object.
	 */
	ArrayList<NearbyPeopleModel> nearbyPeople = new ArrayList<NearbyPeopleModel>();
	private NearbyPeopleAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_nearby_people;
	}

	@Override
	public void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
		listView = refreshListView.getRefreshableView();
		// Starts with pull-down only; handleResponse switches to BOTH once a full page arrives.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ViewInitHelper.initPullToRefreshListView(refreshListView);
		speakEditText = (EditText) view.findViewById(R.id.et_speak_out);// 喊话
		speakTextView = (TextView) view.findViewById(R.id.tv_speak_out);// 喊话发布
		emptyView = new EmptyViewLayout(mContext);
		refreshListView.setEmptyView(emptyView);
		// setupList runs after the helper is built and before resetAndReload, so the adapter and
		// refresh listener are in place when the helper reloads.
		pullToRefreshHelper = new PullRefreshFooter(refreshListView, emptyView);
		setupList();
		pullToRefreshHelper.resetAndReload();
		setListeners();
	}

	private void setListeners() {
		speakTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1149);
				// When isNeedLogin returns true, nothing is validated or sent.
				if (!isNeedLogin()) {
					if (TextUtils.isEmpty(speakEditText.getText())) {
						CommonUtils.showToast("喊话内容不能为空");
					} else {
						publishSpeak();// 发布喊话
					}
				}
			}
		});
		listView.setOnItemClickListener(this);
	}

	/**
	 * 请求附近的人 数据
	 *
	 * @param handleCode 10003 刷新, 10004 加载更多
	 */
	private void requestPeople(int handleCode) {
		// The handle code goes to both listeners so the reply arrives with the same msg.what, and
		// the type token makes the data an ArrayList of NearbyPeopleModel for handleResponse to
		// cast.
		ApiRequest request = new ApiRequest(
				1, // POST
				ApiEndpoints.nearBroadcastUrl,
				getSuccessListener(handleCode,
						new TypeToken<ArrayList<NearbyPeopleModel>>() {
						}.getType()),
				getErrorListener(handleCode));
		request.addParam("pageIndex", pageIndex + "");
		request.addParam("pageNum", pageSize + "");
		// Coordinates are read from LocationUtil.location when the request is built and sent as
		// decimal strings.
		request.addParam("latitude", LocationUtil.location.latitude + "");
		request.addParam("longitude", LocationUtil.location.longitude + "");
		// Filters are optional: gender is added only when non-empty and time only when nonzero.
		if(!TextUtils.isEmpty(gender)) {
			request.addParam("gender", NearbyPeopleFragment.gender);
		}
		if(time != 0) {
			request.addParam("time", time + "");
		}
		executeRequest(request);
	}

	private void setupList() {
		adapter = new NearbyPeopleAdapter(getActivity());
		adapter.setData(nearbyPeople);
		listView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1 and asks for a replacing refresh.
				emptyView.setState(0);
				pageIndex = 1;
				requestPeople(10003);
				pullToRefreshHelper.abortBoth();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the current pageIndex, which handleResponse advanced after the
				// last non-empty page.
				requestPeople(10004);
			}
		});
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View v, int state) {
				// The empty view's button reloads through the helper rather than calling
				// requestPeople directly.
				pullToRefreshHelper.refreshBoth();
			}
		});
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog is hidden for every response code.
		hideWaitingDialog();
		ResultObject resultObject = (ResultObject) msg.obj;
		// A null result object is ignored for every code.
		if (resultObject != null) {
			switch (msg.what) {
				// After a successful broadcast the input is cleared and the list is reloaded from
				// page 1 as a refresh.
				case 10002:
					CommonUtils.showToast("喊话发布成功");
					speakEditText.setText("");
					pageIndex = 1;
					requestPeople(10003);
					break;
				default:
					// This default branch handles both 10003 and 10004, as well as any other code.
					pullToRefreshHelper.finishRefresh();
					List<NearbyPeopleModel> models = (List<NearbyPeopleModel>) resultObject
							.getData();
					// On an empty page, a refresh clears the list and sets the empty view to state
					// 2, while a load-more leaves both the list and pageIndex as they are.
					if (models == null || models.size() == 0) {
						if (msg.what == 10003) {
							nearbyPeople.clear();
							emptyView.setState(2);
							adapter.notifyDataSetChanged();
						}
						return;
					}
					// Example: a refresh at pageIndex 1 that returns 20 items clears the list,
					// enables BOTH and leaves pageIndex at 2; a following load-more that returns 7
					// items appends them, sets pageIndex to 3 and drops back to pull-down only.
					pageIndex++;
					if (msg.what == 10003) {
						nearbyPeople.clear();
					}
					// A page shorter than pageSize is treated as the last one, which disables
					// pull-up.
					if (models.size() >= pageSize) {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					nearbyPeople.addAll(models);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public boolean handleResponseError(final Message msg) {
		hideWaitingDialog();
		// Every error ends the refresh animation and sets the empty view to state 1.
		pullToRefreshHelper.finishRefresh();
		emptyView.setState(1);
		// The dialog appears only when the server message equals this exact text; its confirm
		// button opens the current user's profile page.
		if ("用户资料未完善".equals(((ResultObject) msg.obj).getMessage())) {
			final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
			dialog.setTitle("个人资料不全");
			dialog.showMessage("你的资料未完善,请去个人中心完善吧!");
			dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismissDialog();
				}
			}).setConfirmButtonText("完善资料", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismissDialog();
					PeopleMainActivity.start(getActivity(), new LoginSuccessInfo().getUserId());
				}
			});
		}
		// Base error handling still runs after the dialog is set up, and its result is returned
		// unchanged.
		return super.handleResponseError(msg);
	}

	/**
	 * 发布喊话
	 */
	private void publishSpeak() {
		ApiRequest request = new ApiRequest(1, ApiEndpoints.createBroadcastUrl,
				getSuccessListener(10002),
				getErrorListener(10002));
		// The text is sent as typed; the click handler has already rejected empty input.
		request.addParam("broadcast", speakEditText.getText().toString());
		request.addParam("latitude", LocationUtil.location.latitude + "");
		request.addParam("longitude", LocationUtil.location.longitude + "");
		executeRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The click position is used directly as an index into nearbyPeople.
		NearbyPeopleModel model = nearbyPeople.get(position);
		// Tapping your own entry opens your profile page, while anyone else's entry opens a chat
		// with that user.
		if (model.getUserId().equals(new LoginSuccessInfo().getUserId())) {
			PeopleMainActivity.start(getActivity(), model.getUserId());
		} else {
			ChatActivity.start(getActivity(), model.getUserId());
		}
	}

	@Override
	public void onLoginSuccess(boolean needReload) {
		super.onLoginSuccess(needReload);
		// After login, the list is reloaded from page 1 as a refresh.
		emptyView.setState(0);
		pageIndex = 1;
		requestPeople(10003);
	}

	@Override
	public void onLoginFail(boolean needReload) {
		super.onLoginFail(needReload);
		emptyView.setState(1);
		hideWaitingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK triggers a reload; all other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0: // 刷新数据
					pullToRefreshHelper.refreshBoth();
					break;
			}
		}
	}


	/**
	 * 切换条件查询
	 * @param g 性别
	 * @param t 时间
	 */
	public void setFilter(String g, int t) {
		// Writes the static filters, so they apply to every instance, then reloads from page 1 as
		// a refresh.
		NearbyPeopleFragment.gender = g;
		NearbyPeopleFragment.time = t;
		pageIndex = 1;
		requestPeople(10003);
	}
}
