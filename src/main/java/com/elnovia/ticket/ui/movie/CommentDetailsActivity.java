/*
 * Shows one movie or show comment, or one dynamic post, as the header of a pull-to-refresh list,
 * with its replies as the rows below it, and lets the user reply, like, report, delete or edit it.
 * start puts the id, the type and the ownership flag into the intent. initView reads them, builds
 * the header, and triggers a first refresh 800 ms later. Each refresh calls requestComments, and
 * handleResponse routes the result by its request code into bindComment. bindComment fills the
 * header and the comments list that CommentAdapter shares. Reply targeting (replyCommentId,
 * replyTargetId, replyingToComment), the like state and pageIndex are fields shared by these
 * methods and their click listeners. EventBus is registered at the end of setListeners and
 * unregistered in onDestroy.
 */
package com.elnovia.ticket.ui.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.bitmapfun.RecyclingImageView;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.CommentPicture;
import com.elnovia.ticket.model.FileInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MovieCommentItem;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ShowInfo;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.ThumbUpUsers;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.model.eventbus.CommentReflushEvent;
import com.elnovia.ticket.model.eventbus.DynamicReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.MultipartRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.discovery.TopicDynamicActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.EmptyViewLayout.ButtonClickListener;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.SquareImageView;
import com.elnovia.ticket.widget.TextViewFixTouchConsume;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.TitleBarLayout.ContentType;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论、动态详情
 */
public class CommentDetailsActivity extends BaseActivity implements
        OnItemClickListener {

    /**
     * Inflated from comment_item and added as the ListView header, so it sits at list position 0
     * and shifts each reply row down by one position.
     */
    private View headerView;

    /**
     * Request code for posting a reply. Each request code tags one request's success and error
     * listeners, and handleResponse switches on msg.what to route the result, so the codes in this
     * class must stay distinct.
     */
    private final int sendCommentWhat = 10001;

    private TextView sendButton;

    /**
     * Title bar right button. For the user's own movie or show comment it becomes the edit button;
     * it is disabled in initView and enabled by bindComment once data has loaded.
     */
    private TextView rightButton;

    /**
     * Loads the header avatar. The adapter creates its own fetcher for the reply rows.
     */
    private ImageFetcher imageFetcher;

    private NetworkRecyclingImageView avatarView;

    private TextView nameView;

    /**
     * Given a link movement method in bindComment so that the clickable topic prefix span can
     * receive taps.
     */
    private TextViewFixTouchConsume contentView;

    private TextView timeView;
    
    private LinearLayout picsLayout;

    /**
     * Shows the distance between the device location and the coordinates stored on the comment.
     */
    private TextView distanceView;

    /**
     * Visible only for movie comments (type "1"), where it shows half of the stored star number.
     */
    private RatingBar ratingBar;

    private LinearLayout genderLayout;

    private ImageView genderIcon;

    private ImageView genderImage;

    private TextView ageView;

    private ImageView dotView;

    /**
     * Set invisible in initView for other users' comments and again once a report is sent or
     * succeeds.
     */
    private ImageView reportIcon;
    
    private NetworkImageView image1;
    
    private NetworkImageView image2;
    
    private NetworkImageView image3;
    
    private NetworkImageView image4;

    private LinearLayout bottomInfo;

    private TextView readTimesView;

    private ImageView replyIcon;

    private TextView commentTimesView;

    /**
     * Shows the like state; handleResponse swaps its drawable after a like or cancel succeeds.
     */
    private ImageView collectionIcon;

    /**
     * Like count; set from the loaded comment and then from the count returned by a like or
     * cancel.
     */
    private TextView collectionTimesView;

    private LinearLayout separatorLayout;

    /**
     * Report area with the dot menu; shown only when the comment belongs to another user.
     */
    private RelativeLayout reportLayout;

    private TextView deleteButton;

    /**
     * Row that lists the names of users who liked the comment.
     */
    private RelativeLayout likersLayout;

    private TextView likersView;

    /**
     * Tapping it sends a like or a cancel, chosen by thumbUpState.
     */
    private LinearLayout collectionLayout;

    /**
     * Card that links to the commented movie or show; bindComment hides it when the comment has
     * neither.
     */
    private RelativeLayout filmLayout;

    private NetworkImageView filmPosterView;

    private TextView filmNameView;

    private TextView directorView;

    private TextView actorView;

    /**
     * Shared reply input; its hint names whoever the next reply goes to.
     */
    private EditText replyEditText;

    /**
     * Display width in pixels, read once in initView.
     */
    private int screenWidth;

    /**
     * 评论或动态id
     */
    private String commentId;

    /**
     * 被评论人id
     */
    private String userId;

    /**
     * 回复目标id
     */
    private String replyTargetId;

    /**
     * 回复对象id
     */
    private String replyCommentId;

    /**
     * 评论类型（1.电影 2.演出 3.动态）
     */
    private String commentType;

    /**
     * 目标id（1.影片id 2.演出id 3.动态id）
     */
    private String targetId;

    /**
     * 当前用户是否为所评论人
     */
    private boolean isMyComment;

    /**
     * 是否回复评论
     */
    private boolean replyingToComment;

    /**
     * 评论星级
     */
    private float starNum;

    /**
     * 评论内容
     */
    private String commentText;

    /**
     * Rebuilt by each bindComment from the comment's picture urls and handed to the edit screen by
     * the right button.
     */
    private ArrayList<Photo> photos;

    /**
     * 1 when the current user has liked the comment, 0 otherwise. It is loaded from the server in
     * bindComment, updated by the like and cancel responses, and decides which of the two requests
     * the like button sends.
     */
    private int thumbUpState;

    private final int reportWhat = 20011;
    
    /**
     * The ListView inside pullToRefreshList; it carries the header, the adapter and the empty
     * view.
     */
    private ListView listView;

    private PullToRefreshListView pullToRefreshList = null;

    private EmptyViewLayout emptyView = null;

    private CommentAdapter adapter;

    /**
     * The same list object is handed to CommentAdapter, so clearing or filling it here changes
     * what the adapter shows after notifyDataSetChanged. After an empty load it holds one blank
     * placeholder item.
     */
    private List<MovieCommentItem> comments = new ArrayList<MovieCommentItem>();
    
	/**
	 * Grid of the comment's pictures inside the header; its column count comes from updatePicGrid.
	 */
	public NoScrollGridView picGrid;
	
	public View picLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register call at the end of setListeners.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each CommentReflushEvent with a true result. This
     * activity posts the same event after its own changes, so while registered it also receives
     * those and starts another refresh.
     */
    public void onEventMainThread(CommentReflushEvent event) {
        if (event.isResult()) {
            pullToRefreshList.setRefreshing();
        }
    }

    private final int commentsWhat = 30002;
    
    private final int deleteCommentWhat = 3003;
    
    private final int deleteDynamicWhat = 3005;
    
    private final int deleteReplyWhat = 3004;
    
    private final int thumbUpWhat = 20008;
    
    private final int cancelThumbUpWhat = 20010;

    /** The page of replies the next request asks for: 1 on a refresh, then the page after. */
    private int pageIndex = 1;

    /**
     * Builds the detail request for the current page. Dynamics (type "3") go to the dynamic info
     * endpoint with only "id"; movie and show comments go to the comment detail endpoint with the
     * id, the type and isMyComment sent as "1" or "0". The response is parsed as a
     * MovieCommentItem and comes back under `what`.
     */
    private void requestComments(int what) {
        ApiRequest request = new ApiRequest(1,
                commentType.equals("3") ? ApiEndpoints.dynamicInfoUrl
                        : ApiEndpoints.commentDetailUrl,
                getSuccessListener(what, MovieCommentItem.class),
                getErrorListener(what));
        if (commentType.equals("3")) {
            request.addParam("id", commentId);
        } else {
            request.addParam("commentId", commentId);
            request.addParam("commentType", commentType);
            request.addParam("isMyComment", isMyComment ? String.valueOf(1) : String.valueOf(0));
        }
        // The page number goes out as a decimal string, for example "2" after one successful load.
        request.addParam("pageIndex", "" + pageIndex);
        executeRequest(request);
    }

    /**
     * Posts the reply as multipart text fields. It relies on bindComment having run: targetId, and
     * for movie and show comments replyCommentId, come from there. The send button only calls this
     * once replyCommentId is non-empty, which is first true after bindComment.
     */
    private void sendComment(String info) {
        MultipartRequest multipartRequest = new MultipartRequest(
                ApiEndpoints.addCommentUrl, getSuccessListener(sendCommentWhat),
                getErrorListener(sendCommentWhat));
        // targetId is the film id, the show id or the dynamic's own id, depending on commentType.
        multipartRequest.addPart("filmShowDynamicId", "text/plain;charset=utf-8",
                targetId);
        // Movie and show comments always carry the reply target id. Dynamics carry it only once
        // replyingToComment has been set by tapping a reply row. The header's reply icon and each
        // reload reset that flag to false.
        if (commentType.equals("1") || commentType.equals("2")) {
            multipartRequest.addPart("commentId", "text/plain;charset=utf-8",
                    replyCommentId);
        } else {
            if (replyingToComment) {
                multipartRequest.addPart("commentId", "text/plain;charset=utf-8",
                        replyCommentId);
            }
        }
        // The text is sent as typed, untrimmed; the send button only checks that its trimmed form
        // is non-empty.
        multipartRequest.addPart("comment", "text/plain;charset=utf-8", info);
        multipartRequest.addPart("commentType", "text/plain;charset=utf-8",
                commentType);
        // Current device coordinates from LocationUtil, sent as decimal strings, together with the
        // app's city id.
        multipartRequest.addPart("latitude", "text/plain;charset=utf-8",
                "" + LocationUtil.location.latitude);
        multipartRequest.addPart("longitude", "text/plain;charset=utf-8",
                "" + LocationUtil.location.longitude);
        multipartRequest.addPart("cityId", "text/plain;charset=utf-8",
                AppConstants.cityId);
        executeRequest(multipartRequest);
    }
    
    /**
     * Deletes a comment or reply by id. The caller's `what` picks the outcome in handleResponse:
     * deleteCommentWhat closes the screen, while deleteReplyWhat reloads the list.
     */
    private void requestDeleteComment(String commentId, int what) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.deleteCommentUrl, getSuccessListener(what), getErrorListener(what));
        request.addParam("commentId", commentId);
        executeRequest(request);
    }
    
    /**
     * Deletes a dynamic by id; on success handleResponse closes the screen.
     */
    private void requestDeleteDynamic(String dynamicId) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.deleteDynamicUrl, getSuccessListener(deleteDynamicWhat), getErrorListener(deleteDynamicWhat));
        request.addParam("id", dynamicId);
        executeRequest(request);
    }

    /**
     * Receives every successful response. It first stops the refresh indicator and hides the
     * waiting dialog whatever the request was, then acts only if the server reported success;
     * otherwise it shows the server's message.
     */
    @Override
    public void handleResponse(Message msg) {
        pullToRefreshList.onRefreshComplete();
        hideWaitingDialog();

        ResultObject result = (ResultObject) msg.obj;

        if (result.isSuccess()) {
            switch (msg.what) {
                case sendCommentWhat:
                    // Clears the input, reloads this screen and tells other comment and dynamic
                    // lists to reload.
                    CommonUtils.showToast("发布成功");

                    replyEditText.setText("");

                    pullToRefreshList.setRefreshing();
                    EventBus.getDefault().post(new CommentReflushEvent(true));
                    EventBus.getDefault().post(new DynamicReflushEvent(true));
                    break;

                case reportWhat:
                    // Shows the tip returned by the report call and keeps the report icon hidden.
                    AddReportModel addReportModel = (AddReportModel) result.getData();

                    CommonUtils.showToast(addReportModel.getTip());

                    reportIcon.setVisibility(View.INVISIBLE);
                    break;

                case commentsWhat:
                    // Example of paging: on the first load pageIndex is 1, so the replies are used
                    // as they are and pageIndex becomes 2. After a pull-up returns 10 more while
                    // 10 are held, the list becomes the 10 old plus the 10 new and pageIndex
                    // becomes 3. A null model leaves everything unchanged, including pageIndex.
                    MovieCommentItem hotCommentModel = (MovieCommentItem) result
                            .getData();
                    if (hotCommentModel != null) {
                        ArrayList<MovieCommentItem> replies = hotCommentModel.getCommentListData();
                        // A further page comes after the replies already shown.
                        if (pageIndex > 1 && replies != null) {
                            replies.addAll(0, comments);
                        }
                        pageIndex++;
                        bindComment(
                                hotCommentModel,
                                replies);
                        // Pull-up is offered only while the server total exceeds the rows held.
                        // With a total of 25 and 20 held the mode is BOTH; at 25 it drops to
                        // pull-from-start. With a total of 0, the one placeholder row also gives
                        // pull-from-start.
                        if (hotCommentModel.getTotalNum() <= comments.size()) {
                            pullToRefreshList.setMode(Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshList.setMode(Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case deleteCommentWhat:
                    // The screen closes, and the posted event lets other comment lists drop the
                    // deleted comment.
                    CommonUtils.showToast(result.getMessage());
                    finish();
                    
                    EventBus.getDefault().post(new CommentReflushEvent(true));
                    break;

                case deleteReplyWhat:
                    // A deleted reply is removed by reloading the first page rather than by
                    // editing the list in place.
                    pullToRefreshList.setRefreshing();
                    
                    EventBus.getDefault().post(new CommentReflushEvent(true));
                    break;
                    
                case deleteDynamicWhat:
                    CommonUtils.showToast("删除动态成功");
                    finish();
                    
                    EventBus.getDefault().post(new DynamicReflushEvent(true));
                    break;
                    
                case thumbUpWhat:
                    // Takes the new count from the server response, then reloads, and bindComment
                    // sets thumbUpState again from the server's data.
                    thumbUpState = 1;
                    ThumbUpModel thumbUpModel = (ThumbUpModel) result.getData();
                    collectionTimesView.setText("" + thumbUpModel.getThumbNum());
                    collectionIcon.setImageResource(R.drawable.icon_collectioned);
                    
                    CommonUtils.showToast("点赞成功");
                    
                    pullToRefreshList.setRefreshing();
                    EventBus.getDefault().post(new CommentReflushEvent(true));
                    EventBus.getDefault().post(new DynamicReflushEvent(true));
                    break;
                    
                case cancelThumbUpWhat:
                    // Mirrors the like case with state 0 and the empty icon.
                    thumbUpState = 0;
                    ThumbUpModel thumbUpModel1 = (ThumbUpModel) result.getData();
                    collectionTimesView.setText("" + thumbUpModel1.getThumbNum());
                    collectionIcon.setImageResource(R.drawable.icon_uncollection);
                    
                    CommonUtils.showToast("取消点赞成功");
                    
                    pullToRefreshList.setRefreshing();
                    EventBus.getDefault().post(new CommentReflushEvent(true));
                    EventBus.getDefault().post(new DynamicReflushEvent(true));
                    break;
            }
        } else {
            CommonUtils.showToast(result.getMessage());
        }
    }

    /**
     * Opens the detail screen. An empty id starts nothing and gives no feedback; an empty type is
     * caught later in initView, which closes the screen.
     */
    public static void start(Context context, String commentId,
                             String commentType, boolean isMyComment) {
        if (!TextUtils.isEmpty(commentId)) {
            Intent intent = new Intent(context, CommentDetailsActivity.class);
            intent.putExtra("id", commentId);
            intent.putExtra("commentType", commentType);
            intent.putExtra("isMyComment", isMyComment);
            context.startActivity(intent);
        }
    }

    /**
     * Runs for a failed request of any kind: it stops the refresh indicator and sets the empty
     * view to its state 1 before the base class handles the error. The empty view's button, wired
     * in setListeners, restarts a refresh.
     */
    @Override
    public boolean handleResponseError(Message msg) {
        pullToRefreshList.onRefreshComplete();

        emptyView.setState(1);

        return super.handleResponseError(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_details_list;
    }
    
    /**
     * Turns each picture into a PhotoItem holding its full url, for the album screen. It is only
     * reached from the picture grid, which exists only when the picture list is non-null.
     */
    private ArrayList<PhotoItem> toPhotoItems(MovieCommentItem movieCommentItem) {
        ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();

        for (CommentPicture picture: movieCommentItem.getPictureUrl()) {
            PhotoItem item = new PhotoItem();

            item.setPhotoUrl(picture.getUrl());

            photoItems.add(item);
        }

        return photoItems;
    }

    /**
     * Reads the intent extras first. A missing id or type shows an error toast and returns before
     * any view, adapter or listener is set up, so no request is ever made for that screen.
     */
    @Override
    public void initView(View view) {
        commentId = getIntent().getStringExtra("id");
        commentType = getIntent().getStringExtra("commentType");
        isMyComment = getIntent().getBooleanExtra("isMyComment", false);
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(commentType)) {
            CommonUtils.showToast(R.string.data_error_str);
            finish();
            return;
        }
        
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black, ContentType.IMAGE);
        
        // Width in pixels of the current display.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        // Lets the user keep scrolling the list while a load is running.
        pullToRefreshList.setScrollingWhileRefreshingEnabled(true);
        listView = pullToRefreshList.getRefreshableView();
        // Rows do not take focus, so taps reach the list's item click listener.
        listView.setItemsCanFocus(false);
        listView.setDivider(null);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        replyEditText = (EditText) findViewById(R.id.et_speak_out);
        sendButton = (TextView) findViewById(R.id.tv_speak_out);

        // The fetcher is initialised with this activity before the header avatar uses it.
        imageFetcher = new ImageFetcher(this);
        imageFetcher.init(this);

        // Inflated without a parent; the ListView attaches it when it is added as a header.
        headerView = LayoutInflater.from(CommentDetailsActivity.this).inflate(
                R.layout.comment_item, null);
        avatarView = (NetworkRecyclingImageView) headerView
                .findViewById(R.id.riv_head_img);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        contentView = (TextViewFixTouchConsume) headerView.findViewById(R.id.tv_comment_content);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        picsLayout = (LinearLayout) headerView.findViewById(R.id.ll_imgs);
        picGrid = (NoScrollGridView) headerView.findViewById(R.id.nsgv_pic);
		// 处理GridView
		picLayout = headerView.findViewById(R.id.v_pic);
        distanceView = (TextView) headerView.findViewById(R.id.tv_distance);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rb_rate);
        genderLayout = (LinearLayout) headerView.findViewById(R.id.ll_gender);
        genderImage = (ImageView) headerView.findViewById(R.id.iv_dynamic_gender);
        ageView = (TextView) headerView.findViewById(R.id.tv_age);

        // Sets the rating bar's height to the pixel height of the decoded star drawable; the
        // bitmap is decoded here only to read that height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.star);
        layoutParams.height = bitmap.getHeight();
        ratingBar.setLayoutParams(layoutParams);

        genderIcon = (ImageView) headerView.findViewById(R.id.iv_gender);
        dotView = (ImageView) headerView.findViewById(R.id.iv_dot);
        reportIcon = (ImageView) headerView.findViewById(R.id.iv_report);
        image1 = (NetworkImageView) headerView.findViewById(R.id.iv_img1);
        image2 = (NetworkImageView) headerView.findViewById(R.id.iv_img2);
        image3 = (NetworkImageView) headerView.findViewById(R.id.iv_img3);
        image4 = (NetworkImageView) headerView.findViewById(R.id.iv_img4);
        bottomInfo = (LinearLayout) headerView.findViewById(R.id.rl_bottom_info);
        readTimesView = (TextView) headerView.findViewById(R.id.tv_read_times);
        replyIcon = (ImageView) headerView.findViewById(R.id.iv_report_icon);
        commentTimesView = (TextView) headerView.findViewById(R.id.tv_comment_times);
        collectionIcon = (ImageView) headerView.findViewById(R.id.iv_collection);
        collectionTimesView = (TextView) headerView.findViewById(R.id.tv_collection_times);
        separatorLayout = (LinearLayout) headerView.findViewById(R.id.ll_separator);
        reportLayout = (RelativeLayout) headerView.findViewById(R.id.rl_report);
        deleteButton = (TextView) headerView.findViewById(R.id.tv_delete);
        likersLayout = (RelativeLayout) headerView.findViewById(R.id.rl_appreciate);
        likersView = (TextView) headerView.findViewById(R.id.tv_likers);
        collectionLayout = (LinearLayout) headerView.findViewById(R.id.collection_layout);
        filmLayout = (RelativeLayout) headerView.findViewById(R.id.rl_movie_info);
        filmPosterView = (NetworkImageView) headerView.findViewById(R.id.niv_film_pic);
        filmNameView = (TextView) headerView.findViewById(R.id.tv_film_name);
        directorView = (TextView) headerView.findViewById(R.id.tv_director);
        actorView = (TextView) headerView.findViewById(R.id.tv_actor);
		rightButton = titleBarLayout.getRightButton();

        // Own movie or show comment: "my comment" title, an edit button disabled until data loads,
        // report area hidden and delete shown. Own dynamic: delete shown with no edit button.
        // Another user's content: report area and dot menu shown, with the title chosen by type.
        // An own comment of any other type changes none of these.
        if (isMyComment) {
            if (commentType.equals("1") || commentType.equals("2")) {
                titleBarLayout.setDefaultMiddResources("我的评论");
                titleBarLayout.setDefaultRightResources(R.string.eidt_str, ContentType.TEXT);

                reportLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                
                rightButton.setEnabled(false);
                ColorStateList colors = getBaseContext().getResources()
						.getColorStateList(R.color.send_text_color_selector);
				if (colors != null) {
					rightButton.setTextColor(colors);
				}
            } else if (commentType.equals("3")) {
                reportLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
				titleBarLayout.setDefaultMiddResources("动态详情");
            }

        } else {
            reportLayout.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.INVISIBLE);
            if (commentType.equals("3")) {
                titleBarLayout.setDefaultMiddResources("动态详情");
            } else {
                titleBarLayout.setDefaultMiddResources("评论详情");
            }
        }

        // Adding the header before setAdapter keeps it at position 0, which onItemClick skips.
        listView.addHeaderView(headerView, null, true);

        // The ListView shows the empty view only while the adapter has no items; the placeholder
        // row in bindComment exists to keep this from happening after a load.
        listView.setEmptyView(emptyView);

        final LoadingLayoutProxy loadingLayoutProxy = pullToRefreshList
                .getLoadingLayoutProxy();

        // Labels for both pull directions: pull-down reloads the first page, pull-up loads the
        // next one.
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_load_more),
                Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged),
                Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_refresh),
                Mode.PULL_FROM_START);
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_up_load_more),
                Mode.PULL_FROM_END);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_getmore),
                Mode.PULL_FROM_END);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_getmore),
                Mode.PULL_FROM_END);

        // Shares the comments field, so bindComment only needs notifyDataSetChanged after changing
        // that list.
        adapter = new CommentAdapter(this, comments);

        listView.setAdapter(adapter);

        // The first load starts 800 ms later on the main thread by triggering the refresh, which
        // calls onPullDownToRefresh and so requestComments.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshList.setRefreshing();
            }
        }, 800);

        // Listeners are attached last, after every view they use has been found and the adapter
        // has been set.
        setListeners();
    }


	/**
	 * Picks the picture grid's column count from the picture count: 1 picture gives 1 column, 2 to
	 * 4 give 2 columns, and 0 or 5 and more give 3 columns with picLayout hidden. For 0 pictures
	 * the grid is still made visible here; the caller hides the enclosing picsLayout instead.
	 */
	private void updatePicGrid(int size) {
		picGrid.setVisibility(View.VISIBLE);
		if (size == 1) {
			picGrid.setNumColumns(1);
			picLayout.setVisibility(View.VISIBLE);
		} else if (size > 1 && size <= 4) {
			picGrid.setNumColumns(2);
			picLayout.setVisibility(View.VISIBLE);
		} else {
			picGrid.setNumColumns(3);
			picLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Position 0 is the header, so only positions from 1 are replies; getItemAtPosition already
	 * accounts for the header. Tapping your own reply asks to delete it. Tapping anyone else's
	 * makes it the reply target, with its name in the input hint and the keyboard shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 1) {
			MovieCommentItem movieCommentItem = (MovieCommentItem) parent
					.getItemAtPosition(position);
			// The current user's id is read through a new LoginSuccessInfo and compared with the
			// reply author's id.
			if (movieCommentItem.getUserId().equals(
					new LoginSuccessInfo().getUserId())) {
				confirmDeleteComment(movieCommentItem.getId(), deleteReplyWhat);
			} else {
				replyCommentId = movieCommentItem.getId();

                String name = "";
                if (TextUtils.isEmpty(movieCommentItem.getNickName())) {
                    name = movieCommentItem.getAccount();
                } else {
                    name = movieCommentItem.getNickName();
                }
                if (TextUtils.isEmpty(name)) {
                    name = "未知";
                }

                replyEditText.setHint("回复" + name + "：");
				replyingToComment = true;
                replyEditText.requestFocus();

                CommonUtils.showSoftInput(CommentDetailsActivity.this);
            }
        }
    }
    
	/**
	 * Asks for confirmation; only the confirm button sends the delete, and it passes `what`
	 * through so handleResponse knows whether the main comment or a reply was removed.
	 */
	private void confirmDeleteComment(final String commentId, final int what) {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);

		dialog.showMessage("删除此条评论？");

		dialog.setButtonStyle(0);

		dialog.setConfirmButton(R.string.button_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
                requestDeleteComment(commentId, what);
			}
		});
		dialog.setCancelButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
	}
	
	/**
	 * Same confirmation flow as for comments, but the confirm button calls the dynamic delete
	 * endpoint.
	 */
	private void confirmDeleteDynamic(final String dynamicId) {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);

		dialog.showMessage("删除此条动态？");

		dialog.setButtonStyle(0);

		dialog.setConfirmButton(R.string.button_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				
				requestDeleteDynamic(dynamicId);
			}
		});
		dialog.setCancelButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
	}
	
	/**
	 * Shows a small report menu next to the dot. Tapping report closes it and, once the user is
	 * logged in, reports the comment's author (userId from bindComment) with an access code by
	 * type: "5" for shows, "3" for dynamics, and "4" for movies and any other type.
	 */
	private void showReportPopup(View view, final MovieCommentItem movieCommentItem) {
		View popMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_report, null);
		
		int popWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.dimen_60);
		int popHeight = mContext.getResources().getDimensionPixelSize(
				R.dimen.dimen_50);
		
		final PopupWindow popupWindow = new PopupWindow(popMenuView, popWidth, popHeight);
		
		ImageView report = (ImageView) popMenuView.findViewById(R.id.iv_report);
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (!isNeedLogin()) {
					reportIcon.setVisibility(View.INVISIBLE);
					String reportAccess = "4";
					if (commentType.equals("2")) {
						reportAccess = "5";
					} else if (commentType.equals("3")) {
						reportAccess = "3";
					}
					requestReport(userId, reportAccess, movieCommentItem.getId());
				}
			}
		});
		
		// A background drawable is set so that, together with the outside-touchable flag, taps
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow
				.setAnimationStyle(R.style.movie_show_status_style);
		// 显示Pop-up Window到屏幕特定位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Places the popup to the left of the anchor at the anchor's screen height. For example,
		// an anchor at x 900 with a popup 120 px wide puts its left edge at x 780.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
				location[1]);
	}
    
    /**
     * Fills the header from the loaded comment and replaces the reply rows. It is called on every
     * successful detail load, so it also resets reply targeting and re-reads the like state from
     * the server.
     */
    private void bindComment(final MovieCommentItem movieComment,
                             final ArrayList<MovieCommentItem> movieCommentChilds) {
        // After each load a reply goes to the main comment again until a reply row is tapped.
        replyTargetId = replyCommentId = movieComment.getId();
        replyingToComment = false;

        userId = movieComment.getUserId();
        
        // Any type other than "1", "2" or "3" keeps the previous targetId.
        if (commentType.equals("1")) {
            targetId = movieComment.getFilmId();
        } else if (commentType.equals("2")) {
            targetId = movieComment.getShowId();
        } else if (commentType.equals("3")) {
            targetId = movieComment.getId();
        }

        // The edit button becomes usable only once the data the edit screen needs has been loaded.
        if (isMyComment) {
            rightButton.setEnabled(true);
        }

        avatarView.setRound(false);
        avatarView.setRadius(0f);

        final MovieCommentItem movieCommentItem = movieComment;

        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PeopleMainActivity.start(mContext, movieCommentItem.getUserId());
            }
        });

        imageFetcher.loadImage(movieComment.getAvatar(), avatarView, R.drawable.default_avatar);
        
        // Display name falls back from nickname to account, then to "未知" when both are empty.
        String name = "";
        if (TextUtils.isEmpty(movieComment.getNickName())) {
        	name = movieComment.getAccount();
        } else {
    		name = movieComment.getNickName();
        }
        if (TextUtils.isEmpty(name)) {
        	name = "未知";
        }
        nameView.setText(name);

        //点击部分文本
		contentView.setMovementMethod(TextViewFixTouchConsume.LinkTouchMethod.sharedInstance());
        // Without a topic the text is plain. The body is the comment, or the dynamic text when the
        // comment is empty.
        if(TextUtils.isEmpty(movieComment.getTopicName())){
			contentView.setText(TextUtils.isEmpty(movieComment.getComment()) ? movieComment
					.getDynamic() : movieComment.getComment());
		}else{
			String preText = "#"+movieComment.getTopicName()+"#";
			SpannableString string = new SpannableString(preText+(TextUtils.isEmpty(movieComment.getComment()) ? movieComment
					.getDynamic() : movieComment.getComment()));
			// Only the "#topic#" prefix is clickable. For a topic "abc" the prefix is "#abc#", so
			// the span covers characters 0 to 5.
			int preLength = preText.length();
			View.OnClickListener l = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CommentDetailsActivity.this,TopicDynamicActivity.class);
					TopicInfo topicInfo = new TopicInfo();
					topicInfo.setTopicId(movieComment.getTopicId());
					topicInfo.setTopicName(movieComment.getTopicName());
					intent.putExtra("topicInfo", topicInfo);
					intent.putExtra("title", movieComment.getTopicName());
					intent.putExtra("type", 5);
					startActivity(intent);
				}
			};
			ClickSpan clickspan = new ClickSpan(l);
			string.setSpan(clickspan,0,preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.setText(string);
		}
        
        timeView.setText(ViewInitHelper.getFormatTimeForDynamic(movieComment
                .getCreateTime()));

		// Unparsable stored coordinates become 0. The distance is cut to an int before it is
		// formatted.
		distanceView.setText(CommonUtils.formatDistance((int) CommonUtils.getDistance(
				LocationUtil.location.latitude,
				LocationUtil.location.longitude, ViewInitHelper
						.getDoubleFromString(movieComment.getLatitude(), 0),
				ViewInitHelper.getDoubleFromString(
						movieComment.getLongitude(), 0))));

        if ("1".equals(commentType)) {
        	// Star values run at twice the bar's scale; a stored 8 shows as 4.0 stars.
        	ratingBar.setRating(movieComment.getStarNum() / 2.0f);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.INVISIBLE);
        }

        // Dynamics show a gender and age badge in place of the plain gender icon. Only "m" changes
        // the badge's background and icon; any other value keeps what the layout already has.
        if ("3".equals(commentType)) {
            genderIcon.setVisibility(View.GONE);
            genderLayout.setVisibility(View.VISIBLE);
            if ("m".equals(movieComment.getGender()))
            {
                genderLayout.setBackgroundResource(R.drawable.bg_boy);
                genderImage.setImageResource(R.drawable.icon_boy);
            }
            ageView.setText("" + CommonUtils.getAge(movieComment.getBirthday()));
        }
        
        // Kept for the edit screen opened by the title bar's right button.
        this.starNum = movieComment.getStarNum();
        this.commentText = movieComment.getComment();
        // The pictures go to it as checked photos: shown from their url and sent back by
        // reference, not uploaded again.
        this.photos = new ArrayList<Photo>();
        if (movieComment.getPictureUrl() != null) {
            for (CommentPicture picture : movieComment.getPictureUrl()) {
                Photo photo = new Photo(null, null, picture.getUrl());
                photo.setChecked(true);
                photo.setThumbnailPath(picture.getUrl());
                photo.setOriginalPath(picture.getUrl());
                photos.add(photo);
            }
        }

        readTimesView.setText("" + movieComment.getReadNum());
        commentTimesView.setText("" + movieComment.getCommentNum());
        collectionTimesView.setText("" + movieComment.getThumbNum());

        // For movie and show comments the gender icon is hidden when the gender is empty, and
        // otherwise shows female for "f" and male for any other value.
        if (commentType.equals("1") || commentType.equals("2")) {
            if (TextUtils.isEmpty(movieComment.getGender())) {
                genderIcon.setVisibility(View.GONE);
            } else {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource("f".equals(movieComment.getGender()) ? R.drawable.icon_female : R.drawable.icon_male);
            }
        }

        // Film card: poster, name, director and actors, and a tap that opens the movie detail
        // screen with the film id and name.
        final FileInfo filmInfo = movieComment.getFilmInfo();

        if (filmInfo != null) {
            filmLayout.setVisibility(View.VISIBLE);

            filmPosterView.setImageUrl(filmInfo.getImgUrl(), QBaoApplication.getInstance().getImageLoader());
            filmNameView.setText(filmInfo.getFilmName());
            directorView.setText("导演：" + filmInfo.getDirector());
            actorView.setText("主演：" + filmInfo.getActor());

            filmLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MovieItem movieItem = new MovieItem();
                    movieItem.setFilmId(filmInfo.getFilmId());
                    movieItem.setFilmName(filmInfo.getFilmName());

                    Intent intent = new Intent(CommentDetailsActivity.this, MovieDetailActivity.class);

                    intent.putExtra("data", movieItem);

                    startActivity(intent);
                }
            });
        }

        // When a comment carries both film and show info, the show is bound second, so its texts,
        // image and tap action replace the film's. The card is hidden only when both are missing.
        final ShowInfo show = movieComment.getShow();

        if (show == null) {
            if (filmInfo == null) {
                filmLayout.setVisibility(View.GONE);
            }
        } else {
            filmLayout.setVisibility(View.VISIBLE);

            filmPosterView.setImageUrl(show.getImg(), QBaoApplication.getInstance().getImageLoader());
            filmNameView.setText(show.getShowName());
            directorView.setText("时间：" + CommonUtils.formatDate(show.getPlayTime()));
            actorView.setText("场馆：" + show.getVenue());

            filmLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ConcertDetailActivity.class);
                    intent.putExtra("concert_id", show.getShowId());
                    mContext.startActivity(intent);
                }
            });
        }
        
        // The like button's icon follows the server state: 0 shows the empty icon and any other
        // value shows the filled one.
        this.thumbUpState = movieComment.getIsThumbUped();
		collectionIcon
				.setImageResource(thumbUpState == 0 ? R.drawable.icon_uncollection
						: R.drawable.icon_collectioned);
		
		collectionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isNeedLogin()) {
					if (thumbUpState == 1) {
						// The like endpoints take type "2" for dynamics and "1" for movie and show
						// comments.
						requestCancelThumbUp(movieComment.getId(),
								commentType.equals("3") ? "2" : "1");
					} else {
						requestThumbUp(movieComment.getId(),
								commentType.equals("3") ? "2" : "1");
					}
				}
			}
		});

		dotView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                showReportPopup(dotView, movieComment);
            }
        });

        // 点赞列表
        List<ThumbUpUsers> thumbUpUserInfos = movieComment.getThumbUpUserInfos();
        // Joins the liker names with " , ", using a nickname or else the username; for example two
        // likers A and B give "A , B". An empty or missing list clears the text but leaves
        // likersLayout's visibility unchanged.
        if (thumbUpUserInfos != null && thumbUpUserInfos.size() > 0) {
            likersLayout.setVisibility(View.VISIBLE);
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < thumbUpUserInfos.size(); i++) {
                ThumbUpUsers userInfo = thumbUpUserInfos.get(i);
                sBuilder.append(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getUsername() : userInfo.getNickName());
                if (i != thumbUpUserInfos.size() - 1) {
                    sBuilder.append(" , ");
                }
            }
            likersView.setText(sBuilder.toString());
        } else {
            likersView.setText("");
        }

        // A null picture list hides the picture area. Otherwise the grid is rebuilt with a fresh
        // adapter on each load.
        List<CommentPicture> urls = movieComment.getPictureUrl();
        NetworkImageView[] iv_img = { image1, image2, image3, image4 };
        if (urls != null) {
			final int picSize = urls.size();
			if (picSize == 0) {
				picsLayout.setVisibility(View.GONE);
			} else {
				picsLayout.setVisibility(View.VISIBLE);
			}
			updatePicGrid(picSize);
			picGrid.setAdapter(new CommonAdapter<CommentPicture>(mContext, urls,
					R.layout.comment_pic_item) {

				@Override
				public void convert(ViewHolder holder, CommentPicture courtesyCard,
						int position) {
					SquareImageView imageView = (SquareImageView) holder.getView(R.id.siv_pic);
					imageView.setDefaultImageResId(R.drawable.movieposter_default);
					String url = courtesyCard.getThumbnail();
					if(TextUtils.isEmpty(url))
						url = courtesyCard.getThumbnailsUrl();
					if(TextUtils.isEmpty(url))
						url = courtesyCard.getThumnailUrl();
					// A single picture loads its full url. Several pictures load a thumbnail,
					// trying three thumbnail getters in turn until one is non-empty.
					imageView.setImageUrl(picSize == 1 ? courtesyCard.getUrl() : url, QBaoApplication.getInstance().getImageLoader());
				}
			});
			
			// Opens the album at the tapped index with all of the comment's full-size pictures.
			picGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int item,
						long id) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1027);
					
					Intent photoIntent = new Intent(mContext,
							PhotoAlbumActivity.class);
					photoIntent.putExtra("index", item);
					photoIntent.putExtra("isComment", true);
					photoIntent.putExtra("data", toPhotoItems(movieComment));
					mContext.startActivity(photoIntent);
				}
			});
		} else
			picsLayout.setVisibility(View.GONE);

        // A null reply list is treated like an empty one.
        if (movieCommentChilds != null) {
            if (movieCommentChilds.size() == 0) {
                // An empty reply list leaves a single blank item instead of an empty list. This
                // keeps the adapter non-empty, so the ListView does not swap the whole list,
                // header included, for the empty view. setHidden(true) then collapses that row to
                // GONE.
                comments.clear();
                comments.add(new MovieCommentItem());
                adapter.setHidden(true);
            } else {
                comments.clear();
                // Non-empty replies, already merged with earlier pages by handleResponse, replace
                // the list and make the rows visible again.
                comments.addAll(movieCommentChilds);
                adapter.setHidden(false);
            }
        } else {
            comments.clear();
            comments.add(new MovieCommentItem());
            adapter.setHidden(true);
        }

        // Redraws the rows after the shared list and the hidden flag have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires refresh, title bar, empty view, header and row actions, then registers for EventBus
     * events. It must run after initView has found the views, since every listener here uses them.
     */
    public void setListeners() {
        OnRefreshListener2<ListView> onListener = new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for the first page of replies again; pull-up for the page after
                // the last one loaded, which handleResponse adds after the replies held.
                pageIndex = 1;
                requestComments(commentsWhat);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Asks for pageIndex as it stands, which the last successful load has already
                // moved to the next page.
                requestComments(commentsWhat);
            }
        };

        pullToRefreshList.setOnRefreshListener(onListener);

        titleBarLayout.setOnMainLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarLayout.setOnMainRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

				// Integer.valueOf throws NumberFormatException for a non-numeric commentType. Only
				// types 4 and 5 record a statistics event here.
				switch (Integer.valueOf(commentType)) {
					case 4:
						StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1193);
						break;

					case 5:
						StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1205);
						break;
					default:
						break;
				}

                // Opens the edit screen with the id, the type and the pictures, stars and text
                // saved by the last bindComment.
                SendCommentActivity.startEditComment(CommentDetailsActivity.this, commentId, commentType,
                        photos, starNum, commentText);
            }
        });

        emptyView.setButtonClickListener(new ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int networkState) {
                // The retry button switches the list to pull-from-start before triggering the
                // refresh.
                pullToRefreshList.setCurrentMode(Mode.PULL_FROM_START);
                pullToRefreshList.setRefreshing();
            }
        });

        replyIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header's reply icon points the reply back at the main comment. It clears
                // replyingToComment.
                replyCommentId = replyTargetId;
                replyingToComment = false;

                // A hint without a name marks a reply to the main comment.
                replyEditText.setHint("回复：");
                replyEditText.requestFocus();

                CommonUtils.showSoftInput(CommentDetailsActivity.this);
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting requires a logged-in user; a dynamic goes through the dynamic
				// confirmation, and every other type through the comment confirmation with
				// deleteCommentWhat.
				if (!isNeedLogin()) {

					switch (Integer.valueOf(commentType)) {
						case 3:
							StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1181);
							break;

						case 4:
							StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1192);
							break;

						case 5:
							StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1204);
							break;
					}
					
					if (commentType.equals("3")) {
						confirmDeleteDynamic(commentId);
					} else {
						confirmDeleteComment(commentId, deleteCommentWhat);
					}
				}
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until the user is logged in and bindComment has set a reply
				// target; text that is empty or only whitespace shows a prompt instead.
				if (!isNeedLogin() && !TextUtils.isEmpty(replyCommentId)) {
					if (!TextUtils.isEmpty(replyEditText.getText())
							&& !TextUtils.isEmpty(replyEditText.getText()
									.toString().trim())) {
						switch (Integer.valueOf(commentType)) {
							case 3:
								StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1180);
								break;

							case 4:
								StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1191);
								break;

							case 5:
								StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1203);
								break;
						}

						String info = replyEditText.getText().toString();
						// The input is cleared before the request, so a failed send loses the
						// typed text; the success path clears it again.
						replyEditText.setText("");
						sendComment(info);
					} else {
						CommonUtils.showToast("请输入回复内容");
					}
				}
			}
		});

        // The activity itself handles row taps through onItemClick.
        listView.setOnItemClickListener(this);
        
        EventBus.getDefault().register(this);
    }
	
	/**
	 * Lets a plain View.OnClickListener act as a text span: span clicks are forwarded to it, and
	 * the span is drawn in the link color without an underline.
	 */
	class ClickSpan extends ClickableSpan implements
			android.view.View.OnClickListener {

		private final OnClickListener listener;

		public ClickSpan(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			listener.onClick(view);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color.color_2393f9));
			ds.setUnderlineText(false);
		}
	}
    
    /**
     * Records a statistics event for types 3, 4 and 5, then posts the like with the media id and
     * the like type; the result comes back under thumbUpWhat with a ThumbUpModel.
     */
    public void requestThumbUp(String mediaId, String thumbUpType) {
        switch (Integer.valueOf(commentType)) {
			case 3:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1179);
				break;

			case 4:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1190);
				break;

			case 5:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1202);
				break;
		}

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.thumbCommentUrl,
                getSuccessListener(thumbUpWhat, ThumbUpModel.class),
                getErrorListener(thumbUpWhat));
        request.addParam("id", mediaId);
        request.addParam("type", thumbUpType);
        executeRequest(request);
    }
    
    /**
     * Records a statistics event by type, then files a report with a fixed reportType of "-1", the
     * given access code, the reported user and the content id; the tip in the response is shown as
     * a toast.
     */
    public void requestReport(String reportUserId, String reportAccess, String reportContentId) {
		switch (Integer.valueOf(commentType)) {
			case 3:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1178);
				break;

			case 4:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1189);
				break;

			case 5:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1201);
				break;
		}

		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.addReportUrl,
				getSuccessListener(reportWhat, AddReportModel.class),
				getErrorListener(reportWhat));
		request.addParam("reportUserId", reportUserId);
		request.addParam("reportType", "-1");
		request.addParam("reportAccess", reportAccess);
		request.addParam("reportContentId", reportContentId);
		executeRequest(request);
	}
	
	/**
	 * Uses the same statistics events as requestThumbUp, but posts to the cancel endpoint and is
	 * answered under cancelThumbUpWhat.
	 */
	public void requestCancelThumbUp(String mediaId, String thumbUpType) {
		switch (Integer.valueOf(commentType)) {
			case 3:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1179);
				break;

			case 4:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1190);
				break;

			case 5:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1202);
				break;
		}

		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.cancelThumbUrl,
				getSuccessListener(cancelThumbUpWhat, ThumbUpModel.class),
				getErrorListener(cancelThumbUpWhat));
		request.addParam("id", mediaId);
		request.addParam("type", thumbUpType);
		executeRequest(request);
	}

    /**
     * Renders the reply rows from the list it shares with the activity. The hidden flag applies to
     * every row at once, which is how the single placeholder row is collapsed.
     */
    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private Activity activity;

        private List<MovieCommentItem> comments = null;

        private ImageFetcher imageFetcher;

        private boolean hidden;

        /**
         * Takes effect when rows are next bound, so callers follow it with notifyDataSetChanged,
         * as bindComment does.
         */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public CommentAdapter(Activity activity, List<MovieCommentItem> comments) {
            this.activity = activity;
            this.comments = comments;
            // A separate image fetcher for reply avatars, initialised with the hosting activity.
            imageFetcher = new ImageFetcher(activity);
            imageFetcher.init(activity);
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the list has no stable ids.
            return position;
        }

        /**
         * Reuses the recycled row and its holder when one is given. Visibility is set on every
         * call because a recycled row may have been collapsed to GONE for the placeholder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.comment_details, null);
                viewHolder = new CommentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CommentViewHolder) convertView.getTag();
            }

            bindView(position, viewHolder);

            convertView.setVisibility(View.VISIBLE);

            if (hidden) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Binds one reply: avatar with a tap to the author's profile, display name, text, time,
         * and either a reply or a delete action depending on whether the current user wrote it.
         */
        private void bindView(int position, CommentViewHolder viewHolder) {
            final MovieCommentItem movieComment = comments.get(position);

            viewHolder.avatarView.setRound(false);
            viewHolder.avatarView.setRadius(0f);

            viewHolder.avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    PeopleMainActivity.start(activity, movieComment
                            .getUserId());
                }
            });

            imageFetcher.loadImage(movieComment.getAvatar(),
                    viewHolder.avatarView, R.drawable.default_avatar);
            
            String name = "";
            if (TextUtils.isEmpty(movieComment.getNickName())) {
            	name = movieComment.getAccount();
            } else {
        		name = movieComment.getNickName();
            }
            if (TextUtils.isEmpty(name)) {
            	name = "未知";
            }
            viewHolder.nameView.setText(name);

            // A reply to another reply shows as "回复" plus that user's name plus the text, in grey,
            // blue and grey at size 14. The nickname is preferred over the user name when it is
            // present.
            if (TextUtils.isEmpty(movieComment.getCommentUserName())) {
                viewHolder.contentView.setText(movieComment.getComment());
            } else {
                String fromName = movieComment.getCommentUserName();
                if (!TextUtils.isEmpty(movieComment.getCommentNickName())) {
                	fromName = movieComment.getCommentNickName();
                }

                ViewInitHelper.initTextViewWithSpannableString(
                		viewHolder.contentView, new String[] {
                                "回复", fromName + "：", movieComment.getComment() },
                                new String[] { String.valueOf(Color.parseColor("#999999")),
                                String.valueOf(Color.parseColor("#0090ff")),
                                String.valueOf(Color.parseColor("#999999")) },
                                new String[] { "14", "14", "14" });
            }

            viewHolder.timeView.setText(ViewInitHelper
                    .getFormatTimeForDynamic(movieComment.getCreateTime()));

            // Captured so that the reply tap can show the same fallback name in the input hint.
            final String nameForReply = name;
            // Makes this reply the target of the next send and marks replyingToComment, so
            // dynamics also send its id.
            viewHolder.replyLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    replyCommentId = movieComment.getId();

                    replyEditText.setHint("回复" + nameForReply + "：");
                    replyingToComment = true;
                    replyEditText.requestFocus();

                    CommonUtils.showSoftInput(CommentDetailsActivity.this);

                }
            });

            // Goes straight to the delete confirmation; the list reloads on success through
            // deleteReplyWhat.
            viewHolder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDeleteComment(movieComment.getId(),
							deleteReplyWhat);
				}
			});

            // The user's own replies show delete in place of reply.
            if (movieComment.getUserId().equals(
					new LoginSuccessInfo().getUserId())) {
				viewHolder.replyLayout.setVisibility(View.GONE);
				viewHolder.deleteView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.deleteView.setVisibility(View.GONE);
			}
        }

        /**
         * Holds the row's child views so that recycled rows skip repeated findViewById calls.
         */
        private class CommentViewHolder {
            private RecyclingImageView avatarView;

            private TextView nameView;

            private TextView contentView;

            private TextView timeView;

            private RelativeLayout replyLayout;
            
            private TextView deleteView;

            public CommentViewHolder(View convertView) {
                avatarView = (RecyclingImageView) convertView
                        .findViewById(R.id.riv_head_img);
                nameView = (TextView) convertView.findViewById(R.id.tv_name);
                contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
                timeView = (TextView) convertView.findViewById(R.id.tv_time);
                replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
                deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
            }
        }
    }
}
