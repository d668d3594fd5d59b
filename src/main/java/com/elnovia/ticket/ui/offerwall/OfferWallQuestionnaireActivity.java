/*
 * Lists questionnaire tasks chosen for the user's profile (province, city and age) and their sex,
 * passed as a UserQuestionInfo in the launch intent. initView registers this activity with
 * EventBus, builds the row adapter and requests page one. The codeThree response is parsed as a
 * list of TaskDetailModel, and handleTaskList replaces or appends rows based on the "reflushType"
 * carried with the request. Any TaskEvent posted on the default EventBus reloads page one. The
 * registration in initView is paired with unregister in onDestroy.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.model.offerwall.TaskEvent;
import com.elnovia.ticket.model.offerwall.UserQuestionInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferWallQuestionnaireActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private EmptyViewLayout emptyView;
    private PullToRefreshListView listView;
    private BaseViewHolderAdapter adapter;
    /**
     * Read from the launch intent in initView; requestTaskList reads its fields, so it must be set
     * before the first request.
     */
    private UserQuestionInfo questionInfo;

    private List<TaskDetailModel> taskList = new ArrayList<TaskDetailModel>();
    /**
     * Advanced by handleTaskList in the same way as the task list screen: reset to 1 on reload, 2
     * after a full first page, +1 per appended page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * codeThree tags the questionnaire list request in handleResponse.
     */
    private final int codeOne = 1, codeTwo = 2, codeThree = 3;

    private void bindListeners(){
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int from) {
                // Empty-view button retries from page one.
                requestTaskList(1);
            }
        });
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyTaskActivity.start(OfferWallQuestionnaireActivity.this);
            }
        });
        titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "false" under "isregister" in the "client" preferences before closing.
                PrefsHelper.open("client").putString2("isregister", "false");
                finish();
            }
        });
    }

    /**
     * Example: a reload with 10 items replaces the rows and sets pageIndex to 2. An empty pull-up
     * shows the no-more-items toast and the footer, and leaves the existing rows.
     */
    private void handleTaskList(int listType, List<TaskDetailModel> data) {
        if (data != null && data.size() != 0) {
            if (listType == 1) {
                pageIndex = 2;
                taskList.clear();
                // Delayed 50 ms so the jump to the top happens after the new rows are drawn.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 50);
            } else {
                pageIndex++;
            }
            taskList.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            if (listType == 1) {
                taskList.clear();
                emptyView.setState(3);
            }
            if (listType == 2) {
                CommonUtils.showToast(R.string.no_more_items);
                pullToRefreshHelper.showFooter(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * questionInfo travels as a Serializable extra and is read back with getSerializableExtra.
     */
    public static void start(Context context,UserQuestionInfo questionInfo) {
        Intent i = new Intent();
        i.setClass(context, OfferWallQuestionnaireActivity.class);
        i.putExtra("question",questionInfo);
        context.startActivity(i);
    }

    private void requestTaskList(int listType) {
        showWaiting();
        if (listType == 1){
            pageIndex = 1;
        }
        HashMap detailsMapCinemas = new HashMap();
        detailsMapCinemas.put("reflushType", listType);
        // The TypeToken makes the success listener parse the data as an ArrayList of
        // TaskDetailModel, which handleResponse then casts to List.
        ApiRequest req = new ApiRequest(1, ApiEndpoints.taskQuestionnairesUrl, getSuccessListener(codeThree, new TypeToken<ArrayList<TaskDetailModel>>() {}.getType(),detailsMapCinemas), getErrorListener(codeThree));
        // Filters by the profile fields; no page number is added to this request.
        req.addParam("province", questionInfo.getProvince());
        req.addParam("city", questionInfo.getCity());
        req.addParam("age", questionInfo.getAge());
        req.addParam("sex", questionInfo.getSex());
        executeRequest(req);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_wall_questionnaire;
    }

    @Override
    public void handleResponse(Message msg) {
        // Ends refresh animations and the waiting dialog for every response before dispatching.
        pullToRefreshHelper.finishRefresh();
        listView.onRefreshComplete();
        hideWaitingDialog();
        int what = msg.what;
        ResultObject result = (ResultObject) msg.obj;
        switch (what) {
            case codeThree:
                // Reads back the reflushType stored by requestTaskList to decide between replacing
                // and appending.
                int listType = (int) result.getStaticData().get("reflushType");
                handleTaskList(listType, (List<TaskDetailModel>) result.getData());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 处理网络请求错误
     * 
     * @param message
     * @return 是否已处理
     */
    @Override
    public boolean handleResponseError(Message message) {
        // Error state only when the list is empty, so earlier rows survive a failed pull-up.
        hideWaitingDialog();
        if (taskList.size() == 0)
            emptyView.setState(1);
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (pullToRefreshHelper != null) {
            pullToRefreshHelper.finishRefresh();
        }
        switch (message.what) {
            default:
                return super.handleResponseError(message);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void initView(View view) {
        // Registered before the first request, so TaskEvents posted while this screen is alive
        // trigger a reload; onDestroy unregisters.
        EventBus.getDefault().register(this);
        questionInfo = (UserQuestionInfo) getIntent().getSerializableExtra("question");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("问卷调查");
        titleBarLayout.setDefaultRightMainText("我的赚吧", getResources().getColor(R.color.color_999999));
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        listView = (PullToRefreshListView) findViewById(R.id.pl_offer_wall_list);
        listView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshHelper = new PullRefreshFooter(listView);
        ViewInitHelper.initPullToRefreshListView(listView);
        // Starts in PULL_FROM_START mode; onPullDownToRefresh restores it before each reload.
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().setEmptyView(emptyView);
        adapter = new BaseViewHolderAdapter(this, taskList, R.layout.item_offer_wall) {
            @Override
            public void convert(AdapterViewHolder holder, Object item, int position) {
                TaskDetailModel taskDetailModel = (TaskDetailModel) item;
                TextView btnTextView = (TextView) holder.findViewById(R.id.item_offer_wall_btn);
                TextView rewardTextView = (TextView) holder.findViewById(R.id.item_offer_wall_reward);
                // Only two button states here: there is no remaining-count check, unlike the task
                // list rows.
                if (!taskDetailModel.isGetTaskState()) {
                    btnTextView.setText("领取任务");
                    btnTextView.setTextColor(getResources().getColor(R.color.white));
                    btnTextView.setBackgroundResource(R.drawable.offer_wall_orange_text_btn);
                } else {
                    btnTextView.setText("任务已领");
                    btnTextView.setTextColor(getResources().getColor(R.color.color_bababa));
                    btnTextView.setBackgroundResource(R.drawable.offer_wall_text_btn);
                }

                holder.setText(R.id.item_offer_wall_title, taskDetailModel.getName());

                // Reward text depends on rewardWay. Way 1 formats rewardVal, cast to long, through
                // formatPrice, wrapped in the yuan sign and unit. Way 2 appends the coupon unit to
                // the raw value. Any other value leaves the text empty, so only the label shows.
                String rewardwStr = "";
                int rewardWay = taskDetailModel.getRewardWay();
                if(rewardWay == 1){
                    rewardwStr = "¥" + CommonUtils.formatPrice((long) taskDetailModel.getRewardVal()) + "元";
                }else if(rewardWay == 2){
                    rewardwStr = taskDetailModel.getRewardVal() + "宝券";
                }

                ViewInitHelper.initTextViewWithSpannableString(rewardTextView,
                        new String[]{"奖励：", rewardwStr}, new String[]{
                                String.valueOf(getResources().getColor(R.color.color_999999)),
                                String.valueOf(getResources().getColor(R.color.color_ff9600))}, new String[]{"11","11"});
                // Shows only the claimed count, with no total.
                holder.setText(R.id.item_offer_wall_des,
                        "类型：" + taskDetailModel.getTaskTypeName() + "    已领：" + taskDetailModel.getGetCount());
                holder.setImageUrl(R.id.item_offer_wall_iamge, taskDetailModel.getHeadImg());

            }
        };
        listView.setAdapter(adapter);
        requestTaskList(1);
        bindListeners();
    }

    @Override
    public void onLoginFail(boolean isAutoReq) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isAutoReq) {
        hideWaitingDialog();
        requestTaskList(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restores pull-from-start mode, then reloads page one.
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
        requestTaskList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests with reflushType 2 so the rows are appended.
        requestTaskList(2);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class teardown, matching the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this by name on the main thread for each posted TaskEvent; it reloads page
     * one.
     */
    public void onEventMainThread(TaskEvent taskEvent){
        requestTaskList(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the task id as a string, 259 and the source "taskcenter".
        OfferWallDetailActivity.startWithSource(this, taskList.get(position).getId() + "",259, "taskcenter");
    }

}
