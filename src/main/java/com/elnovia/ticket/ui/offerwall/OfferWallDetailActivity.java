/*
 * Shows one offer-wall task and drives claiming and completing it. The int "type" extra selects
 * mode 258 or 259, and the two modes use different detail and claim endpoints, reward and date
 * text, and ways to open the task. Mode 258 opens a web link or a store page; mode 259 opens an
 * in-app questionnaire page. Requests are tagged 256 (load detail), 257 (claim) and 260 (failure
 * reason), and handleResponse stores each loaded TaskDetailModel in taskDetail. The click handlers
 * read that field, so they depend on a detail load having finished. A TaskDetailEvent from the
 * registration screen triggers a reload.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.TaskDetailEvent;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.model.offerwall.TaskEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DateUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontallistview.AdapterView;
import com.elnovia.ticket.widget.horizontallistview.HListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 任务详情
 */
public class OfferWallDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView stateText;
	private TextView downCountText;
	private TextView titleText;
	private TextView rewardText;
	private TextView taskDesText;
	private TextView ruleDesText;
	private TextView endDateDesText;
	private TextView dateDesText;
	private TextView appDesText;
	private TextView appTitleText;

	private Button receiveButton;
	private Button phoneButton;
	private TextView failButton;

	private TextView phoneText;
	private NetworkImageView image;
	private RelativeLayout phoneLayout;
	private LinearLayout endDateLayout;
	private HListView imageListView;
	private ScrollView scrollView;

	/**
	 * Mode from the "type" extra. Only 258 and 259 are acted on; with the default 0, initView
	 * sends no request.
	 */
	private int sourceType = 0;
	/**
	 * Sent as "source" by the 259 detail request only. It is null when the screen was opened with
	 * start() rather than startWithSource().
	 */
	private String fromType = "";
	
	/**
	 * Sent under "taskId" or "id", depending on the endpoint.
	 */
	String taskId = "";

	HorizontalImageAdapter imageAdapter;
	/**
	 * Null until the first tag-256 reply, then replaced on every reload.
	 */
	TaskDetailModel taskDetail;

	@Override
	public int getLayoutId() {
		return R.layout.activity_offer_wall_detail;
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		hideWaitingDialog();
		int type = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		switch (type) {
		case 256:
			// Both detail requests use tag 256 with TaskDetailModel, so this branch serves both
			// modes.
			taskDetail = (TaskDetailModel) result.getData();
			showTaskDetail(taskDetail);

			break;
		case 257:
			// Claim succeeded. TaskEvent is posted, then the detail is reloaded and the task
			// opened at once. The open reads the taskDetail loaded before the claim, since the
			// reload has not answered yet.
			EventBus.getDefault().post(new TaskEvent());

			if (sourceType == 258) {
				CommonUtils.showToast("领取成功");
				requestTaskDetail();

				if (taskDetail.getAndroidTargetUrl().contains("http")) {
					try {
						Uri uri = Uri.parse(taskDetail.getAndroidTargetUrl());

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						CommonUtils.showToast("无法打开链接");
					}
				} else {
					try {
						Uri uri = Uri.parse("market://details?id="
								+ taskDetail.getAndroidTargetUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					} catch (Exception e) {
						CommonUtils.showToast("没有应用商店");
					}
				}
			} else if (sourceType == 259) {

				// Mode 259 reloads through the questionnaire endpoint and opens the redirect URL
				// in QusetionHtmlActivity when it is non-empty.
				requestTaskDetailBySource();
				
				String url = taskDetail.getRedirectUrl();
				if(!TextUtils.isEmpty(url)){
					QusetionHtmlActivity.start(this, url, "问卷调查");
				}else{
					CommonUtils.showToast("数据异常");
				}

			}
			break;
		case 260:
			// Tag 260 returns the failure reason as a plain string, shown in an alert dialog.
			String content = (String)result.getData();
			OfferWallDialogHelper.create(this).showAlertDialog(content, null);
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Closes the waiting dialog for every tag; the empty switch leaves error handling to
		// BaseActivity.
		hideWaitingDialog();
		int type = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		switch (type) {

		}
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View contentView) {
		// Extras are read first because the request chosen below depends on sourceType, and
		// requestTaskDetailBySource reads fromType.
		taskId = getIntent().getStringExtra("id");
		sourceType = getIntent().getIntExtra("type", 0);
		fromType = getIntent().getStringExtra("fromType");
		
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("任务详情");
		phoneLayout = (RelativeLayout) $(R.id.offer_wall_phone_relative);
		endDateLayout = (LinearLayout) $(R.id.offer_wall_end_date_linear);
		
		receiveButton = (Button) $(R.id.offer_wall_receive_btn);
		scrollView = (ScrollView) $(R.id.offer_wall_scrollview);
		appTitleText = (TextView) $(R.id.offer_wall_app_title);
		imageListView = (HListView) $(R.id.offer_wall_app_listview);
		
		phoneButton = (Button) $(R.id.offer_wall_phone_btn);
		phoneText = (TextView) $(R.id.offer_wall_tv_phone);
		titleText = (TextView) $(R.id.offer_wall_title);
		downCountText = (TextView) $(R.id.offer_wall_down_count);
		rewardText = (TextView) $(R.id.offer_wall_reward);
		image = (NetworkImageView) $(R.id.offer_wall_image);
		taskDesText = (TextView) $(R.id.offer_wall_task_des);
		ruleDesText = (TextView) $(R.id.offer_wall_rule_des);
		stateText = (TextView) $(R.id.offer_wall_type_text);
		endDateDesText = (TextView) $(R.id.offer_wall_end_date_des);
		dateDesText = (TextView) $(R.id.offer_wall_date_des);
		appDesText = (TextView) $(R.id.offer_wall_app_des);
		failButton = (TextView) $(R.id.item_offer_wall_fail_btn);
		bindClickListeners();;
		
		
		// Mode 258 loads through taskUrl. Mode 259 loads through the questionnaire endpoint and
		// keeps the end-date and phone rows hidden.
		if (sourceType == 258) {
			requestTaskDetail();
			appTitleText.setText("产品介绍：");
		}else if(sourceType == 259){
			requestTaskDetailBySource();
			appTitleText.setText("问卷说明：");
			endDateLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		}
		
		// Paired with the unregister in onDestroy. While subscribed, each TaskDetailEvent reloads
		// the task.
		EventBus.getDefault().register(this);
	}

	

	private void bindClickListeners() {
		receiveButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		failButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offer_wall_phone_btn://手机注册
			// Passes the marker that makes the registration screen post TaskDetailEvent on success
			// instead of opening a new detail page.
			OfferWallCodeActivity.start(this, "OfferWallDetailActivity");
			break;
		case R.id.item_offer_wall_fail_btn:
			// The action depends on the user task state. State 3 fetches the failure reason,
			// states 1 and 4 open voucher upload for this task, and any other state does nothing.
			if(taskDetail.getUserTaskState() == 3){
				requestTaskOperation("" + taskId);
			}else if(taskDetail.getUserTaskState() == 4 || taskDetail.getUserTaskState() == 1){
				UploadVoucherActivity.start(this, ""+taskDetail.getId());
			}
			break;
		case R.id.offer_wall_receive_btn:
			
			// Covers a tap before the first detail reply has arrived.
			if (taskDetail == null) {
				CommonUtils.showToast("数据异常");
				return;
			}
			// State -1 is the unclaimed state, which showTaskDetail labels 领取任务. The rules dialog
			// is shown, with the reward-date line only in mode 258, and the mode's claim request
			// is sent only when the user confirms.
			if (taskDetail.getUserTaskState() == -1) {
				String reward = "";
				if (sourceType == 258) {
					reward = "奖励将在"
							+ DateUtils
									.formatDate(taskDetail.getRewardGiveDate())
							+ "前发放";
				} else if (sourceType == 259) {
					reward = "";
				}

				OfferWallDialogHelper.create(this).showRegisterDialog(
						taskDetail.getRule(),
						reward,
						new OfferWallDialogHelper.OfferWallCallback() {

							@Override
							public void onSelected(String... content) {
								if (sourceType == 258) {
									requestReceiveTask();// 领取
								} else if (sourceType == 259) {
									requestClaimTask();
								}
							}

							@Override
							public void onCancel() {
							}
						});
			} else {

				// Already claimed: the task opens directly, using the same link rules as after a
				// successful claim.
				if (sourceType == 258) {

					if (taskDetail.getAndroidTargetUrl().contains("http")) {
						try {
							Uri uri = Uri.parse(taskDetail
									.getAndroidTargetUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							CommonUtils.showToast("无法打开链接");
						}
					} else {

						try {
							Uri uri = Uri.parse("market://details?id="
									+ taskDetail.getAndroidTargetUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
						} catch (Exception e) {
							CommonUtils.showToast("没有应用商店");
						}
					}
				} else if (sourceType == 259) {
					
					String url = taskDetail.getRedirectUrl();
					if(!TextUtils.isEmpty(url)){
						QusetionHtmlActivity.start(this, url, "问卷调查");
					}else{
						CommonUtils.showToast("数据异常");
					}
				}

			}

			break;
		}
	}

	/**
	 * Sets no fromType extra, so getStringExtra later returns null for it.
	 */
	public static void start(Context context, String taskId, int type) {
		Intent intent = new Intent();
		intent.setClass(context, OfferWallDetailActivity.class);
		intent.putExtra("id", taskId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	public static void startWithSource(Context context, String taskId, int type, String fromType) {
		Intent intent = new Intent();
		intent.setClass(context, OfferWallDetailActivity.class);
		intent.putExtra("id", taskId);
		intent.putExtra("type", type);
		intent.putExtra("fromType", fromType);
		context.startActivity(intent);
	}

	/**
	 * 展示任务详情
	 */
	private void showTaskDetail(final TaskDetailModel model) {

		phoneText.setText(model.getTaskMobileNo());
		titleText.setText(model.getName());
		String reward = "";
		// Reward way 1 formats the value as money through formatAmount; way 2 appends 宝券 to the
		// raw value; other ways leave the string empty. Only mode 259 displays this string, while
		// mode 258 shows getRewardValText instead.
		int rewardWay = model.getRewardWay();
		if (rewardWay == 1) {
			reward = "¥" + CommonUtils.formatAmount((long) model.getRewardVal()) + "元";
		} else if (rewardWay == 2) {
			reward = model.getRewardVal() + "宝券";
		}

		String countText = "";
		if (sourceType == 258) {
			// Mode 258 shows claimed over total, so 12 of 100 reads 数量：12/100. Mode 259 shows only
			// the claimed count.
			countText = "类型：" + model.getTaskTypeName() + "    数量：" + model.getGetCount() + "/" + model.getTaskCount();
			// Builds two segments: the label in color_999999 and the value in color_ff9600, each
			// given size "11".
			ViewInitHelper.initTextViewWithSpannableString(rewardText,
					new String[] { "奖励：", model.getRewardValText()},
					new String[] { getResources().getColor(R.color.color_999999)+"",
							getResources().getColor(R.color.color_ff9600)
									+ "" }, new String[] { "11", "11" });
		} else if (sourceType == 259) {
			countText = "类型：" + model.getTaskTypeName() + "    已领：" + model.getGetCount();
			ViewInitHelper.initTextViewWithSpannableString(rewardText,
					new String[] { "奖励：", reward},
					new String[] { getResources().getColor(R.color.color_999999)+"",
							getResources().getColor(R.color.color_ff9600)
									+ "" }, new String[] { "11", "11" });
		}

		downCountText.setText(countText);
		image.setImageUrl(model.getHeadImg(), QBaoApplication.getInstance().getImageLoader());
		taskDesText.setText(model.getDetail());
		ruleDesText.setText(model.getRule());
		endDateDesText.setText(DateUtils.formatDate(model.getTaskEndDate())
				+ "（需在此日期前完成任务）");
		if (sourceType == 258) {
			dateDesText.setText(DateUtils.formatDate(model.getRewardGiveDate()));
		} else if (sourceType == 259) {
			dateDesText.setText(model.getRewardGiveDateText());
		}
		
		// The adapter and click listener are rebuilt on every load, so the listener captures this
		// model's image list.
		imageAdapter = new HorizontalImageAdapter(this, model.getTaskImgs());
        imageListView.setAdapter(imageAdapter);
        
        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Wraps each image URL in a PhotoItem and opens the album with the whole list and
				// the tapped position as "index".
				PhotoItem item = new PhotoItem();
				
				ArrayList<PhotoItem> imageList = new ArrayList<PhotoItem>();
				for(String imageUrl : model.getTaskImgs()){
					item = new PhotoItem();
					item.setPhotoUrl(imageUrl);
					imageList.add(item);
				}
				
				Intent intent = new Intent(OfferWallDetailActivity.this, PhotoAlbumActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("isComment", true);
				intent.putExtra("data", imageList);
				startActivity(intent);
			}
		});
        
		appDesText.setText(model.getProductDetail());

		// The state sets the label text, its colour and the secondary button. In states 1 and 4
		// that button is visible only when the task type is not 3 and a screenshot is required;
		// INVISIBLE keeps its space. The phone button is hidden first, so only the final branch
		// shows it.
		int userTaskState = model.getUserTaskState();
		phoneButton.setVisibility(View.GONE);
		if (userTaskState == 1) {// 已领取
			stateText.setText("任务已领");
			stateText.setTextColor(getResources().getColor(R.color.color_bababa));
			failButton.setText("上传资料");
			if(model.getTaskType() != 3 && model.isNeedScreenshot()){
				failButton.setVisibility(View.VISIBLE);
			}else{
				failButton.setVisibility(View.INVISIBLE);
			}
			
		} else if (userTaskState == 2) {// 任务成功
			stateText.setText("奖励已发");
			stateText.setTextColor(getResources().getColor(R.color.color_33ba0f));
			
		}else if(userTaskState == 3){// 任务失败
			failButton.setVisibility(View.VISIBLE);
			stateText.setText("任务失败");
			failButton.setText("查看原因");
			stateText.setTextColor(getResources().getColor(
					R.color.color_eb593b));
			
		}else if (userTaskState == 4) {// 任务审核中
			stateText.setText("审核中");
			failButton.setText("查看资料");
			stateText.setTextColor(getResources().getColor(
					R.color.color_eb593b));
			failButton.setVisibility(View.VISIBLE);
			if(model.getTaskType() != 3 && model.isNeedScreenshot()){
				failButton.setVisibility(View.VISIBLE);
			}else{
				failButton.setVisibility(View.INVISIBLE);
			}
		} else {// 未领取
			stateText.setText("");
			phoneButton.setVisibility(View.VISIBLE);
		}

		// Only -1 gets 领取任务; every other state value gets 去完成.
		if (userTaskState != -1) {
			receiveButton.setText("去完成");
		} else {
			receiveButton.setText("领取任务");
		}
		
		// Posted so the scroll runs after the new content is laid out; scrolling right away would
		// use the previous layout.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);//跳到顶部
			}
		});
		
	}

	/**
	 * 领取任务
	 */
	private void requestReceiveTask() {
		// Mode 258 claim. It shares tag 257 with requestClaimTask, so both replies reach the same
		// branch.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.userGetTaskUrl,
				getSuccessListener(257, TaskDetailModel.class),
				getErrorListener(257));
		request.addParam("taskId", taskId);
		executeRequest(request);
	}

	/**
	 * 领取新问卷任务
	 */
	private void requestClaimTask() {
		// Mode 259 claim, which sends the task id under "id".
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.getQuestionnaireTaskUrl,
				getSuccessListener(257, TaskDetailModel.class),
				getErrorListener(257));
		request.addParam("id", taskId);
		executeRequest(request);
	}
	/**
	 * 获取列表任务详情
	 */
	private void requestTaskDetail() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.taskUrl,
				getSuccessListener(256, TaskDetailModel.class),
				getErrorListener(256));
		request.addParam("taskId", taskId);
		executeRequest(request);
	}
	
	/**
	 * 根据来源获取任务详情
	 */
	private void requestTaskDetailBySource() {
		// Mode 259 detail, which also sends fromType as "source".
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.taskQuestionnaireUrl,
				getSuccessListener(256, TaskDetailModel.class),
				getErrorListener(256));
		request.addParam("id", taskId);
		request.addParam("source", fromType);
		executeRequest(request);
	}
	
	private void requestTaskOperation(String taskId){
		showWaiting();

        // The taskId parameter shadows the field, and onClick passes the field's value. Mode 258
        // sends the task's own type from taskDetail, while mode 259 always sends "3".
        ApiRequest request = new ApiRequest(1, ApiEndpoints.taskFailMsgUrl,
        		getSuccessListener(260),
        		getErrorListener(260));
        if(sourceType == 258){
        	request.addParam("type", ""+taskDetail.getTaskType());
        	request.addParam("taskId", taskId);
        }else if(sourceType == 259){
        	request.addParam("type", "3");
        	request.addParam("taskId", taskId);
        }
        executeRequest(request);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in initView.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Runs on the main thread and reloads through the current mode's detail endpoint.
	 */
	public void onEventMainThread(TaskDetailEvent event){
		if(sourceType == 258){
			requestTaskDetail();
		}else if(sourceType == 259){
			requestTaskDetailBySource();
		}
	}
	
	@Override
	public void onLoginFail(boolean isTimeout) {
        // Closes the waiting dialog after BaseActivity handles a failed login.
        super.onLoginFail(isTimeout);
        hideWaitingDialog();
    }

	@Override
    public void onLoginSuccess(boolean isFirstLogin) {
        // Closes the waiting dialog after BaseActivity handles a successful login.
        super.onLoginSuccess(isFirstLogin);
        hideWaitingDialog();
    }
}
