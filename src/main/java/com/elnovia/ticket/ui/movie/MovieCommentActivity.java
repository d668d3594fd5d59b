/*
 * Shows a paged, pull-to-refresh list of comments for one item, identified by the id and type
 * extras that start puts in the intent. initView reads the extras, picks the model class and
 * action pair by type, binds the DynamicAdapter to the shared dynamics list and triggers a first
 * refresh after a short delay. Pulling down reloads from page 1, and pulling up appends the next
 * page. Both go through requestComments, and handleResponse merges the results into dynamics by
 * request code. Thumb-up callbacks from the action edit the matching entry in place and redraw the
 * list.
 */
package com.elnovia.ticket.ui.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentModel;
import com.elnovia.ticket.model.dynamic.CommentMovieModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.dynamic.CommentAction;
import com.elnovia.ticket.ui.dynamic.CommentMovieAction;
import com.elnovia.ticket.ui.dynamic.DynamicAction;
import com.elnovia.ticket.ui.dynamic.DynamicActionListener;
import com.elnovia.ticket.ui.dynamic.DynamicAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MovieCommentActivity extends BaseActivity implements
        DynamicActionListener {

    private PullToRefreshListView refreshList = null;
    private EmptyViewLayout emptyView = null;
    private DynamicAdapter adapter;
    /**
     * The adapter shares this list through setData, so edits here show after notifyDataSetChanged.
     */
    private List<BaseDynamic> dynamics = new ArrayList<BaseDynamic>();
    private ListView listView;
    private DynamicAction responseHandler;

    private int pageSize = 20;

    /**
     * The next page to request on load-more. It starts at 1 and is set to 2 after a non-empty
     * refresh.
     */
    private int pageNum = 1;

    /**
     * handleResponse switches on msg.what against these codes.
     */
    private final int REFRESH_REQUEST = 30001;
    private final int LOAD_MORE_REQUEST = 30002;
    private final int SEND_COMMENT_REQUEST = 3003;

    private String movieId;

    private String commentType;

    /**
     * Type "1" selects the movie comment model and action, and any other value selects the general
     * ones.
     */
    public static void start(Context context, String id, String type) {

        Intent intent = new Intent(context, MovieCommentActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    private void requestComments(int requestMode) {

        // A raw Class lets one variable hold either model type for the success listener.
        Class mType = "1".equals(commentType) ? CommentMovieModel.class : CommentModel.class;

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.commentsByTypeUrl, this.getSuccessListener(
                requestMode, mType), this.getErrorListener(requestMode));
        request.addParam("filmShowDynamicId", movieId);
        request.addParam("commentType", commentType);
        // The pageNum parameter carries the page size, 20, and pageIndex carries the page number.
        request.addParam("pageNum", "" + pageSize);

        // A refresh always asks for page 1 without touching pageNum. Load-more uses pageNum, which
        // handleResponse advances only after a success.
        if (requestMode == REFRESH_REQUEST) {
            request.addParam("pageIndex", "1");
        } else {
            request.addParam("pageIndex", "" + pageNum);
        }

        executeRequest(request);
    }

    public void setupListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes dynamics directly. The last argument tells the detail
                // screen whether the logged-in user wrote this comment.
                CommentDetailsActivity.start(mContext, dynamics.get(position)
                        .getId(), commentType, dynamics.get(position)
                        .getUserId()
                        .equals(new LoginSuccessInfo().getUserId()));
            }

        });

        OnRefreshListener2<ListView> listener = new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments(REFRESH_REQUEST);
                emptyView.setState(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments(LOAD_MORE_REQUEST);


            }
        };
        refreshList.setOnRefreshListener(listener);

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new comment is always sent with type "1", whatever commentType this screen
                // was opened with. The result returns through onActivityResult under
                // SEND_COMMENT_REQUEST.
                SendCommentActivity.startNewComment(MovieCommentActivity.this, SEND_COMMENT_REQUEST,
                        movieId, "1");

            }
        });

        titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The empty view's button retries by forcing the pull-down refresh, the same path as
        // onRefreshRequested.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int state) {
                refreshList.setCurrentMode(Mode.PULL_FROM_START);
                refreshList.setRefreshing();
            }
        });
    }

    @Override
    public void onReportAdded(AddReportModel reportResult) {

    }

    @Override
    public void onThumbUpSucceeded(ThumbUpModel thumbUpModel) {
        // Only the first entry with a matching id is updated. Its count rises by one, and its flag
        // follows isThumbFlage.
        for (BaseDynamic dynamic : dynamics) {
            if (thumbUpModel.getId().equals(dynamic.getId())) {
                dynamic.setIsThumbUped(thumbUpModel.isThumbFlage() ? 1 : 0);
                dynamic.setThumbNum(dynamic.getThumbNum() + 1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onThumbUpCancelled(ThumbUpModel thumbUpModel) {
        for (BaseDynamic dynamic : dynamics) {
            if (thumbUpModel.getId().equals(dynamic.getId())) {
                dynamic.setIsThumbUped(thumbUpModel.isCancelThumbFlage() ? 0 : 1);
                // The count is clamped at zero, so an entry at 0 stays 0 instead of going to -1.
                int thumbNum = dynamic.getThumbNum() - 1;
                thumbNum = (thumbNum >= 0 ? thumbNum : 0);
                dynamic.setThumbNum(thumbNum);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefreshRequested() {
        refreshList.setCurrentMode(Mode.PULL_FROM_START);
        refreshList.setRefreshing();
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped and never reach the base class.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleResponse(Message msg) {

        // Stops the refresh indicator first, so it clears on a failed result too.
        refreshList.onRefreshComplete();

        ResultObject result = (ResultObject) msg.obj;

        // On failure only the server message is shown, and dynamics and pageNum stay as they were.
        if (!result.isSuccess()) {
            CommonUtils.showMessage(result.getMessage());
            return;
        }

        // The action sees every successful response before the switch. Responses with codes other
        // than refresh or load-more are handled there alone.
        responseHandler.handleMessage(msg);

        switch (msg.what) {
            case REFRESH_REQUEST:
                ArrayList<? extends BaseDynamic> dynamicList = "1".equals(commentType) ? ((CommentMovieModel) result.getData()).getList()
                        : ((CommentModel) result.getData()).getList();

                dynamics.clear();
                dynamics.addAll(dynamicList);
                adapter.notifyDataSetChanged();
                // After a refresh that returns, say, 20 items, the next load-more asks for page 2.
                // An empty result resets it to 1.
                pageNum = 2;

                if (dynamics.size() == 0) {
                    //没有人评论-数据为0时提示错误信息
                    emptyView.setState(2);
                    pageNum = 1;
                }

                adapter.notifyDataSetChanged();
                break;
            case LOAD_MORE_REQUEST:
                ArrayList<? extends BaseDynamic> dynamicMoreList = "1".equals(commentType) ? ((CommentMovieModel) result.getData()).getList()
                        : ((CommentModel) result.getData()).getList();

                // New items are appended after the existing ones. pageNum advances only for a
                // non-empty page, so pulling again after an empty page asks for the same page.
                // With pages 1 and 2 loaded, pageNum is 3, and an empty page 3 leaves it at 3.
                dynamics.addAll(dynamicMoreList);
                adapter.notifyDataSetChanged();
                //更新页码
                if (!dynamicMoreList.isEmpty()) {
                    pageNum++;
                }
                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        refreshList.onRefreshComplete();

        // Any request error switches the empty view to state 1 and leaves the list contents as
        // they were.
        emptyView.setState(1);

        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View v) {
        // The extras are read as Serializable and cast, which works for the Strings that start
        // puts.
        movieId = (String) getIntent().getSerializableExtra("id");
        commentType = (String) getIntent().getSerializableExtra("type");
        // Only the id is checked. A missing type falls through to the general comment model.
        if (TextUtils.isEmpty(movieId)) {
            CommonUtils.showMessage(R.string.data_error_str);
            finish();
            return;
        }

        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);

        titleBarLayout.setDefaultMiddResources("更多评论");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        refreshList = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        refreshList.setScrollingWhileRefreshingEnabled(true);
        listView = refreshList.getRefreshableView();
        listView.setItemsCanFocus(false);
        listView.setDivider(null);

        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        listView.setEmptyView(emptyView);

        // Labels are set separately for each end, one set for pull-down refresh and one for
        // pull-up load-more.
        LoadingLayoutProxy loadingLayout = this.refreshList
                .getLoadingLayoutProxy();
        loadingLayout.setPullLabel(this.getString(R.string.pull_load_more),
                Mode.PULL_FROM_START);
        loadingLayout.setReleaseLabel(
                this.getString(R.string.release_to_notifyDateChanged),
                Mode.PULL_FROM_START);
        loadingLayout.setRefreshingLabel(this.getString(R.string.loading_refresh),
                Mode.PULL_FROM_START);
        loadingLayout.setPullLabel(this.getString(R.string.pull_up_load_more),
                Mode.PULL_FROM_END);
        loadingLayout.setReleaseLabel(this.getString(R.string.release_to_getmore),
                Mode.PULL_FROM_END);
        loadingLayout.setRefreshingLabel(this.getString(R.string.loading_getmore),
                Mode.PULL_FROM_END);

        if ("1".equals(commentType)) {
            responseHandler = new CommentMovieAction(this, this);
        } else {
            responseHandler = new CommentAction(this, this);
        }

        adapter = new DynamicAdapter(this, responseHandler);
        adapter.setData(dynamics);
        listView.setAdapter(adapter);
        // The first load fires 800 ms later by entering the refreshing state, which goes through
        // the pull-down listener. setupListeners runs before that, so the listener is already
        // registered.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setRefreshing();
            }
        }, 800);

        setupListeners();
    }
}
