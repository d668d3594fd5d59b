/*
 * Shows the offer-wall task list below a header of banner ads and function icons, loaded page by
 * page with pull-to-refresh. initView requests the register flag and the questionnaire answers.
 * Then it either fetches an agreement message, when the isProc pref is unset, or goes straight to
 * the header request, and the header reply loads the first task page. Replies arrive in
 * handleResponse keyed by request code: 3 tasks, 4 agreement, 5 header data, 6 register flag, 7
 * questionnaire. The isregister pref decides whether taps open task screens or the code screen.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.store.PrefsStore;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.lifeservice.LifeServiceModel;
import com.elnovia.ticket.model.offerwall.IconInterface;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.model.offerwall.TaskEvent;
import com.elnovia.ticket.model.offerwall.UserQuestionInfo;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.recommend2.IconPagerAdapter;
import com.elnovia.ticket.ui.ubox.adapter.UBoxVMAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.elnovia.ticket.widget.viewpageindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferWallActivity extends BaseActivity implements AdapterView.OnItemClickListener, UBoxVMAdapter.OnReloadClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private EmptyViewLayout emptyView;

	private PullToRefreshListView taskListView;

	private FrameLayout bannerContainer;
	private FrameLayout titleContainer;
	private FrameLayout iconContainer;
	private AutoScrollViewPager bannerPager;
	private AutoScrollViewPager iconPager;
	private CirclePageIndicator bannerIndicator;
	private CirclePageIndicator iconIndicator;

	private IconPagerAdapter iconAdapter;
	private BannerPagerAdapter bannerAdapter;
	private BaseViewHolderAdapter taskAdapter;

	private View headerView;

	private UserQuestionInfo userQuestion;

	/**
	 * This backing list is shared with taskAdapter. handleTaskList changes it in place and then
	 * notifies the adapter, so the field must keep the same list object.
	 */
	private List<TaskDetailModel> taskList = new ArrayList<TaskDetailModel>();
	/**
	 * Starts as a fresh model rather than null, because handleTaskList and handleResponseError
	 * call its list getters before the code 5 reply replaces it.
	 */
	private LifeServiceModel lifeService = new LifeServiceModel();

	/**
	 * The next page to request, counting from 1. A first-load success sets it to 2, and each later
	 * success adds 1.
	 */
	private int pageNum = 1;

	private int pageSize = 10;

	private final int typeFirst = 1;
	private final int typeSecond = 2;
	private final int typeThird = 3;
	private final int typeFourth = 4;

	/**
	 * typeFirst resets to page 1 before the request, while typeSecond asks for the current
	 * pageNum. The type travels in the static data as reflushType, so handleTaskList knows whether
	 * to replace the list or append to it.
	 */
	private void loadTasks(int type) {
		showWaiting();
		if (type == typeFirst) {
			pageNum = 1;
		}
		HashMap mStaticDatas = new HashMap();
		mStaticDatas.put("reflushType", type);
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.recommendTasksUrl, getSuccessListener(3, new TypeToken<ArrayList<TaskDetailModel>>() {}.getType(), mStaticDatas), getErrorListener(3));
		// pageSize is sent under the key pageNum and the page number under pageIndex. For example,
		// a pull-up after one refresh sends pageNum=10 and pageIndex=2.
		apiRequest.addParam("pageNum", "" + pageSize);
		apiRequest.addParam("pageIndex", "" + pageNum);
		executeRequest(apiRequest);
	}

	private void handleTaskList(int type, ArrayList<TaskDetailModel> taskList) {
		// For a non-empty page, a first load clears the old items, sets pageNum to 2 and scrolls
		// to the top 50 ms later. An append only advances pageNum. Either way the section title is
		// shown.
		if (taskList != null && taskList.size() != 0) {
			if (type == typeFirst) {
				pageNum = 2;
				this.taskList.clear();
				taskListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						taskListView.getRefreshableView().setSelection(0);
					}
				}, 50);
			} else {
				pageNum++;
			}
			this.taskList.addAll(taskList);
			taskAdapter.notifyDataSetChanged();
			titleContainer.setVisibility(View.VISIBLE);
		} else {
			// For an empty page, a first load clears the list and shows the empty state 3, but
			// only when the header has no icons or banners and no footer is shown. An empty append
			// shows a no-more-items toast and the footer. The title hides once no tasks remain.
			if (type == typeFirst) {
				this.taskList.clear();
				if (lifeService.getFunctionList().size() == 0 && lifeService.getAdvList().size() == 0 && taskListView.getRefreshableView().getFooterViewsCount() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setState(3);
				}
			}
			if (type == typeSecond) {
				CommonUtils.showToast(R.string.no_more_items);
				pullToRefreshHelper.showFooter(true);
			}
			if (this.taskList.isEmpty()) {
				titleContainer.setVisibility(View.GONE);
			}
			taskAdapter.notifyDataSetChanged();
		}
	}

	public static void start(Context context) {
		Intent activity = new Intent();
		activity.setClass(context, OfferWallActivity.class);
		context.startActivity(activity);
	}

	/**
	 * Sizes the banner to half the screen width, for example 540 px tall on a 1080 px wide screen.
	 * Both pager adapters are created here, so refreshHeader can fill them later.
	 */
	private void bindHeaderViews(View headerView) {
		bannerPager = (AutoScrollViewPager) $(headerView, R.id.vp_banner);
		iconPager = (AutoScrollViewPager) $(headerView, R.id.icon_vp_viewpager);
		bannerIndicator = (CirclePageIndicator) $(headerView, R.id.indicator_banner);
		iconIndicator = (CirclePageIndicator) $(headerView, R.id.icon_indicator);
		bannerContainer = (FrameLayout) $(headerView, R.id.fl_banner);
		titleContainer = (FrameLayout) $(headerView, R.id.fl_title_layout);
		iconContainer = (FrameLayout) $(headerView, R.id.fl_icon_layout);
		bannerContainer.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.5);
		setupIconPager();
		setupBanner();
	}

	/**
	 * Each header section is shown only when lifeService has entries for it, and data in either
	 * section hides the empty view. A null lifeService hides both sections.
	 */
	private void refreshHeader() {
		if (lifeService != null) {
			// banner
			List<AdItem> advList = lifeService.getAdvList();
			if (advList != null && advList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				bannerContainer.setVisibility(View.VISIBLE);
				bannerAdapter.setAds(advList);
				bannerIndicator.setCurrentItem(0);
			} else {
				bannerContainer.setVisibility(View.GONE);
			}
			// icon
			ArrayList<IconEntranceInfo> functionList = lifeService.getFunctionList();
			if (functionList != null && functionList.size() > 0) {
				emptyView.setVisibility(View.GONE);
				iconContainer.setVisibility(View.VISIBLE);
				// The icons go through ViewInitHelper.subLists with the same 4 that the
				// IconPagerAdapter constructor got, and the container gets a fixed height of 90
				// dp.
				iconAdapter.setPages(ViewInitHelper.subLists(functionList, 4));
				iconIndicator.setCurrentItem(0);
				iconContainer.getLayoutParams().height = (int) ScreenUtils.dpToPx(90.0F);
			} else {
				iconContainer.setVisibility(View.GONE);
			}
			taskAdapter.notifyDataSetChanged();
		} else {
			iconContainer.setVisibility(View.GONE);
			bannerContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 4. The reply is a message shown in an agreement dialog. Accepting sets isProc
	 * so later openings skip this step, and cancelling or an error closes the screen.
	 */
	private void requestStatus() {
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.taskRewardAgreementUrl, getSuccessListener(4), getErrorListener(4));
		executeRequest(apiRequest);
	}

	/**
	 * Request code 5 fetches header data. Both its reply and its error go on to load the first
	 * task page.
	 */
	private void requestLifeService() {
		showWaiting();
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.taskBannerListUrl, getSuccessListener(5, LifeServiceModel.class), getErrorListener(5));
		executeRequest(apiRequest);
	}

	/**
	 * Request code 6. The reply string becomes the isregister pref, which icon and item taps read.
	 */
	private void requestRegisterFlag() {
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.hasMobileRegisterTaskUrl, getSuccessListener(6), getErrorListener(6));
		executeRequest(apiRequest);
	}

	private void requestUserQuestion() {
		ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.questionnaireTaskUserInfoUrl, getSuccessListener(7, UserQuestionInfo.class), getErrorListener(7));
		executeRequest(apiRequest);
	}

	/**
	 * 设置ListView
	 */
	public void setupListView() {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("赚吧");
		titleBarLayout.setDefaultRightMainText("我的赚吧", getResources().getColor(R.color.color_999999));
		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		// The header is inflated and bound before the adapter and listeners are set up, so its
		// adapters exist before any reply reaches refreshHeader.
		headerView = LayoutInflater.from(this).inflate(R.layout.life_header_layout, null);
		bindHeaderViews(headerView);
		taskListView = (PullToRefreshListView) findViewById(R.id.pl_offer_wall_list);
		taskListView.setScrollingWhileRefreshingEnabled(false);
		pullToRefreshHelper = new PullRefreshFooter(taskListView);
		ViewInitHelper.initPullToRefreshListView(taskListView);
		pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
		taskAdapter = new BaseViewHolderAdapter(this, taskList, R.layout.item_offer_wall) {
			@Override
			public void convert(AdapterViewHolder holder, Object item, int position) {
				bindTaskItem(holder, (TaskDetailModel) item, position);
			}

			public void bindTaskItem(AdapterViewHolder holder, final TaskDetailModel taskModel, int position) {
				TextView item_offer_wall_btn = (TextView) holder.findViewById(R.id.item_offer_wall_btn);
				TextView item_offer_wall_reward = (TextView) holder.findViewById(R.id.item_offer_wall_reward);
				// A task this user already holds shows as claimed. Otherwise the button turns grey
				// "all claimed" when taskCount - getCount <= 0 (50 - 50 = 0), and orange "claim
				// task" while places remain (50 - 12 = 38).
				if (!taskModel.isGetTaskState()) {
					if (taskModel.getTaskCount() - taskModel.getGetCount() <= 0) {
						item_offer_wall_btn.setText("已领完");
						item_offer_wall_btn.setTextColor(getResources().getColor(R.color.color_bababa));
						item_offer_wall_btn.setBackgroundResource(R.drawable.offer_wall_text_btn);
					} else {
						item_offer_wall_btn.setText("领取任务");
						item_offer_wall_btn.setTextColor(getResources().getColor(R.color.white));
						item_offer_wall_btn.setBackgroundResource(R.drawable.offer_wall_orange_text_btn);
					}
				} else {
					item_offer_wall_btn.setText("任务已领");
					item_offer_wall_btn.setTextColor(getResources().getColor(R.color.color_bababa));
					item_offer_wall_btn.setBackgroundResource(R.drawable.offer_wall_text_btn);
				}
				holder.setText(R.id.item_offer_wall_title, taskModel.getName());
				// The reward line is built from two spans, a grey label and an orange value. The
				// next line shows the type and the progress as getCount/taskCount, for example
				// 12/50.
				ViewInitHelper.initTextViewWithSpannableString(item_offer_wall_reward, new String[] { "奖励：", taskModel.getRewardValText() }, new String[] { getResources().getColor(R.color.color_999999) + "", getResources().getColor(R.color.color_ff9600) + "" }, new String[] { "11", "11" });
				holder.setText(R.id.item_offer_wall_des, "类型：" + taskModel.getTaskTypeName() + "    数量：" + taskModel.getGetCount() + "/" + taskModel.getTaskCount());
				holder.setImageUrl(R.id.item_offer_wall_iamge, taskModel.getHeadImg());
			}
		};
		// The header is added before setAdapter, so it takes list position 0 and task i sits at
		// position i+1; onItemClick relies on this.
		taskListView.getRefreshableView().addHeaderView(headerView, null, true);
		taskListView.setAdapter(taskAdapter);
		bindListeners();
	}

	/**
	 * 设置Viewpager
	 */
	public void setupIconPager() {

		iconAdapter = new IconPagerAdapter(mContext, iconPager, iconIndicator, 4);
		iconPager.setCycle(true);
		iconAdapter.setInfinite(true);
		iconPager.setAdapter(iconAdapter);
		iconIndicator.setViewPager(iconPager);

		// The tapped icon passes a string id. Id "3" opens the questionnaire, using the cached
		// answers or first collecting province, city, age and sex from a dialog, in that order.
		// Any other id opens that task list when isregister is "true", and the code screen
		// otherwise.
		iconAdapter.setIconListener(new IconInterface() {

			@Override
			public void IconFun(String t) {
				if (t.equals("3")) {
					if (userQuestion != null) {
						OfferWallQuestionnaireActivity.start(OfferWallActivity.this, userQuestion);
					} else {
						OfferWallDialogHelper.create(OfferWallActivity.this)
								.showQuestionnaireDialog(new OfferWallDialogHelper.OfferWallCallback() {

									@Override
									public void onSelected(String... result) {
										userQuestion = new UserQuestionInfo();
										userQuestion.setProvince(result[0]);
										userQuestion.setCity(result[1]);
										userQuestion.setAge(result[2]);
										userQuestion.setSex(result[3]);
										OfferWallQuestionnaireActivity.start(OfferWallActivity.this, userQuestion);
									}

									@Override
									public void onCancel() {

									}
								});
					}
				} else {
					if (PrefsHelper.open("client").getString("isregister", "").equals("true")) {
						OfferWallListActivity.start(OfferWallActivity.this, t);
					} else {
						OfferWallCodeActivity.start(OfferWallActivity.this, "OfferWallActivity");
					}
				}
			}
		});
	}

	/**
	 * 设置Viewpager
	 */
	public void setupBanner() {

		// The banner scrolls by itself every 2000 ms in a loop. Its ads arrive later through
		// refreshHeader.
		bannerAdapter = new BannerPagerAdapter(mContext, bannerPager, bannerIndicator);
		bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_LIFE_SERVICES);
		bannerAdapter.setInfinite(true);
		bannerAdapter.setType(1);
		bannerPager.setInterval(2000);
		bannerPager.setCycle(true);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		bannerPager.startAutoScroll();
	}

	public void bindListeners() {
		taskListView.setOnRefreshListener(this);
		taskListView.setOnItemClickListener(this);
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View view, int type) {
				emptyView.setVisibility(View.GONE);
				loadTasks(typeFirst);
			}
		});
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTaskActivity.start(OfferWallActivity.this);

			}
		});
		// Leaving by the back arrow resets isregister to "false", as onBackPressed does, until a
		// code 6 reply sets it again.
		titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PrefsHelper.open("client").putString2("isregister", "false");
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_offer_wall;
	}

	@Override
	public void handleResponse(Message msg) {
		// Each reply first ends the refresh animation and hides the empty view and the waiting
		// dialog. It then branches on msg.what, the request code chosen when the request was
		// built.
		pullToRefreshHelper.finishRefresh();
		taskListView.onRefreshComplete();
		emptyView.setVisibility(View.GONE);
		hideWaitingDialog();
		int requestType = msg.what;
		ResultObject ro = (ResultObject) msg.obj;
		switch (requestType) {
		case 3:
			handleTaskList((Integer) ro.getStaticData().get("reflushType"), (ArrayList<TaskDetailModel>) ro.getData());
			taskAdapter.notifyDataSetChanged();
			break;
		case 4:
			String message = (String) ro.getData();
			OfferWallDialogHelper.create(this).showAlertDialog(message, new OfferWallDialogHelper.OfferWallCallback() {

				@Override
				public void onSelected(String... result) {
					// Accepting the agreement saves isProc, requests header data and resets the
					// list. The header reply then loads page 1.
					PrefsHelper.open("client").putBoolean2("isProc", true);
					requestLifeService();
					pullToRefreshHelper.resetAndReload();
				}

				@Override
				public void onCancel() {
					finish();
				}
			});
			break;
		case 5:
			// Page 1 is requested, and lifeService is replaced before refreshHeader reads it.
			loadTasks(typeFirst);
			lifeService = (LifeServiceModel) ro.getData();
			refreshHeader();
			break;
		case 6:
			String str = (String) ro.getData();
			PrefsHelper.open("client").putString2("isregister", str);
			break;
		case 7:
			userQuestion = (UserQuestionInfo) ro.getData();
			if (userQuestion != null) {
				// The answers are stored under the logged-in user id, the same key that initView
				// reads back.
				String userId = new LoginSuccessInfo().getUserId();
				PrefsStore.open("client").write(userId, userQuestion);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// The error state 1 appears only when the header and the task list are all empty, so a
		// failed page load keeps the content already shown. A failed agreement request closes the
		// screen, and a failed header request still loads tasks.
		if (lifeService.getFunctionList().size() == 0 && lifeService.getAdvList().size() == 0 && taskList.size() == 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setState(1);
			}
		}
		if (taskListView != null) {
			taskListView.onRefreshComplete();
		}
		if (pullToRefreshHelper != null) {
			pullToRefreshHelper.finishRefresh();
		}
		switch (msg.what) {
		case 4:
			finish();
			break;
		case 5:
			loadTasks(1);
			break;
		default:
			break;
		}
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View view) {
		// Registered here and unregistered in onDestroy, so TaskEvent posts reach
		// onEventMainThread only while this screen exists.
		EventBus.getDefault().register(this);
		setupListView();
		requestRegisterFlag();
		// A failure to read the cache is only logged. userQuestion then stays null and is fetched
		// from the server below.
		try {
			String userId = new LoginSuccessInfo().getUserId();
			userQuestion = PrefsStore.open("client").read(userId, UserQuestionInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userQuestion == null) {
			requestUserQuestion();
		}
		// isProc set means the agreement was already accepted, so the header request runs
		// directly; otherwise the agreement dialog comes first.
		if (PrefsHelper.open("client").getBoolean("isProc", false)) {
			requestLifeService();
		} else {
			requestStatus();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PrefsHelper.open("client").putString2("isregister", "false");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each posted TaskEvent, and the list reloads from
	 * page 1.
	 */
	public void onEventMainThread(TaskEvent te) {
		loadTasks(typeFirst);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header. When a footer is shown, position taskList.size() + 1 is the
		// footer, and both are ignored. A task's index is position - 1: with 10 tasks, position 3
		// opens taskList.get(2) and position 11 is the footer. When isregister is "true" the
		// detail screen opens with 258, otherwise the code screen opens with the task id.
		if (taskListView.getRefreshableView().getFooterViewsCount() <= 0 || position != taskList.size() + 1) {
			if (position != 0) {
				if (PrefsHelper.open("client").getString("isregister", "").equals("true")) {
					OfferWallDetailActivity.start(this, "" + taskList.get(position - 1).getId(), 258);
				} else {
					OfferWallCodeActivity.start(this, "" + taskList.get(position - 1).getId());
				}
			}
		}
	}

	@Override
	public void onLoginFail(boolean isBackPressed) {
		hideWaitingDialog();
	}

	@Override
	public void onLoginSuccess(boolean isBackPressed) {
		hideWaitingDialog();
		loadTasks(typeFirst);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 1, and pull-up below appends the page that pageNum points at.
		pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
		loadTasks(typeFirst);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadTasks(typeSecond);
	}

	@Override
	public void onReloadClick(View view) {
		loadTasks(typeFirst);
	}
}
