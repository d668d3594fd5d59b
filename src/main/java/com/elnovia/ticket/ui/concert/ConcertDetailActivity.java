/*
 * Shows one concert's detail screen: it fetches the concert detail and the first page of its
 * comments, binds them into views, and lets the user switch between introduction, notes and
 * comment tabs, follow or unfollow, share, dial the venue, open a map, or go on to seat or price
 * selection. Each request is sent through executeRequest with a message code, and its reply comes
 * back to handleResponse or handleResponseError, which dispatch on msg.what. concertInfo and
 * myCommentId are shared state: responses write them and click handlers read them. initView must
 * run first because it finds the views, reads the concert id, binds listeners, registers with
 * EventBus and then posts the first loads; onDestroy unregisters. While scrolling, the tab strip
 * moves between a middle container and a pinned top container once the scroll passes
 * scrollThreshold.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentModel;
import com.elnovia.ticket.model.eventbus.CommentReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.dynamic.CommentAction;
import com.elnovia.ticket.ui.dynamic.DynamicAction;
import com.elnovia.ticket.ui.dynamic.DynamicActionListener;
import com.elnovia.ticket.ui.dynamic.DynamicAdapter;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;
import com.elnovia.ticket.ui.movie.MovieCommentActivity;
import com.elnovia.ticket.ui.movie.SendCommentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.MovieScrollView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.tagflowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConcertDetailActivity extends BaseActivity implements View.OnClickListener, DynamicActionListener, MovieScrollView.OnScrollListener {


    private TextView introText;
    private WebView introWebView;
    private LinearLayout operationArea;
    private TextView pickupSeatButton;
    private TextView buyNowButton;
    private LinearLayout telLayout;

    private LinearLayout addressLayout;

    private LinearLayout introduceLayout;
    private LinearLayout informationLayout;
    private ImageView introduceSelector;
    private ImageView informationSelector;
    private TextView introduceTab;
    private TextView informationTab;
    private LinearLayout couponLayout;
    private TextView couponName;
    private TextView realNameTip;
    private TextView realNameLabel;
    private FlowLayout tagFlowLayout;

    /**
     * Scroll offset at which the tab strip is pinned to the top. It is computed in
     * onWindowFocusChanged and stays 0 until the window first gains focus, so until then any
     * scrollY of 0 or more pins the strip.
     */
    private int scrollThreshold;


    /**
     * Id of the current user's own comment on this concert, taken from each comment response. When
     * it is empty, the send button opens a new comment; otherwise it opens this comment. Item
     * clicks also compare against it to tell the detail screen whether the comment is the user's
     * own.
     */
    private String myCommentId;

    /**
     * Read from the "concert_id" extra. It is sent as the id, showId or filmShowDynamicId
     * parameter of each request and is stamped onto concertInfo after a detail response.
     */
    private String concertId;


    private PullToRefreshScrollView scrollContainer;

    private ListView commentListView;

    private LinearLayout commentLayout;

    private TextView sendCommentButton;
    private TextView commentTab;
    private ImageView commentSelector;
    private LinearLayout commentListLayout;
    private TextView moreCommentButton;

    private LinearLayout tabLayout;

    /**
     * topSendLayout and middleSendLayout hold tabLayout alternately. onScrolled moves it between
     * them and leaves a same-sized placeholder in the middle container while it is pinned.
     */
    private LinearLayout topSendLayout;
    private LinearLayout middleSendLayout;
    /**
     * Only its bottom edge is used, as the base of scrollThreshold.
     */
    private View justView;

    private NetworkImageView concertImage;
    private ImageView statusImage;
    private ImageView seatImage;
    private TextView concertName;
    private TextView concertTime;
    private TextView priceText;
    private TextView seatViewButton;
    private TextView venueText;
    private TextView venueAddrText;
    private TextView telText;

    /**
     * Passed to SendCommentActivity. A RESULT_OK reply with the matching value 20006 makes
     * onActivityResult reload both the detail and the comments.
     */
    private final int requestCode = 20006;


    private DynamicAdapter commentAdapter;
    /**
     * Backing list handed to commentAdapter through setData. It is mutated in place and followed
     * by notifyDataSetChanged so the adapter keeps seeing the same list. showComments caps it at
     * 10 entries, and item-click positions index into it.
     */
    private List<BaseDynamic> dynamicList = new ArrayList<BaseDynamic>();

    /**
     * Message codes that route replies in handleResponse and handleResponseError. Comment requests
     * use the separate code 8194.
     */
    private final int concertInfoWhat = 1;
    private final int followWhat = 2;
    private final int unfollowWhat = 3;
    /**
     * Starts as an empty object rather than null. A detail response replaces it with whatever data
     * that response carries, which may be null, so the handlers check it before use.
     */
    private ConcertDetailInfo concertInfo = new ConcertDetailInfo(); // 动产演唱会对象

    /**
     * A CommentAction built in initView with this activity passed for both arguments. Each
     * successful response goes to its handleMessage before this activity's own switch.
     */
    private DynamicAction responseHelper;

    /**
     * Set as the comment list's empty view. Its state is set to 2 when a comment reply has no
     * items or the comment request fails.
     */
    private EmptyViewLayout emptyLayout = null;

    /**
     * The extra key must match the one readConcertId reads, or concertId stays null and every
     * request goes out without an id.
     */
    public static void start(Context acitvity, String concertId) {
        Intent intent = new Intent();
        intent.setClass(acitvity, ConcertDetailActivity.class);
        intent.putExtra("concert_id", concertId);
        acitvity.startActivity(intent);
    }

    /**
     * Replaces the list contents with at most the first 10 items: 25 incoming items leave 10, 4
     * leave 4, and an empty list just clears it. It clears and refills the same list instead of
     * assigning a new one, because the adapter holds a reference to this list.
     */
    private void showComments(ArrayList<? extends BaseDynamic> list) {
        dynamicList.clear();
        // Takes the smaller of the incoming size and 10, which matches the pageNum of 10 requested
        // in loadComments.
        int size = list.size() < 10 ? list.size() : 10;
        for (int i = 0; i < size; i++) {
            dynamicList.add(list.get(i));
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void readConcertId() {
        concertId = getIntent().getStringExtra("concert_id");
    }

    /**
     * Must run after initView has found every view, since it dereferences them all. Plain clicks
     * are routed to onClick, which switches on the view id, and scroll events go to onScrolled.
     */
    private void bindListeners() {
        scrollContainer.setOnScrollListener(this);
        seatViewButton.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        commentSelector.setOnClickListener(this);
        introduceLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        pickupSeatButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        moreCommentButton.setOnClickListener(this);

        // Builds share content from the current concertInfo: title, play time and image. When the
        // concert has no share URL it falls back to a fixed URL, and the popup is anchored on the
        // scroll container.
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (concertInfo != null) {
                    ShareContentInfo info = new ShareContentInfo();
                    info.setTitle(concertInfo.getTitle());
                    info.setContent(concertInfo.getPlayTime());
                    info.setImg(concertInfo.getImg());
                    info.setUrl(TextUtils.isEmpty(concertInfo.getShareUrl()) ? "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653" : concertInfo.getShareUrl());
                    SharePopup popup = new SharePopup(ConcertDetailActivity.this, info);
                    popup.show(scrollContainer);
                }
            }
        });

        // Picks follow or unfollow from the cached isFollowed flag. The flag and the icon change
        // only when the server reports success, in handleResponse.
        titleBarLayout.setOnViceRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (concertInfo != null) {
                    if (concertInfo.isFollowed()) {
                        unfollowConcert();
                    } else {
                        followConcert();
                    }
                }
            }
        });

        // Opens the comment at the tapped position. The last argument is true only when that
        // comment's id equals myCommentId.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1200);
                CommentDetailsActivity.start(mContext, dynamicList.get(position).getId(), "2", dynamicList.get(position).getId().equals(myCommentId));

            }
        });
        // Lets onEventMainThread receive CommentReflushEvent. It is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Requests page 1 with 10 comments of type "2" for this concert. The code 8194 makes the reply
     * land in the comment branches of handleResponse or handleResponseError, and both of those
     * hide the waiting dialog shown here.
     */
    private void loadComments() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.commentsByTypeUrl,
                getSuccessListener(8194, CommentModel.class),
                getErrorListener(8194));
        request.addParam("filmShowDynamicId", concertId);
        request.addParam("commentType", "2");
        request.addParam("pageIndex", "1");
        request.addParam("pageNum", "10");
        executeRequest(request);

    }

    /**
     * Used when the detail request fails, so no buy or seat action stays reachable without concert
     * data.
     */
    private void hideOperationArea() {
        operationArea.setVisibility(View.GONE);
        pickupSeatButton.setEnabled(false);
    }

    /**
     * Prefers the web page when an intro URL exists and otherwise shows the plain intro text.
     * Exactly one of the two views is visible afterwards.
     */
    private void showIntro() {
        String url = concertInfo.getIntroUrl();
        if (TextUtils.isEmpty(url)) {
            introText.setVisibility(View.VISIBLE);
            introWebView.setVisibility(View.GONE);
            introText.setText(concertInfo.getIntro());
        } else {
            introText.setVisibility(View.GONE);
            introWebView.setVisibility(View.VISIBLE);
            introWebView.loadUrl(url);
        }
    }

    /**
     * Call only with a non-null concertInfo. It fills the header, contact and intro views, then
     * sets the sale state, price, coupon row, follow icon and real-name notice, and finally
     * selects the introduction tab.
     */
    private void bindConcertInfo() {
        titleBarLayout.setDefaultMiddleText(concertInfo.getTypeName(), getResources().getColor(R.color.color_525252));
        concertImage.setImageUrl(concertInfo.getImg(), QBaoApplication.getInstance().getImageLoader());
        concertName.setText(concertInfo.getTitle());
        concertTime.setText(concertInfo.getPlayTime());
        venueText.setText(concertInfo.getVenue());
        venueAddrText.setText(concertInfo.getVenueAddr());
        telText.setText(concertInfo.getPhoneNo());
        showIntro();

        // sell status
        statusImage.setVisibility(View.VISIBLE);
        operationArea.setVisibility(View.VISIBLE);
        // Sale status 0 to 3 picks the badge and the pickup button's label and enabled state. Any
        // other value leaves them as they were. For example, status 1 with seat-area support but
        // no price-area support shows the pickup button and seat image and hides the buy-now
        // button.
        switch (concertInfo.getSaleStatus()) {
            case 0:// on sale soon
                statusImage.setImageResource(R.drawable.concert_sale_soon);
                pickupSeatButton.setEnabled(false);
                pickupSeatButton.setText(R.string.str_on_sale_soon);
                break;
            case 1:// on sale
                statusImage.setImageResource(R.drawable.concert_on_sale);
                priceText.setText(ViewInitHelper.getConcertPriceArea(concertInfo.getPrice()));
                pickupSeatButton.setEnabled(true);
                pickupSeatButton.setText(R.string.str_pickup_seat_and_buy);
                if (concertInfo.isSupportSeatArea()) {
                    pickupSeatButton.setVisibility(View.VISIBLE);
                    seatImage.setVisibility(View.VISIBLE);
                } else {
                    pickupSeatButton.setVisibility(View.GONE);
                    seatImage.setVisibility(View.GONE);
                }
                if (concertInfo.isSupportPriceArea()) {
                    buyNowButton.setVisibility(View.VISIBLE);
                } else {
                    buyNowButton.setVisibility(View.GONE);
                }
                break;
            case 2:// expired
                statusImage.setImageResource(R.drawable.concert_overdue);
                pickupSeatButton.setEnabled(false);
                pickupSeatButton.setText(R.string.have_expire);
                break;
            case 3:// sold out
                statusImage.setImageResource(R.drawable.concert_sold_out);
                pickupSeatButton.setEnabled(false);
                pickupSeatButton.setText(R.string.str_concert_sold_out);
                break;
        }
        operationArea.setVisibility(View.VISIBLE);
        // price info
        if (!TextUtils.isEmpty(concertInfo.getPrice()) && !concertInfo.getPrice().equals("-1")) {
            priceText.setText(ViewInitHelper.getConcertPriceArea(concertInfo
                    .getPrice()));
        } else {
            priceText.setTextColor(getResources().getColor(
                    R.color.color_ffa229));
            priceText.setText(R.string.str_undetermined);
        }

        // The coupon row appears only when couponStatus is exactly 1.
        if (concertInfo.getCouponStatus() == 1) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
        }

        // Keeps the title-bar follow icon in step with the server's flag after each detail load.
        if (concertInfo.isFollowed()) {
            titleBarLayout.setDefaultRightViceContent(
                    R.drawable.icon_often_selected, TitleBarLayout.ContentType.IMAGE);
        } else {
            titleBarLayout.setDefaultRightViceContent(
                    R.drawable.icon_often_default, TitleBarLayout.ContentType.IMAGE);
        }

        // The real-name label and buy tip are shown only when isRealName is 1.
        if (concertInfo.getIsRealName() == 1) {
            realNameLabel.setVisibility(View.VISIBLE);
            realNameTip.setVisibility(View.VISIBLE);
            realNameTip.setText(concertInfo.getBuyTip());

        } else {
            realNameTip.setVisibility(View.GONE);
            realNameLabel.setVisibility(View.GONE);
        }
        // Runs the introduction tab's onClick branch, which calls showIntro again, scrolls to the
        // top and re-checks tab pinning. As a result, each detail load resets the screen to the
        // introduction tab.
        introduceLayout.performClick();
    }

    /**
     * 获取动产演唱会详情
     */
    public void loadConcertDetail() {
        // The reply arrives in handleResponse under concertInfoWhat. On failure,
        // handleResponseError hides the operation area.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.showInfoUrl,
                getSuccessListener(concertInfoWhat, ConcertDetailInfo.class),
                getErrorListener(concertInfoWhat));
        request.addParam("id", concertId);
        executeRequest(request);
    }

    /**
     * Pins the tab strip once the scroll reaches scrollThreshold and unpins it below. With a
     * threshold of 680, scrollY 700 pins it and 650 returns it to the middle. The parent checks
     * make repeated calls on the same side no-ops. removeAllViews detaches tabLayout from its old
     * parent before it is added to the new one, since adding a view that already has a parent
     * throws.
     */
    @Override
    public void onScrolled(int scrollY) {
        if (scrollY >= scrollThreshold) {
            if (tabLayout.getParent() != topSendLayout) {
                middleSendLayout.removeAllViews();

                // The placeholder takes tabLayout's measured size, so the content below does not
                // jump up by the strip's height while it is pinned.
                View view = new View(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = tabLayout.getWidth();
                params.height = tabLayout.getHeight();
                view.setLayoutParams(params);
                middleSendLayout.addView(view);

                topSendLayout.addView(tabLayout);
                // Raises the pinned strip above the scroll content, then raises the title bar
                // above the strip.
                topSendLayout.bringToFront();
                titleBarLayout.bringToFront();
            }
        } else {
            if (tabLayout.getParent() != middleSendLayout) {
                // Clearing the top container detaches tabLayout and clearing the middle container
                // removes the placeholder, so tabLayout can be added back to the middle container.
                topSendLayout.removeAllViews();
                middleSendLayout.removeAllViews();
                middleSendLayout.addView(tabLayout);
            }
        }

    }

    @Override
    public void onReportAdded(AddReportModel addReport) {
        // no-op
    }

    /**
     * Updates only the first item whose id matches, setting its liked flag to 1 or 0 from the
     * server's flag along with the new count. If nothing matches, the list is just redrawn
     * unchanged.
     */
    @Override
    public void onThumbUpSucceeded(ThumbUpModel newThumbUp) {
        for (BaseDynamic dynamic : dynamicList) {
            if (newThumbUp.getId().equals(dynamic.getId())) {
                dynamic.setIsThumbUped(newThumbUp.isThumbFlage() ? 1 : 0);
                dynamic.setThumbNum(newThumbUp.getThumbNum());
                break;
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 关注演唱会
     */
    public void followConcert() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.createFollowShowUrl,
                getSuccessListener(followWhat),
                getErrorListener(followWhat));
        request.addParam("showId", concertId);
        executeRequest(request);
    }

    /**
     * Mirror of the like update: a true cancel flag maps to 0 (not liked) and false maps to 1.
     */
    @Override
    public void onThumbUpCancelled(ThumbUpModel newThumbUp) {
        for (BaseDynamic dynamic : dynamicList) {
            if (newThumbUp.getId().equals(dynamic.getId())) {
                dynamic.setIsThumbUped(newThumbUp.isCancelThumbFlage() ? 0 : 1);
                dynamic.setThumbNum(newThumbUp.getThumbNum());
                break;
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 取消关注演唱会
     */
    public void unfollowConcert() {
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.deleteFollowShowUrl,
                getSuccessListener(unfollowWhat),
                getErrorListener(unfollowWhat));
        request.addParam("showId", concertId);
        executeRequest(request);
    }

    /**
     * A refresh reloads both the detail and the comments, so two waiting requests are in flight
     * together.
     */
    @Override
    public void onRefreshRequested() {
        loadConcertDetail();
        loadComments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.concert_detail1;
    }

    /**
     * Order matters: views are found first, then the id is read, then listeners are bound; the
     * first detail and comment loads run 500 ms later through a Handler on the calling thread.
     */
    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1103);
        scrollContainer = (PullToRefreshScrollView) findViewById(R.id.pts_concert_detail);

        // Sets the pull, release and refreshing labels for pulls from the start only.
        LoadingLayoutProxy loadingLayoutProxy = scrollContainer.getLoadingLayoutProxy();
        loadingLayoutProxy.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setReleaseLabel(getString(R.string.release_to_notifyDateChanged), PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.loading_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultBackground(getResources().getColor(
                R.color.transparent), false);
        titleBarLayout.setDefaultLeftMainContent(
                R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddleText("", getResources().getColor(
                R.color.color_525252));
        titleBarLayout.setDefaultRightMainContent(R.drawable.share,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightViceContent(
                R.drawable.icon_often_default, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setScrollHeight(40);
        titleBarLayout.setDefaultBackground(
                getResources().getColor(R.color.white), true);

        commentListView = (ListView) findViewById(R.id.comment_list);
        commentListView.setDivider(null);

        // The adapter is backed by dynamicList, which is set once here; later updates only mutate
        // that list.
        responseHelper = new CommentAction(this, this);
        commentAdapter = new DynamicAdapter(this, responseHelper);
        commentAdapter.setData(dynamicList);
        commentListView.setAdapter(commentAdapter);

        concertImage = (NetworkImageView) findViewById(R.id.niv_concert_img);
        concertImage.setDefaultImageResId(R.drawable.movieposter_default);
        seatImage = (ImageView) findViewById(R.id.iv_seat);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        telLayout = (LinearLayout) findViewById(R.id.ll_tel);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        introText = (TextView) findViewById(R.id.tv_description);
        introWebView = (WebView) findViewById(R.id.webView);
        // Enables JavaScript and DOM storage for the intro page, plus zoom, a wide viewport and
        // overview mode so the page is scaled to the view width, with single-column layout.
        introWebView.getSettings().setDomStorageEnabled(true);
        introWebView.getSettings().setJavaScriptEnabled(true);
        introWebView.getSettings().setBuiltInZoomControls(true);
        introWebView.getSettings().setSupportZoom(true);
        introWebView.getSettings().setUseWideViewPort(true);
        introWebView.getSettings().setLoadWithOverviewMode(true);
        introWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        introWebView.getSettings().setUseWideViewPort(true);
        concertName = (TextView) findViewById(R.id.tv_concert_name);
        concertTime = (TextView) findViewById(R.id.tv_concert_time);
        priceText = (TextView) findViewById(R.id.tv_price);
        seatViewButton = (TextView) findViewById(R.id.tv_seat_view);
        tagFlowLayout = (FlowLayout) findViewById(R.id.flowlayout_concert);
        realNameTip = (TextView) findViewById(R.id.concert_isReal_name);
        realNameLabel = (TextView) findViewById(R.id.tv_real_name);

        venueText = (TextView) findViewById(R.id.tv_address_main);
        venueAddrText = (TextView) findViewById(R.id.tv_address_vice);
        telText = (TextView) findViewById(R.id.tv_tel);

        operationArea = (LinearLayout) findViewById(R.id.ll_operation_area);
        pickupSeatButton = (TextView) findViewById(R.id.tv_pickup_seat);
        buyNowButton = (TextView) findViewById(R.id.tv_buy_now);


        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        sendCommentButton = (TextView) findViewById(R.id.tv_send_comment);
        commentTab = (TextView) findViewById(R.id.tv_comment);
        commentSelector = (ImageView) findViewById(R.id.iv_selector_comment);
        commentListLayout = (LinearLayout) findViewById(R.id.ll_comment_list);
        moreCommentButton = (TextView) findViewById(R.id.more_comment_tv);

        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        topSendLayout = (LinearLayout) findViewById(R.id.ll_top_send_comment);
        middleSendLayout = (LinearLayout) findViewById(R.id.ll_middle_send_comment);
        justView = findViewById(R.id.v_just_view);

        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        informationLayout = (LinearLayout) findViewById(R.id.ll_infomation);

        introduceSelector = (ImageView) findViewById(R.id.iv_selector_introduce);
        informationSelector = (ImageView) findViewById(R.id.iv_selector_infomation);
        introduceTab = (TextView) findViewById(R.id.tv_introduce);
        informationTab = (TextView) findViewById(R.id.tv_infomation);
        couponLayout = (LinearLayout) findViewById(R.id.ll_baoquan);
        couponName = (TextView) findViewById(R.id.tv_baoquan_name);
        emptyLayout = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        // The list shows emptyLayout whenever the adapter has no rows.
        commentListView.setEmptyView(emptyLayout);

        readConcertId();
        bindListeners();

        // Runs both first loads together. Each one shows the waiting dialog, and each reply hides
        // it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadConcertDetail();
                loadComments();
            }
        }, 500);


    }


    /**
     * Acts only on RESULT_OK. The send-comment request value 20006 reloads the detail and
     * comments. Every OK result is also passed to the Weibo SSO handler when one exists, so a
     * share login can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20006:
                    loadConcertDetail();
                    loadComments();
                    break;

                default:
                    break;
            }
            if (WeiboShare.ssoHandler != null) {
                WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

        }
    }

    /**
     * Hides the waiting dialog first. A failed result only shows the server's message. A
     * successful one goes to responseHelper and is then handled here by message code. msg.obj is
     * assumed to be a ResultObject.
     */
    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        if (!result.isSuccess()) {
            CommonUtils.showToast(result.getMessage());
        } else {
            responseHelper.handleMessage(msg);
            switch (msg.what) {
                case concertInfoWhat:
                    // A null payload leaves the screen unbound. Otherwise the id is stamped onto
                    // the object, so it travels with concertInfo when that is handed to the seat
                    // and price screens.
                    concertInfo = (ConcertDetailInfo) result.getData();
                    if (concertInfo != null) {
                        concertInfo.setId(concertId);
                        bindConcertInfo();
                    }
                    break;

                // Follow and unfollow success switch the icon, update the cached flag that the
                // toggle reads, and show a toast.
                case followWhat:
                    titleBarLayout.setDefaultRightViceContent(R.drawable.icon_often_selected, TitleBarLayout.ContentType.IMAGE);
                    concertInfo.setIsFollowed(true);
                    CommonUtils.showToast(R.string.str_attention_create_success);
                    break;

                case unfollowWhat:
                    titleBarLayout.setDefaultRightViceContent(R.drawable.icon_often_default, TitleBarLayout.ContentType.IMAGE);
                    concertInfo.setIsFollowed(false);
                    CommonUtils.showToast(R.string.str_attention_delete_success);
                    break;
                // The comment reply sets myCommentId and picks one of two fixed labels for the
                // send button. It also shows the total in the tab label and shows the more button
                // only when the total exceeds the 10 loaded: a total of 10 hides it and 11 shows
                // it.
                case 8194:
                    CommentModel commentModel = (CommentModel) result.getData();
                    int commentsCount = commentModel.getTotalNum();
                    myCommentId = commentModel.getMyCommentId();
                    if (TextUtils.isEmpty(myCommentId)) {
                        sendCommentButton.setText("\u53d1\u8868\u8bc4\u8bba");
                    } else {
                        sendCommentButton.setText("\u6211\u7684\u8bc4\u8bba");
                    }
                    commentTab.setText(getString(R.string.comment_str, commentsCount));

                    if (commentsCount > 10) {
                        moreCommentButton.setVisibility(View.VISIBLE);
                    } else {
                        moreCommentButton.setVisibility(View.GONE);
                    }
                    ArrayList<? extends BaseDynamic> list = commentModel.getList();

                    // A null or empty list puts emptyLayout in state 2 and clears the rows;
                    // otherwise showComments refills them. Either way the view then scrolls to the
                    // top.
                    if (null != list && list.size() > 0) {
                        showComments(list);
                    } else {
                        emptyLayout.setState(2);
                        dynamicList.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                    scrollContainer.getRefreshableView().smoothScrollTo(0, 0);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns true except for comment failures, which return whatever the base class returns. A
     * comment failure sets the empty state and clears the rows. Follow and unfollow failures only
     * hide the dialog. A detail failure, or any unknown code, hides the operation area.
     */
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        boolean handled = true;
        switch (msg.what) {
            case 8194:
                emptyLayout.setState(2);
                showComments(new ArrayList<BaseDynamic>());
                handled = super.handleResponseError(msg);
                break;
            case followWhat:
            case unfollowWhat:
                break;
            case concertInfoWhat:
            default:
                hideOperationArea();
                break;
        }
        return handled;
    }

    /**
     * Dispatches by view id. Each of the three tab branches selects its tab, swaps the visible
     * content, scrolls to the top, and after 100 ms re-runs onScrolled at the current scroll
     * position, so pinning matches the new content.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_seat_view:
                // Opens the seat image only when its URL is non-empty.
                if (concertInfo != null && !TextUtils.isEmpty(concertInfo.getSeatImg())) {
                    ThumbnailConcertSeatViewActivity.start(this, concertInfo.getSeatImg());
                }
                break;
            case R.id.ll_tel:
                if (null != concertInfo) {
                    if (TextUtils.isEmpty(concertInfo.getPhoneNo())) {
                        CommonUtils.showToast(R.string.str_invalidate_phone);
                    } else {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + concertInfo.getPhoneNo())));
                    }

                }
                break;
            case R.id.ll_address:
                if (concertInfo != null) {
                    // Needs both coordinates. They are parsed from strings and passed as latitude
                    // then longitude, along with the venue name, address and phone.
                    if (TextUtils.isEmpty(concertInfo.getVenueLongitude()) || TextUtils.isEmpty(concertInfo.getVenueLatitude())) {
                        CommonUtils.showToast(R.string.str_invalidate_gps);
                    } else {
                        QianbaoMapActivity.startCinemaLocation(this, Double.valueOf(concertInfo.getVenueLatitude()), Double.valueOf(concertInfo.getVenueLongitude()), concertInfo.getVenue(), concertInfo.getVenueAddr(), concertInfo.getPhoneNo());
                    }
                }
                break;
            case R.id.tv_pickup_seat:
                // Both purchase screens receive the whole concertInfo, including the id stamped in
                // handleResponse.
                ConcertAreaSelectActivity.start(this, concertInfo);
                break;

            case R.id.tv_buy_now:
                ConcertPriceSelectActivity.start(this, concertInfo);
                break;
            // Each tap on the comment tab also reloads the comments and shows the send button.
            case R.id.tv_comment:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onScrolled(scrollContainer.getScrollY());

                    }

                }, 100);
                informationSelector.setVisibility(View.INVISIBLE);
                introduceSelector.setVisibility(View.INVISIBLE);
                commentSelector.setVisibility(View.VISIBLE);
                sendCommentButton.setVisibility(View.VISIBLE);
                commentTab.setTextColor(getResources().getColor(R.color.color_ff3924));
                informationTab.setTextColor(getResources().getColor(R.color.color_525252));
                introduceTab.setTextColor(getResources().getColor(R.color.color_525252));
                introText.setVisibility(View.GONE);
                introWebView.setVisibility(View.GONE);
                commentListLayout.setVisibility(View.VISIBLE);
                scrollContainer.getRefreshableView().smoothScrollTo(0, 0);
                loadComments();
                break;
            // With no own comment, opens the new-comment screen under requestCode so a successful
            // post reloads this screen. Otherwise opens the user's comment, and the last argument
            // is true because myCommentId is non-empty here.
            case R.id.tv_send_comment:
                if (TextUtils.isEmpty(myCommentId)) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1194);
                    SendCommentActivity.startNewComment(this, requestCode, concertId, "2");
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1195);
                    CommentDetailsActivity.start(this, myCommentId, "2", !TextUtils.isEmpty(myCommentId));
                }
                break;
            // Redisplays the intro only when concertInfo exists; otherwise the intro views keep
            // their last state.
            case R.id.ll_introduce:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onScrolled(scrollContainer.getScrollY());

                    }

                }, 100);
                introduceSelector.setVisibility(View.VISIBLE);
                informationSelector.setVisibility(View.INVISIBLE);
                commentSelector.setVisibility(View.INVISIBLE);
                commentListLayout.setVisibility(View.GONE);
                sendCommentButton.setVisibility(View.INVISIBLE);
                if (concertInfo != null) {
                    showIntro();
                }
                introduceTab.setTextColor(getResources().getColor(R.color.color_ff3924));
                informationTab.setTextColor(getResources().getColor(R.color.color_525252));
                commentTab.setTextColor(getResources().getColor(R.color.color_525252));
                scrollContainer.getRefreshableView().smoothScrollTo(0, 0);
                break;
            // Reuses the intro text view to show the concert notes, and hides the web view.
            case R.id.ll_infomation:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onScrolled(scrollContainer.getScrollY());

                    }

                }, 100);
                informationSelector.setVisibility(View.VISIBLE);
                introduceSelector.setVisibility(View.INVISIBLE);
                commentSelector.setVisibility(View.INVISIBLE);
                commentListLayout.setVisibility(View.GONE);
                introText.setVisibility(View.VISIBLE);
                introWebView.setVisibility(View.GONE);
                sendCommentButton.setVisibility(View.INVISIBLE);
                introText.setText(concertInfo != null ? concertInfo.getNotes() : null);
                introduceTab.setTextColor(getResources().getColor(R.color.color_525252));
                informationTab.setTextColor(getResources().getColor(R.color.color_ff3924));
                commentTab.setTextColor(getResources().getColor(R.color.color_525252));
                scrollContainer.getRefreshableView().smoothScrollTo(0, 0);
                break;

            case R.id.more_comment_tv:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1028);
                MovieCommentActivity.start(this, concertId, "2");
                break;

            // Builds a dialog from an inflated layout: it hides the title, time and divider, and
            // shows the coupon-use description in a scrollable text view. The confirm text
            // dismisses the dialog.
            case R.id.ll_baoquan:
                final LayoutInflater factory = LayoutInflater.from(this);
                final View dialog = factory.inflate(R.layout.cinema_big_sale_info,
                        null);
                ImageView ivTitle = (ImageView) dialog.findViewById(R.id.iv_title);
                final TextView tvIKnow = (TextView) dialog.findViewById(R.id.tv_i_know);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
                TextView tvTime = (TextView) dialog.findViewById(R.id.tv_time);
                TextView tvDesc = (TextView) dialog.findViewById(R.id.tv_description);
                ImageView ivLine = (ImageView) dialog.findViewById(R.id.iv_line);
                ivTitle.setImageResource(R.drawable.cinema_detail_baoquan);
                tvDesc.setMovementMethod(new ScrollingMovementMethod());

                tvTitle.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);

                tvDesc.setText(concertInfo != null ? concertInfo.getCouponUseDesc() : null);

                final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                alertDialog.setButtonStyle(3);
                alertDialog.addContentView(dialog);
                tvIKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismissDialog();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Unregisters from EventBus so events stop reaching this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. The screen reloads
     * only when the event's result flag is true.
     */
    public void onEventMainThread(CommentReflushEvent event) {
        if (event.isResult()) {
            loadConcertDetail();
            loadComments();
        }
    }

    /**
     * Only hides the waiting dialog; nothing is retried.
     */
    @Override
    public void onLoginFail(boolean isNewUser) {
        hideWaitingDialog();
    }

    /**
     * Reloads just the detail after login, not the comments.
     */
    @Override
    public void onLoginSuccess(boolean isFirst) {
        loadConcertDetail();
    }

    /**
     * Recomputed each time the window gains focus, once views are laid out. With justView's bottom
     * at 800 and a tab strip 120 high, the threshold is 680, so the strip pins just as its top
     * would scroll past the top of the view.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            scrollThreshold = justView.getBottom() - tabLayout.getHeight();
        }
    }

}
