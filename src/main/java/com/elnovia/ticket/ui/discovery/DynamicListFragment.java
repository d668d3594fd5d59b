/*
 * Shows a paged, pull-to-refresh feed of dynamic posts whose server endpoint, request parameters
 * and parsed model all depend on listType. initView builds the list, picks a binder as the
 * presenter, hands the shared dynamics list to the adapter and starts a refresh after 800 ms.
 * Pulling calls requestList, and handleResponse gives each successful message to the presenter
 * before merging list pages through handleListData. Thumb-up, login and EventBus callbacks patch
 * items or restart the refresh from the top. setListType must be called before initView, because
 * the presenter is chosen there; EventBus registration in initListeners is paired with
 * unregistering in onDestroy.
 */
package com.elnovia.ticket.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.DynamicModel;
import com.elnovia.ticket.model.dynamic.DynamicNearbyModel;
import com.elnovia.ticket.model.eventbus.DynamicReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.dynamic.DynamicAction;
import com.elnovia.ticket.ui.dynamic.DynamicActionListener;
import com.elnovia.ticket.ui.dynamic.DynamicAdapter;
import com.elnovia.ticket.ui.dynamic.FeedDynamicBinder;
import com.elnovia.ticket.ui.dynamic.NearbyDynamicBinder;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;
import com.elnovia.ticket.ui.nearby.NearbyActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DynamicListFragment extends BaseFragment implements DynamicActionListener {
    private PullToRefreshListView pullRefreshListView = null;
    private ListView listView;
    private EmptyViewLayout emptyView = null;
    private DynamicAdapter adapter;
    /**
     * Passed to the adapter in initView; it is always cleared and filled in place rather than
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private List<BaseDynamic> dynamics = new ArrayList<>();
    /**
     * Any value that requestList does not match, including the default 1, falls through to the hot
     * feed url.
     */
    private int listType = 1; //3,关注，4,附近,5,话题,6,个人动态

    private int pageSize = 20;
    /**
     * Next page to ask for on load more. A successful refresh asks for page 1 and then sets this
     * to 2, so the next load more asks for 2 and, if it returns items, moves this to 3.
     */
    private int pageIndex = 1;
    private DynamicAction presenter;

    /**
     * Passed to the success and error listeners and returned as msg.what, so one handler can tell
     * a refresh from a load more.
     */
    private final int refreshWhat = 30001;
    private final int loadMoreWhat = 30002;
    private final int thirdPartyCode = 1001;
    private final int nearbyRequestCode = 3003;

    /**
     * On a null or empty page, a refresh clears the list and shows an empty state, while a load
     * more only toasts and leaves pageIndex unchanged, so the next pull retries the same page. For
     * the followed list (3), state 6 is used because the empty view button maps it to opening the
     * nearby screen.
     */
    private void handleListData(int what, ArrayList<? extends BaseDynamic> list) {
        if (list == null || list.size() == 0) {
            if (what == refreshWhat) {
                dynamics.clear();
                if (listType == 3) {
                    emptyView.setBtnTitle("附近的人");
                    emptyView.showState(6, "暂无关注的人");
                } else {
                    emptyView.setState(3);
                }
            }

            if (what == loadMoreWhat) {
                ToastUtil.showToast(R.string.no_more_items);
            }

            return;
        }

        if (what == refreshWhat) {
            pageIndex = 2;
            dynamics.clear();
        } else {
            pageIndex++;
        }


        dynamics.addAll(list);
    }

    /**
     * Builds one page request for the current listType; the reply comes back through
     * handleResponse or handleResponseError with the given what code.
     */
    private void requestList(int what) {

        String url = ApiEndpoints.hotDynamicUrl;

        // Types 2, 7 and 8 share the new-posts url and are told apart only by the type parameter
        // added below (none, 1 or 4); type 5 also uses it and narrows by topicId.
        if (listType == 2 || listType == 7 || listType == 8) {
            url = ApiEndpoints.newDynamicUrl;
        } else if (listType == 3) {
            url = ApiEndpoints.attentionDynamicUrl;
        } else if (listType == 4) {
            url = ApiEndpoints.nearDynamicInfoUrl;
        } else if (listType == 6) {
            url = ApiEndpoints.myDynamicUrl;
        } else if (listType == 5) {
            url = ApiEndpoints.newDynamicUrl;
        }

        // Selects the class the reply is parsed into; only the nearby list has its own model.
        Class<?> modelClass = DynamicModel.class;
        if (listType == 4) {
            modelClass = DynamicNearbyModel.class;
        }
        ApiRequest request = new ApiRequest(1,
                url, getSuccessListener(what, modelClass),
                getErrorListener(what));

        // The page size (20) is sent under pageNum, and the page number goes under pageIndex.
        request.addParam("pageNum", "" + pageSize);

        // A refresh always asks for page 1 whatever pageIndex holds, so an earlier load more
        // cannot shift it.
        if (what == refreshWhat) {
            request.addParam("pageIndex", "1");
        } else {
            request.addParam("pageIndex", "" + pageIndex);
        }

        if (listType == 4) {
            // Reads the static LocationUtil.location, so a location must already be set before a
            // nearby list is requested.
            request.addParam("latitude", "" + LocationUtil.location.latitude);
            request.addParam("longitude", "" + LocationUtil.location.longitude);

        }

        if (listType == 5) {
            // The hosting activity's intent must carry a "topicInfo" extra for a topic list;
            // without it topicInfo is null here.
            TopicInfo topicInfo = (TopicInfo) getActivity().getIntent()
                    .getSerializableExtra("topicInfo");
            request.addParam("topicId", "" + topicInfo.getTopicId());
        }

        if (listType == 6) {
            // For a personal list, the fragment arguments must hold "currentUserId".
            request.addParam("queryUserId", getArguments().getString("currentUserId"));
        }

        if (listType == 7) {
            request.addParam("type", "1");
        }

        if (listType == 8) {
            request.addParam("type", "4");
        }

        request.addParam("cityId", AppConstants.cityId);

        executeRequest(request);
    }

    //未登录时清空列表并提示去登录
    private boolean handleNotLoggedIn() {

        // Only the followed list needs a login. Returning true makes both pull callbacks skip the
        // request; onRefreshComplete stops the spinner that the pull started, and state 4 makes
        // the empty view button open LoginActivity.
        if (listType == 3 && !QBaoApplication.getInstance().isLoggedIn()) {
            dynamics.clear();
            adapter.notifyDataSetChanged();
            pullRefreshListView.onRefreshComplete();
            emptyView.setBtnTitle("去登录");
            emptyView.showState(4, "还没有登录，赶快登录吧");
            return true;
        }

        return false;
    }

    /**
     * Returns this so it can be chained when the fragment is created; it has to run before
     * initView to affect the presenter choice.
     */
    public DynamicListFragment setListType(int listType) {
        this.listType = listType;
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_list;
    }

    @Override
    public void handleResponse(Message msg) {

        hideWaitingDialog();
        pullRefreshListView.onRefreshComplete();
        ResultObject result = (ResultObject) msg.obj;

        // A failed result is toasted and dropped here, so neither the presenter nor the list sees
        // it.
        if (!result.isSuccess()) {
            CommonUtils.showToast(result.getMessage());
            return;
        }

        // Every successful message reaches the presenter first, so replies to its own requests are
        // handled there; the switch below only acts on the two list codes.
        presenter.handleMessage(msg);

        switch (msg.what) {
            case refreshWhat:
            case loadMoreWhat:

                BaseDynamic dynamic = (BaseDynamic) result.getData();
                if (listType == 4) {
                    dynamic = (DynamicNearbyModel) result.getData();
                }

                // A reply with no data leaves the list and pageIndex untouched.
                if (dynamic == null) {
                    break;
                }

                handleListData(msg.what, dynamic.getList());
                adapter.notifyDataSetChanged();

                break;


        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullRefreshListView.onRefreshComplete();
        // The error state is shown on the empty view before the base class handles the error.
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {

        titleBarLayout = (TitleBarLayout) view.findViewById(R.id.title_bar);
        titleBarLayout.setVisibility(View.GONE);
        pullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pulltorefreshlistview);
        pullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        listView = pullRefreshListView.getRefreshableView();
        listView.setItemsCanFocus(false);
        listView.setDivider(null);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        listView.setEmptyView(emptyView);
        LoadingLayoutProxy layoutProxy = pullRefreshListView.getLoadingLayoutProxy();

        // Start-mode labels describe pull-down refresh, and end-mode labels describe pull-up load
        // more.
        layoutProxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        layoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        layoutProxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
        layoutProxy.setPullLabel(getString(R.string.pull_up_load_more), PullToRefreshBase.Mode.PULL_FROM_END);
        layoutProxy.setReleaseLabel(getString(R.string.release_to_getmore), PullToRefreshBase.Mode.PULL_FROM_END);
        layoutProxy.setRefreshingLabel(getString(R.string.loading_getmore), PullToRefreshBase.Mode.PULL_FROM_END);

        // The binder is chosen once here from listType; a later setListType call does not replace
        // it.
        if (listType == 4) {
            presenter = new NearbyDynamicBinder(this, this);
        } else {
            presenter = new FeedDynamicBinder(this, this);
        }

        adapter = new DynamicAdapter(getActivity(), presenter);
        adapter.setData(dynamics);
        listView.setAdapter(adapter);
        // Setting the list to refreshing runs onPullDownToRefresh, which makes the first request;
        // the fragment has no other initial load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshListView.setRefreshing();
            }
        }, 800);

        initListeners();

    }

    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                StatisticsUtil
                        .trackEventById(R.string.string_talkingdata_0x1177);
                BaseDynamic dynamic = (BaseDynamic) parent.getItemAtPosition(position);
                // Opens the detail screen with the post id, "3", and whether the post's author is
                // the logged-in user.
                CommentDetailsActivity.start(getActivity()
                        , dynamic.getId(), "3", dynamic.getUserId().equals(new
                                LoginSuccessInfo().getUserId()));

            }
        });

        PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Pull-down and pull-up both check the login first, so a followed list never
                // requests data while logged out.
                if (handleNotLoggedIn()) {
                    return;
                }
                requestList(refreshWhat);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                if (handleNotLoggedIn()) {
                    return;
                }
                requestList(loadMoreWhat);
            }
        };
        pullRefreshListView.setOnRefreshListener(refreshListener);

        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View v, int type) {
                // Type 6 comes from the empty followed list and 4 from the login prompt; any other
                // type retries a refresh from the top.
                if (type == 6) {
                    NearbyActivity.start(getActivity());
                } else if (type == 4) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshListView.setRefreshing();
                }
            }
        });


        // Registered here and unregistered in onDestroy, so initListeners should run only once per
        // fragment instance.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onThumbUpSucceeded(ThumbUpModel model) {
        // Patches the first item with a matching id so the new count shows at once, then refreshes
        // the whole list from page 1 anyway.
        for (BaseDynamic d : dynamics) {
            if (model.getId().equals(d.getId())) {
                d.setIsThumbUped(model.isThumbFlage() ? 1 : 0);
                d.setThumbNum(model.getThumbNum());
                break;
            }
        }
        adapter.notifyDataSetChanged();
        pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setRefreshing();
    }

    /**
     * Waits 800 ms, jumps to the first row and starts a refresh from the top.
     */
    public void scrollToTopAndRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshListView.getRefreshableView().setSelection(0);
                pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullRefreshListView.setRefreshing();
            }
        }, 800);
    }


    @Override
    public void onThumbUpCancelled(ThumbUpModel model) {
        for (BaseDynamic d : dynamics) {
            if (model.getId().equals(d.getId())) {
                // The item stays marked as liked unless the reply confirms the cancel.
                d.setIsThumbUped(model.isCancelThumbFlage() ? 0 : 1);
                d.setThumbNum(model.getThumbNum());
                break;
            }
        }
        adapter.notifyDataSetChanged();
        pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setRefreshing();
    }

    @Override
    public void onReportAdded(AddReportModel result) {
        CommonUtils.showToast(result.getTip());
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // Only results with RESULT_OK reach the base class; any other result is dropped here.
        if (resultCode == Activity.RESULT_OK) {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus; it refreshes only when the event's result is true.
     */
    public void onEventMainThread(DynamicReflushEvent event) {
        if (event.isResult()) {
            pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullRefreshListView.setRefreshing();
        }
    }

    @Override
    public void onRefreshRequested() {
        pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setRefreshing();
    }

    @Override
    public void onLoginFail(boolean isBack) {
        hideWaitingDialog();
        pullRefreshListView.onRefreshComplete();
        emptyView.setBtnTitle("去登录");
        emptyView.showState(4, "还没有登录，赶快登录吧");
        handleNotLoggedIn();
    }

    @Override
    public void onLoginSuccess(boolean isBack) {
        hideWaitingDialog();
        pullRefreshListView.onRefreshComplete();
        pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshListView.setRefreshing();
    }


    @Override
    public void onReload() {
        super.onReload();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dynamics != null) {
                    dynamics.clear();
                }
                if (emptyView != null) {
                    emptyView.setState(0);
                }
                if (pullRefreshListView != null) {
                    pullRefreshListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshListView.setRefreshing();
                }
            }
        }, 800);
    }
}
