/*
 * Shows a paged, pull-to-refresh list of tasks that the user can narrow with a type filter and a
 * sort filter. initView builds the title bar, the list and the row adapter. It then sends the
 * filter-conditions request and the first page request before wiring listeners. Each request
 * carries a code: codeFour for filter conditions, codeThree for task pages. Task pages also carry
 * a "reflushType" of 1 (reload from page one) or 2 (append the next page). handleResponse routes
 * each result by its code, and handleTaskList updates taskList and pageIndex. Picking an entry in
 * a filter popup stores its id and reloads from page one.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.StoreFilterCondition;
import com.elnovia.ticket.model.offerwall.TaskCenterModel;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.model.offerwall.TaskFilterType;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.o2o.store.StoreFilterPopup;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferWallListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StoreFilterPopup.FilterCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout typeButton;
    private LinearLayout areaButton;
    private LinearLayout filterButton;
    private TextView typeText;
    private TextView areaText;
    private EmptyViewLayout emptyView;
    private PullToRefreshListView listView;
    private BaseViewHolderAdapter adapter;
    /**
     * Stays null until the codeFour response arrives; both filter popups return early while it is
     * null.
     */
    private TaskFilterType filterType;

    /**
     * Backing list handed to the adapter in initView, so it is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<TaskDetailModel> taskList = new ArrayList<TaskDetailModel>();
    /**
     * Position preselected when the type popup opens; set by onFilterSelected or by matching
     * typeId in handleResponse.
     */
    private int typeIndex = 0;
    /**
     * Position preselected in the sort popup (popup kind 2), despite the area naming.
     */
    private int areaIndex = 0;
    /**
     * Next page to request. requestTaskList resets it to 1 on a reload, a non-empty first page
     * sets it to 2, and each non-empty appended page adds 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Used as message.what values: codeThree tags task-page requests and codeFour tags the
     * filter-conditions request.
     */
    private final int codeOne = 1, codeTwo = 2, codeThree = 3, codeFour = 4;

    /**
     * Sent as "taskType"; initView replaces this default with the launch intent's "id" extra.
     */
    String typeId = "0";
    /**
     * Sent as "sort"; changed only by picking in the sort popup.
     */
    String sortId = "1";



    /**
     * Type and sort buttons route to onClick; filterButton gets no listener and only serves as the
     * popup anchor.
     */
    private void bindListeners(){
        typeButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int from) {
                requestTaskList(1);
            }
        });
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyTaskActivity.start(OfferWallListActivity.this);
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
     * Example: a reload returning 10 items replaces the list and sets pageIndex to 2; a pull-up
     * then returning 10 more appends them and sets pageIndex to 3. An empty append leaves
     * pageIndex unchanged, so the next pull-up asks for the same page.
     */
    private void handleTaskList(int listType, List<TaskDetailModel> data) {
        if (data != null && data.size() != 0) {
            if (listType == 1) {
                pageIndex = 2;
                taskList.clear();
                // Delayed 50 ms so the jump to the top runs after the list has redrawn with the
                // replaced data.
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
                // Empty first page: clears the old rows and puts the empty view in state 3, unlike
                // state 1 used for request errors.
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
     * The id extra becomes the initial typeId, selecting the task type shown first.
     */
    public static void start(Context context, String id) {
        Intent i = new Intent();
        i.setClass(context, OfferWallListActivity.class);
        i.putExtra("id",id);
        context.startActivity(i);
    }

    private void requestFilterTypes() {
        showWaiting();
        ApiRequest req = new ApiRequest(1, ApiEndpoints.screeningConditionUrl,
                getSuccessListener(codeFour, TaskFilterType.class), getErrorListener(codeFour));
        executeRequest(req);
    }

    /**
     * A reload resets pageIndex before the params are built, so page one is always requested. The
     * "reflushType" map rides with the success listener and comes back through
     * result.getStaticData, telling handleResponse whether to replace or append.
     */
    private void requestTaskList(int listType) {
        showWaiting();
        if (listType == 1){
            pageIndex = 1;
        }
        HashMap detailsMapCinemas = new HashMap();
        detailsMapCinemas.put("reflushType", listType);
        ApiRequest req = new ApiRequest(1, ApiEndpoints.tasksUrl, getSuccessListener(codeThree, TaskCenterModel.class,detailsMapCinemas), getErrorListener(codeThree));
        req.addParam("taskType", typeId);
        req.addParam("sort", sortId);
        // The "pageNum" param carries the page size (10), while "pageIndex" carries the page
        // number.
        req.addParam("pageNum", "" + pageSize);
        req.addParam("pageIndex", "" + pageIndex);
        executeRequest(req);
    }

    /**
     * Opens popup kind 1 over getConditionTypeList and highlights only the type button;
     * onFilterDismissed clears the highlight.
     */
    private void showTypeFilter() {
        if (filterType == null) {
            return;
        }
        areaButton.setSelected(false);
        typeButton.setSelected(true);
        StoreFilterPopup popup = new StoreFilterPopup(this, 1,
                filterType.getConditionTypeList());
        popup.setSelectedPosition(typeIndex);
        popup.setCallback(this);
        popup.show(filterButton);
    }

    private void showAreaFilter() {
        if (filterType == null) {
            return;
        }
        areaButton.setSelected(true);
        typeButton.setSelected(false);
        StoreFilterPopup popup = new StoreFilterPopup(this,
                2, filterType.getConditionSortList());
        popup.setSelectedPosition(areaIndex);
        popup.setCallback(this);
        popup.show(filterButton);
    }

    /**
     * Clears both highlights whichever popup closed.
     */
    @Override
    public void onFilterDismissed(int type) {
        typeButton.setSelected(false);
        areaButton.setSelected(false);
    }

    /**
     * Kind 2 updates the sort id, index and label; kind 1 updates the type ones. Any selection
     * reloads page one, even re-picking the current entry.
     */
    @Override
    public void onFilterSelected(int type, int index, StoreFilterCondition filter) {
        if (type == 2) {
            sortId = filter.getId();
            areaIndex = index;
            areaText.setText(filter.getContent());
        } else if(type == 1){
            typeId = filter.getId();
            typeIndex = index;
            typeText.setText(filter.getContent());
        }
        requestTaskList(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offer_wall_list;
    }

    @Override
    public void handleResponse(Message msg) {
        // Ends the refresh animations and the waiting dialog for every response before dispatching
        // on the code.
        pullToRefreshHelper.finishRefresh();
        listView.onRefreshComplete();
        hideWaitingDialog();
        int what = msg.what;
        ResultObject result = (ResultObject) msg.obj;
        switch (what) {
            case codeFour:
                filterType = (TaskFilterType) result.getData();
                // Finds the launch type id in getTypeList to preselect it and show its name. Ids
                // are compared as strings, so typeId "3" matches an item whose id is 3. If nothing
                // matches, typeIndex and the label keep their current values.
                if(filterType != null && filterType.getTypeList() != null && filterType.getTypeList().size()>0) {
                    for (int i = 0; i < filterType.getTypeList().size();i++){
                        if((""+filterType.getTypeList().get(i).getId()).equals(typeId)){
                            typeIndex = i;
                            typeText.setText(filterType.getTypeList().get(i).getName());
                            break;
                        }
                    }
                }
                break;
            case codeThree:
                // Reads back the reflushType stored by requestTaskList; the cast unboxes the
                // stored Integer.
                int listType = (int) result.getStaticData().get("reflushType");
                TaskCenterModel taskCenterModel = (TaskCenterModel) result.getData();
                handleTaskList(listType, taskCenterModel.getListData());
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
        // Empty-view error state only when nothing is shown, so a failed pull-up keeps the rows
        // already loaded.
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
        typeId = getIntent().getStringExtra("id");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("赚吧列表");
        titleBarLayout.setDefaultRightMainText("我的赚吧", getResources().getColor(R.color.color_999999));

        typeButton = (LinearLayout) $(R.id.ll_offer_wall_type);
        areaButton = (LinearLayout) $(R.id.ll_offer_wall_area);
        filterButton = (LinearLayout) $(R.id.ll_offer_wall_filter);
        typeText = (TextView) $(R.id.tv_offer_wall_type);
        areaText = (TextView) $(R.id.tv_offer_wall_area);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        listView = (PullToRefreshListView) findViewById(R.id.pl_offer_wall_list);
        // The footer helper wraps the same list view and is used by handleTaskList and the refresh
        // callbacks.
        listView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshHelper = new PullRefreshFooter(listView);
        ViewInitHelper.initPullToRefreshListView(listView);
        listView.getRefreshableView().setEmptyView(emptyView);
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);

        // Row button has three states. Already claimed (isGetTaskState true) gives grey. Unclaimed
        // with taskCount - getCount <= 0 gives grey, e.g. 50 - 50 = 0. Otherwise it is orange and
        // claimable.
        adapter = new BaseViewHolderAdapter(this, taskList, R.layout.item_offer_wall) {
            @Override
            public void convert(AdapterViewHolder holder, Object item, int position) {
                TaskDetailModel taskDetailModel = (TaskDetailModel) item;
                TextView btnTextView = (TextView) holder.findViewById(R.id.item_offer_wall_btn);
                TextView rewardTextView = (TextView) holder.findViewById(R.id.item_offer_wall_reward);
                if (!taskDetailModel.isGetTaskState()) {
                    if ((taskDetailModel.getTaskCount() - taskDetailModel.getGetCount()) <= 0) {
                        btnTextView.setText("已领完");
                        btnTextView.setTextColor(getResources().getColor(R.color.color_bababa));
                        btnTextView.setBackgroundResource(R.drawable.offer_wall_text_btn);
                    } else {
                        btnTextView.setText("领取任务");
                        btnTextView.setTextColor(getResources().getColor(R.color.white));
                        btnTextView.setBackgroundResource(R.drawable.offer_wall_orange_text_btn);
                    }
                } else {
                    btnTextView.setText("任务已领");
                    btnTextView.setTextColor(getResources().getColor(R.color.color_bababa));
                    btnTextView.setBackgroundResource(R.drawable.offer_wall_text_btn);
                }

                holder.setText(R.id.item_offer_wall_title, taskDetailModel.getName());

                // Draws the reward line as two spans: a grey label and an orange value, each with
                // size "11".
                ViewInitHelper.initTextViewWithSpannableString(rewardTextView,
                        new String[]{"奖励：", taskDetailModel.getRewardValText()}, new String[]{
                                String.valueOf(getResources().getColor(R.color.color_999999)),
                                String.valueOf(getResources().getColor(R.color.color_ff9600))}, new String[]{"11","11"});

                // Shows claimed and total counts as getCount/taskCount.
                holder.setText(R.id.item_offer_wall_des,
                        "类型：" + taskDetailModel.getTaskTypeName() + "    数量：" + taskDetailModel.getGetCount
                                () + "/" + taskDetailModel.getTaskCount());
                holder.setImageUrl(R.id.item_offer_wall_iamge,taskDetailModel.getHeadImg());
            }
        };
        listView.setAdapter(adapter);
        // Both requests go out together; the filter popups stay inert until the codeFour reply
        // arrives.
        requestFilterTypes();
        requestTaskList(1);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_offer_wall_type:
                showTypeFilter();
                break;
            case R.id.ll_offer_wall_area:
                showAreaFilter();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes taskList directly, and the task id is passed as a string.
        OfferWallDetailActivity.start(this,taskList.get(position).getId()+"",258);
    }

    @Override
    public void onLoginFail(boolean isAutoReq) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isAutoReq) {
        hideWaitingDialog();
        // Reloads page one once login completes.
        requestTaskList(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restores the BOTH mode set in initView before reloading, after a possible
        // showFooter(true) at the end of the data.
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);
        requestTaskList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests page pageIndex with reflushType 2, so the result is appended.
        requestTaskList(2);
    }

}
