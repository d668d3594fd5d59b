/*
 * Shows a paged, pull-to-refresh list of the user's tasks, filtered by the state passed in as the
 * fragment argument. requestTasks sends page requests under code 256 and carries the refresh type
 * in the static-data map. handleResponse hands that type back to onTasksLoaded, which either
 * replaces or extends taskList and advances pageIndex. Code 257 fetches a task's failure reason
 * and shows it in a dialog. Reloads come from pulling, the empty view's button, EventBus
 * TaskEvents, login success, first visibility and, for tab 0, a delayed start in initView.
 * EventBus registration happens in initView and is undone in onDestroy.
 */
package com.elnovia.ticket.ui.offerwall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.offerwall.TaskCenterModel;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.model.offerwall.TaskEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.EmptyViewLayout.ButtonClickListener;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskListFragment extends BaseFragment
		implements OnClickListener, OnRefreshListener2<ListView> {

	private BaseViewHolderAdapter adapter;
	private int tabType;
	private PullToRefreshListView listView;
	private EmptyViewLayout emptyView;
	private final int refreshType = 1;
	private final int loadMoreType = 2;
	private ArrayList<TaskDetailModel> taskList = new ArrayList<TaskDetailModel>();
	private String[] statusLabels = new String[] { "领取任务", "任务已领", "奖励已发","任务失败" };
	private int pageIndex = 1;

	public static TaskListFragment newInstance(int type) {
		TaskListFragment fragment  = new TaskListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type_key",type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Applies one page of results according to the refresh type. For example, a refresh sends
	 * pageIndex 1 and, on a non-empty page, sets pageIndex to 2. A following load-more sends 2 and
	 * raises it to 3. An empty result leaves pageIndex unchanged, so the next load-more asks for
	 * the same page again.
	 */
	private void onTasksLoaded(int reflushType, List<TaskDetailModel> tasks) {

		if (tasks == null || tasks.size() == 0) {
			// 空， 两种情况
			if (reflushType == refreshType) {
				// 刷新后为空
				taskList.clear();
				adapter.notifyDataSetChanged();
				// State 2 is set only when a refresh comes back empty. Errors and login failure
				// use state 1.
				emptyView.setState(2);
			}
			if (reflushType == loadMoreType) {
				// 加载完啦
				ToastUtil.showToast(R.string.no_more_items);
			}
		} else {
			// 有数据 两种情况

			if (reflushType == refreshType) {
				// 刷新后有数据
				pageIndex = 2;
				// Old rows are cleared only once new data has arrived, so they stay visible while
				// a refresh is in progress.
				taskList.clear();
			} else {
				pageIndex++;
			}
			taskList.addAll(tasks);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Asks the server for a task's failure reason. The reply comes back under code 257 as a String
	 * for the fail dialog. Third-party tasks (type 3) are identified by their third-party id and
	 * all others by their own id.
	 */
	private void submitTask(TaskDetailModel model) {

		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.taskFailMsgUrl, getSuccessListener(257), getErrorListener(257));
		// type为3（第三方）的时候传第三方任务id
		if(model.getTaskType() ==3){
			request.addParam("type", model.getTaskType()+"");
			request.addParam("taskId", model.getThirdPartyTaskId()+"");
		}else{
			request.addParam("type", model.getTaskType()+"");
			request.addParam("taskId", model.getId()+"");
		}
		executeRequest(request);
	}

	/**
	 * A refresh always restarts from page 1, while a load-more sends the current pageIndex. The
	 * refresh type rides in the static-data map so that handleResponse can pass it on.
	 */
	private void requestTasks(int reflushType) {
		
		showWaiting();
		if(reflushType ==refreshType){
			pageIndex = 1;
		}
		HashMap map = new HashMap();
		map.put("reflushType", reflushType);
		ApiRequest request = new ApiRequest(1, ApiEndpoints.userTasksUrl, getSuccessListener(256, TaskCenterModel.class, map), getErrorListener(256));
		// Page size is fixed at 10, and state filters the list by this tab's type.
		request.addParam("pageNum", String.valueOf(10));
		request.addParam("pageIndex", String.valueOf(pageIndex));
		request.addParam("state", tabType + "");
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_offer_wall_layout;
	}

	/**
	 * Becomes true on the first handled response. handleResponseError leaves it false, so after a
	 * failed first load the next visibility change loads again.
	 */
	private boolean loaded = false;

	@Override
	public void handleResponse(Message msg) {

		// Every response ends the waiting dialog and the pull animation before the code dispatches
		// on the request code.
		loaded = true;
		hideWaitingDialog();
		listView.onRefreshComplete();
		int whatIndex = msg.what;
		ResultObject resultObj = (ResultObject) msg.obj;

		switch (whatIndex) {
		case 256:
			TaskCenterModel model = (TaskCenterModel) resultObj.getData();
			// This local list shadows the field. It holds the page just received, which
			// onTasksLoaded merges into the field.
			List<TaskDetailModel> taskList = model.getListData();
			HashMap data = resultObj.getStaticData();
			int reflushType = (Integer)data.get("reflushType");
			onTasksLoaded(reflushType, taskList);
			break;

		case 257:
			String message = (String) resultObj.getData();
			OfferWallDialogHelper.create(getActivity()).showFailDialog(message, null);
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {

		// Any request error, including a failed failure-reason lookup, switches the empty view to
		// state 1.
		emptyView.setState(1);
		listView.onRefreshComplete();
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View v) {

		// Needed so that posted TaskEvents reach onEventMainThread.
		EventBus.getDefault().register(this);

		// This tab's state filter, sent to the server in requestTasks, defaults to 0 when absent.
		tabType = getArguments().getInt("type_key", 0);

		listView = (PullToRefreshListView) v.findViewById(R.id.refreshListView);
		listView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(listView);
		emptyView = new EmptyViewLayout(mContext);
		emptyView.setState(0);
		listView.setEmptyView(emptyView);


		adapter = new BaseViewHolderAdapter(getActivity(), taskList, R.layout.item_offer_wall) {

			// Sets the text, colour and visibility of both buttons from whether the task was taken
			// and from its user state. The bottom button shows in state 3 always, and in states 1
			// and 4 only for non-third-party tasks that need a screenshot.
			public void bindItem(AdapterViewHolder holder, final TaskDetailModel model, final int pos) {

				final TextView bottomBtn = (TextView) holder.findViewById(R.id.item_offer_wall_fail_btn);
				TextView topBtn = (TextView) holder.findViewById(R.id.item_offer_wall_btn);
				TextView reward = (TextView) holder.findViewById(R.id.item_offer_wall_reward);

				final int userTaskState = model.getUserTaskState();

				if (model.isGetTaskState()) {
					// 已领取任务者

					if (userTaskState == 1) {
						bottomBtn.setVisibility(View.INVISIBLE);
						topBtn.setText("任务已领");
						topBtn.setTextColor(getResources().getColor(R.color.color_bababa));
						bottomBtn.setText("上传资料");
//						任务是第三方则【上传资料】这个按钮消失。当任务是普通任务的时候，是否需要上传截图判断按钮是否消失
						if (model.getTaskType() !=3 && model.isNeedScreenshot()) {
							bottomBtn.setVisibility(View.VISIBLE);
						} else {
							bottomBtn.setVisibility(View.INVISIBLE);
						}
					} else if (userTaskState == 2) {
						// 【奖励已发】
						bottomBtn.setVisibility(View.INVISIBLE);
						topBtn.setText("奖励已发");
						topBtn.setTextColor(getResources().getColor(R.color.color_33ba0f));
					} else if (userTaskState == 3) {
//						【任务失败】
						topBtn.setText("任务失败");
						bottomBtn.setText("查看原因");
						topBtn.setTextColor(getResources().getColor(R.color.color_eb593b));
						bottomBtn.setVisibility(View.VISIBLE);
					} else if (userTaskState == 4) {
//						任务状态审核中，显示【查看资料】
						topBtn.setText("审核中");
						bottomBtn.setText("查看资料");
						topBtn.setTextColor(getResources().getColor(R.color.color_eb593b));
						// This value is provisional; the check below sets the final visibility.
						bottomBtn.setVisibility(View.VISIBLE);

						if (model.getTaskType() != 3 && model.isNeedScreenshot() ) {
							bottomBtn.setVisibility(View.VISIBLE);
						} else {
							bottomBtn.setVisibility(View.INVISIBLE);
						}
					} else {
						bottomBtn.setVisibility(View.INVISIBLE);
					}

				} else {
					// Tasks not yet taken show no status text and no bottom button.
					topBtn.setText("");
					bottomBtn.setVisibility(View.INVISIBLE);
				}



				holder.setText(R.id.item_offer_wall_title, model.getName());
				// Colours are passed as decimal strings of the resolved colour ints, and both
				// parts use size 11.
				ViewInitHelper.initTextViewWithSpannableString(reward, 
						new String[] { "奖励：", model.getRewardValText() }, 
						new String[] { getResources().getColor(R.color.color_999999) + "", getResources().getColor(R.color.color_ff9600) + "" }, 
						new String[] { "11", "11" });
				
				String info = "奖励发放日期：";
				info += model.getRewardGiveDateText();
				// The description stays blank when there is no reward date, rather than showing
				// the bare label.
				holder.setText(R.id.item_offer_wall_des, TextUtils.isEmpty(model.getRewardGiveDateText()) ? "" : info);
				holder.setImageUrl(R.id.item_offer_wall_iamge, model.getHeadImg());

				// The state captured at bind time decides the action. State 3 fetches the failure
				// reason, states 1 and 4 open the upload screen with the task id, and any other
				// state does nothing.
				bottomBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (userTaskState == 3) {
							// 任务失败，查看原因
							submitTask(model);
						} else if (userTaskState == 4 ||
								 userTaskState == 1) {
							// 上传资料
							UploadVoucherActivity.start(getActivity(), model.getId()+"");
						}
					}
				});

			}

			@Override
			public void convert(AdapterViewHolder holder, Object item, int position) {
				
				bindItem(holder, (TaskDetailModel) item, position);
			}

		};

		listView.setAdapter(adapter);

		// Third-party tasks open details by their third-party id, with request code 259 and source
		// tag usertask. All other tasks use their own id and code 258.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//				任务类型是3的时候，用第三方任务id去查详情
				if(taskList.get(position).getTaskType()==3){
					OfferWallDetailActivity.startWithSource(getActivity(), taskList.get(position).getThirdPartyTaskId() + "", 259,"usertask");
				}else {
					OfferWallDetailActivity.start(getActivity(), taskList.get(position).getId() + "", 258);
				}

			}
		});

		listView.setOnRefreshListener(this);
		// The retry button forces a pull-from-start refresh, which reaches onPullDownToRefresh and
		// reloads page 1.
		emptyView.setButtonClickListener(new ButtonClickListener() {

			@Override
			public void buttonClickListener(View v, int id) {

				listView.setCurrentMode(Mode.PULL_FROM_START);
				listView.setRefreshing();
			}
		});

		// Only tab 0 loads by itself, after a 100 ms delay. Other tabs load when first shown,
		// through setUserVisibleHint.
		if (tabType == 0) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					if (listView != null) {
						listView.setRefreshingOnCreate(null);
					}
				}

			}, 100);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新任务列表
	 * 
	 */
	public void onEventMainThread(TaskEvent event) {
		// Any posted TaskEvent reloads the list from page 1.
		requestTasks(refreshType);
	}

	@Override
	public void onLoginFail(boolean isUserCancled) {
		hideWaitingDialog();
		listView.onRefreshComplete();
		// A login failure shows the same error state as a request error.
		emptyView.setState(1);
	}

	@Override
	public void onLoginSuccess(boolean isUserCancled) {
		hideWaitingDialog();
		listView.onRefreshComplete();
		// After login succeeds, the list is refreshed from the start.
		listView.setRefreshingOnCreate(null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestTasks(refreshType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestTasks(loadMoreType);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d("event", "setUserVisibleHint " + isVisibleToUser);
		// listView is null until initView runs, so visibility hints that arrive earlier start no
		// load.
		if (isVisibleToUser && !loaded && listView != null) {
			// 首次可见时加载
			listView.setRefreshingOnCreate(null);
		}
	}
}
