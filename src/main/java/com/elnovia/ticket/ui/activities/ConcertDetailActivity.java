/*
 * Shows the details of one show, chosen by the id passed under "concert_id", and a short comment
 * list under three tabs (introduction, notes and comments) inside a pull-to-refresh scroll view.
 * initView binds the widgets and listeners, reads the id and registers for EventBus, but it starts
 * no request itself. Loads are started by onRefresh, onLoginSuccess, a successful return from
 * sending a comment and a CommentReflushEvent. Each request is tagged with a request code, and
 * handleResponse and handleResponseError branch on message.what to fill the views. concertInfo,
 * comments and myCommentId are shared between the response handlers and the click handlers.
 * Scrolling past bottomOffset moves the tab bar between two containers so that it sticks under the
 * title bar.
 */
package com.elnovia.ticket.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentModel;
import com.elnovia.ticket.model.eventbus.CommentReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.comment.CommentActionCallback;
import com.elnovia.ticket.ui.comment.CommentActionHandler;
import com.elnovia.ticket.ui.comment.CommentListAdapter;
import com.elnovia.ticket.ui.comment.ResponseDispatcher;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;
import com.elnovia.ticket.ui.movie.MovieCommentActivity;
import com.elnovia.ticket.ui.movie.SendCommentActivity;
import com.elnovia.ticket.utils.AppShare;
import com.elnovia.ticket.utils.AuthManager;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.MovieScrollView.ScrollListener;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.TitleBarLayout.TitleBarSide;
import com.elnovia.ticket.widget.pulltorefresh.PullHeaderLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 演出详情
 * 
 */

@NBSInstrumented
public class ConcertDetailActivity extends BaseActivity implements
		OnClickListener, CommentActionCallback, ScrollListener, TraceFieldInterface {

	private ImageView seatImage;
	private NetworkImageView concertImage;
	private ImageView statusImage;
	private LinearLayout telLayout;
	private LinearLayout addressLayout;
	private TextView concertNameText;
	private TextView concertTimeText;
	private TextView priceText;
	private TextView seatViewText;
	private TextView mainAddressText;
	private TextView viceAddressText;
	private TextView telText;
	private TextView descriptionText;
	private LinearLayout operationLayout;
	private TextView pickupSeatText;
	private TextView buyNowText;
	private LinearLayout commentLayout;
	private TextView sendCommentText;
	private TextView commentTabText;
	private ImageView commentSelector;
	private LinearLayout commentListLayout;
	private TextView moreCommentText;
	private LinearLayout tabLayout;
	private LinearLayout topSendCommentLayout;
	private LinearLayout middleSendCommentLayout;
	private View justView;
	private LinearLayout introduceLayout;
	private LinearLayout infomationLayout;
	private ImageView introduceSelector;
	private ImageView infomationSelector;
	private TextView introduceText;
	private TextView infomationText;
	private NetworkImageView topImage;
	private LinearLayout baoquanLayout;
	private TextView baoquanNameText;
	/**
	 * Scroll position at which the tab bar starts floating, set in onWindowFocusChanged; until
	 * then it is 0, so any y >= 0 pins the tab.
	 */
	private int bottomOffset;
	private ListView commentList;
	private CommentListAdapter commentAdapter;
	private ResponseDispatcher responseDispatcher;
	/**
	 * Id of the user's own comment from the last comment-list reply; when it is empty the send
	 * button posts a new comment, otherwise it opens that comment.
	 */
	String myCommentId;
	/**
	 * Request code for SendCommentActivity; an OK result carrying it makes onActivityResult reload
	 * both the detail and the comments.
	 */
	private final int commentRequestCode = 20006;
	/**
	 * Backing list handed to commentAdapter through setData in initView; it is changed in place
	 * and the adapter notified, never replaced, so the adapter keeps seeing the same list.
	 */
	List<BaseDynamic> comments = new ArrayList<BaseDynamic>();
	private String concertId;
	PullToRefreshScrollView pullToRefresh;
	/**
	 * The detail, follow and unfollow codes are matched against message.what in the handlers, so
	 * they must stay distinct from each other and from the comment code 8194.
	 */
	private final int detailRequestCode = 1;
	private final int followRequestCode = 2;
	private final int unfollowRequestCode = 3;
	/**
	 * Starts as an empty object so click handlers can read it before any detail reply; only a
	 * non-null detail reply replaces it.
	 */
	ConcertDetailInfo concertInfo = new ConcertDetailInfo();
	private EmptyViewLayout emptyView = null;

	/**
	 * Uses the same "concert_id" key that initView reads back into concertId.
	 */
	public static void start(Context from, String concertId) {
		Intent intent = new Intent();
		intent.setClass(from, ConcertDetailActivity.class);
		intent.putExtra("concert_id", concertId);
		from.startActivity(intent);
	}

	/**
	 * Copies at most the first 10 items into comments and refreshes the adapter; for example 25
	 * items copy indices 0 to 9, 3 items copy all 3, and an empty list only clears. Callers pass
	 * non-null lists.
	 */
	private void setCommentList(ArrayList<? extends BaseDynamic> commentList) {
		comments.clear();
		// 最多显示10条评论
		int maxSize = 10;
		if (commentList.size() < maxSize) {
			maxSize = commentList.size();
		}
		for (int i = 0; i < maxSize; i++) {
			comments.add(commentList.get(i));
		}
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for page 1 of 10 comments for this show with commentType "2"; the reply comes back
	 * under code 8194. The page size matches the 10-item cap in setCommentList and the totalNum >
	 * 10 test that shows the more link.
	 */
	final void loadComments() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiUrls.COMMENT_LIST,
				getSuccessListener(8194,
						CommentModel.class),
				getErrorListener(8194));
		request.addParam("filmShowDynamicId", concertId);
		request.addParam("commentType", "2");
		request.addParam("pageIndex", String.valueOf(1));
		request.addParam("pageNum", String.valueOf(10));
		executeRequest(request);
	}

	/**
	 * 按演出id获取演出信息
	 */
	public final void loadConcertDetail() {
		// Shows the waiting dialog, which either handler hides; the reply is parsed as
		// ConcertDetailInfo and handled under detailRequestCode.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiUrls.CONCERT_DETAIL, getSuccessListener(
						this.detailRequestCode, ConcertDetailInfo.class),
				getErrorListener(this.detailRequestCode));
		request.addParam("id", concertId);
		executeRequest(request);
	}

	/**
	 * 用户关注演出
	 */
	public final void followConcert() {
		// No data class is given for this reply; handleResponse uses only its success flag, then
		// marks concertInfo as followed and swaps the title icon.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiUrls.FOLLOW_SHOW, getSuccessListener(this.followRequestCode),
				getErrorListener(this.followRequestCode));
		request.addParam("showId", concertId);
		executeRequest(request);
	}

	/**
	 * 用户取消关注演出
	 */
	public final void unfollowConcert() {
		// On success handleResponse clears the followed flag and shows the unfocused icon,
		// mirroring followConcert.
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiUrls.UNFOLLOW_SHOW, getSuccessListener(this.unfollowRequestCode),
				getErrorListener(this.unfollowRequestCode));
		request.addParam("showId", concertId);
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.concert_detail;
	}

	/**
	 * A reply whose ResultObject is not successful only shows its message as a toast. Otherwise
	 * the message first goes to responseDispatcher, which may call back onThumbUp or
	 * onCancelThumbUp, and is then handled by request code.
	 */
	@Override
	public void handleResponse(Message message) {
		hideWaitingDialog();
		ResultObject object = (ResultObject) message.obj;
		if (!object.isSuccess()) {
			CommonUtils.showToast(object.getMessage());
			return;
		}
		// Runs before the switch for every successful reply, so comment actions handled by the
		// dispatcher update the list before any branch below.
		responseDispatcher.dispatch(message);

		switch (message.what) {
		case 8194:
			CommentModel commentModel = (CommentModel) object.getData();
			// totalNum is the server-side count, not the list size; for example totalNum 23 shows
			// the more link while only 10 rows appear.
			int totalNum = commentModel.getTotalNum();
			myCommentId = commentModel.getMyCommentId();
			if (TextUtils.isEmpty(myCommentId)) {
				sendCommentText.setText("发布评论");
			} else {
				sendCommentText.setText("我的评论");
			}
			// The tab label takes the total count through the comment_str format resource.
			commentTabText.setText(getString(R.string.comment_str, totalNum));

			if (totalNum > 10) {
				moreCommentText.setVisibility(View.VISIBLE);
			} else {
				moreCommentText.setVisibility(View.GONE);
			}

			ArrayList<? extends BaseDynamic> commentList = commentModel
					.getList();
			if (commentList != null && commentList.size() > 0) {
				setCommentList(commentList);
			} else {
				// A missing or empty list sets emptyView to state 2 and clears the shared list so
				// that rows from an earlier load disappear.
				emptyView.setState(2);
				comments.clear();
				commentAdapter.notifyDataSetChanged();
			}
			// Jumps back to the top after every comment reload.
			ScrollView scrollView = pullToRefresh.getRefreshableView();
			scrollView.smoothScrollTo(0, 0);
			break;
		case detailRequestCode:
			ConcertDetailInfo detailInfo = (ConcertDetailInfo) object.getData();

			if (detailInfo != null) {
				// A null payload leaves the previous concertInfo and every view untouched.
				concertInfo = detailInfo;
				// The requested id is copied onto the object, so the object later handed to the
				// area and price selection screens carries it.
				concertInfo.setId(concertId);
				titleBarLayout.setTitleText(concertInfo.getTypeName());
				concertImage.setImageUrl(concertInfo.getImg(), QBaoApplication
						.getInstance().getImageLoader());
				topImage.setImageUrlWithEffect(concertInfo.getImg(), QBaoApplication.getInstance()
						.getImageLoader(), 10);
				concertNameText.setText(concertInfo.getTitle());
				concertTimeText.setText(concertInfo.getPlayTime());
				mainAddressText.setText(concertInfo.getVenue());
				viceAddressText.setText(concertInfo.getVenueAddr());
				telText.setText(concertInfo.getPhoneNo());
				descriptionText.setText(concertInfo.getIntro());
				statusImage.setVisibility(View.VISIBLE);
				operationLayout.setVisibility(View.VISIBLE);

				// The sale status picks the badge and the seat button state. Only status 1 enables
				// the button and shows the seat and price entry points, as allowed by
				// isSupportSeatArea and isSupportPriceArea. Any other value leaves the badge image
				// and the button as they were.
				switch (concertInfo.getSaleStatus()) {
				case 0:
					statusImage.setImageResource(R.drawable.concert_sale_soon);
					pickupSeatText.setEnabled(false);
					pickupSeatText.setText(R.string.str_on_sale_soon);
					break;
				case 1:
					statusImage.setImageResource(R.drawable.concert_on_sale);
					priceText.setText(ViewInitHelper
							.getConcertPriceArea(concertInfo.getPrice()));
					pickupSeatText.setEnabled(true);
					pickupSeatText.setText(R.string.str_pickup_seat_and_buy);
					if (concertInfo.isSupportSeatArea()) {
						pickupSeatText.setVisibility(View.VISIBLE);
						seatImage.setVisibility(View.VISIBLE);
					} else {
						pickupSeatText.setVisibility(View.GONE);
						seatImage.setVisibility(View.GONE);
					}
					if (concertInfo.isSupportPriceArea()) {
						buyNowText.setVisibility(View.VISIBLE);
					} else {
						buyNowText.setVisibility(View.GONE);
					}
					break;
				case 2:
					statusImage.setImageResource(R.drawable.concert_overdue);
					pickupSeatText.setEnabled(false);
					pickupSeatText.setText(R.string.have_expire);
					break;
				case 3:
					statusImage.setImageResource(R.drawable.concert_sold_out);
					pickupSeatText.setEnabled(false);
					pickupSeatText.setText(R.string.str_concert_sold_out);
					break;
				}

				operationLayout.setVisibility(View.VISIBLE);

				// The price text is set again after the switch and overrides the status-1 text. An
				// empty price or "-1" shows the undetermined label in the highlight color.
				if (TextUtils.isEmpty(concertInfo.getPrice())
						|| concertInfo.getPrice().equals("-1")) {
					priceText.setTextColor(getResources().getColor(
							R.color.color_ffa229));
					priceText.setText(R.string.str_undetermined);
				} else {
					priceText.setText(ViewInitHelper
							.getConcertPriceArea(concertInfo.getPrice()));
				}
				seatViewText.setVisibility(View.VISIBLE);

				// Only coupon status 1 shows the coupon row, whose click opens the coupon dialog.
				if (concertInfo.getCouponStatus() == 1) {
					baoquanLayout.setVisibility(View.VISIBLE);
				} else {
					baoquanLayout.setVisibility(View.GONE);
				}

				// The follow icon reflects the server flag on each load, and the title bar's
				// follow toggle reads that same flag.
				if (concertInfo.isFollowed()) {
					titleBarLayout.setRightSecondImage(R.drawable.icon_focused,
							TitleBarSide.DEFAULT);
				} else {
					titleBarLayout.setRightSecondImage(R.drawable.icon_unfocus,
							TitleBarSide.DEFAULT);
				}

				// Selects the introduction tab through onClick, so the tab styles, the description
				// text and the scroll position all reset on each detail load.
				introduceLayout.performClick();
			}
			break;
		// The follow and unfollow branches update only the icon and the cached flag; nothing is
		// reloaded.
		case followRequestCode:
			titleBarLayout.setRightSecondImage(R.drawable.icon_focused,
					TitleBarSide.DEFAULT);
			concertInfo.setIsFollowed(true);
			CommonUtils.showToastRes(R.string.str_attention_create_success);
			break;
		case unfollowRequestCode:
			titleBarLayout.setRightSecondImage(R.drawable.icon_unfocus,
					TitleBarSide.DEFAULT);
			concertInfo.setIsFollowed(false);
			CommonUtils.showToastRes(R.string.str_attention_delete_success);
			break;
		}

	}

	/**
	 * Returns true for failed detail, follow and unfollow requests. A failed comment request
	 * clears the list and is passed on to the base class.
	 */
	@Override
	public boolean handleResponseError(Message message) {
		hideWaitingDialog();

		// A failed comment load shows the same empty state as an empty reply and clears the rows
		// shown.
		if (message.what == 8194) {
			emptyView.setState(2);
			setCommentList(new ArrayList<BaseDynamic>());
			return super.handleResponseError(message);
		}

		// A failed detail load hides the buy area and disables the seat button. A failed follow or
		// unfollow only hides the dialog.
		if (message.what != followRequestCode && message.what != unfollowRequestCode) {
			operationLayout.setVisibility(View.GONE);
			pickupSeatText.setEnabled(false);
		}
		return true;
	}

	/**
	 * Binds every widget and listener that the handlers use, so it must run before any reply is
	 * handled.
	 */
	@Override
	public void initView(View view) {
		TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1103);
		pullToRefresh = (PullToRefreshScrollView) this
				.findViewById(R.id.pts_concert_detail);
		PullHeaderLayout pullHeaderLayout = (PullHeaderLayout) pullToRefresh
				.getLoadingLayout();
		pullHeaderLayout.setPullLabel(getString(R.string.pull_load_more),
				Mode.PULL_FROM_START);
		pullHeaderLayout.setReleaseLabel(
				getString(R.string.release_to_notifyDateChanged), Mode.PULL_FROM_START);
		pullHeaderLayout.setRefreshingLabel(getString(R.string.loading_refresh),
				Mode.PULL_FROM_START);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		// The title bar starts transparent with white icons; once the bound scroll view passes the
		// range set below, it switches to a white background, a dark title and the dark share
		// icon.
		titleBarLayout.setBarBackgroundColor(getResources()
				.getColor(R.color.transparent), false);
		titleBarLayout.setLeftImage(R.drawable.arrow_back_white, TitleBarSide.DEFAULT);
		titleBarLayout.setMiddleText("", getResources()
				.getColor(R.color.white));
		titleBarLayout.setRightImage(R.drawable.share_white,
				TitleBarSide.DEFAULT);
		titleBarLayout.setRightSecondImage(R.drawable.icon_unfocus,
				TitleBarSide.DEFAULT);
		titleBarLayout.setScrollRange(40);
		titleBarLayout.setScrolledLeftMode(TitleBarSide.DEFAULT);
		titleBarLayout.setScrolledTitleColor(getResources()
				.getColor(R.color.color_2f2f2f));
		titleBarLayout.setScrolledRightImage(R.drawable.share,
				TitleBarSide.DEFAULT);
		titleBarLayout.setScrolledRightSecondMode(TitleBarSide.DEFAULT);
		titleBarLayout.setScrolledBackgroundColor(getResources()
				.getColor(R.color.white));

		commentList = (ListView) findViewById(R.id.comment_list);
		commentList.setDivider(null);
		// One CommentActionHandler serves both as the dispatcher in handleResponse and as the
		// adapter's row-action handler. This activity is the callback that receives onThumbUp,
		// onCancelThumbUp and onAddReport.
		responseDispatcher = new CommentActionHandler(this, this);
		commentAdapter = new CommentListAdapter(this, responseDispatcher);
		commentAdapter.setData(comments);
		commentList.setAdapter(commentAdapter);

		concertImage = (NetworkImageView) findViewById(R.id.niv_concert_img);
		concertImage
				.setDefaultImageResId(R.drawable.movieposter_default);
		seatImage = (ImageView) findViewById(R.id.iv_seat);
		statusImage = (ImageView) findViewById(R.id.iv_status);
		telLayout = (LinearLayout) findViewById(R.id.ll_tel);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		concertNameText = (TextView) findViewById(R.id.tv_concert_name);
		concertTimeText = (TextView) findViewById(R.id.tv_concert_time);
		priceText = (TextView) findViewById(R.id.tv_price);
		seatViewText = (TextView) findViewById(R.id.tv_seat_view);
		mainAddressText = (TextView) findViewById(R.id.tv_address_main);
		viceAddressText = (TextView) findViewById(R.id.tv_address_vice);
		telText = (TextView) findViewById(R.id.tv_tel);
		descriptionText = (TextView) findViewById(R.id.tv_description);
		operationLayout = (LinearLayout) findViewById(R.id.ll_operation_area);
		pickupSeatText = (TextView) findViewById(R.id.tv_pickup_seat);
		buyNowText = (TextView) findViewById(R.id.tv_buy_now);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		sendCommentText = (TextView) findViewById(R.id.tv_send_comment);
		commentTabText = (TextView) findViewById(R.id.tv_comment);
		commentSelector = (ImageView) findViewById(R.id.iv_selector_comment);
		commentListLayout = (LinearLayout) findViewById(R.id.ll_comment_list);
		moreCommentText = (TextView) findViewById(R.id.more_comment_tv);
		tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
		topSendCommentLayout = (LinearLayout) findViewById(R.id.ll_top_send_comment);
		middleSendCommentLayout = (LinearLayout) findViewById(R.id.ll_middle_send_comment);
		justView = findViewById(R.id.v_just_view);
		introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
		infomationLayout = (LinearLayout) findViewById(R.id.ll_infomation);
		introduceSelector = (ImageView) findViewById(R.id.iv_selector_introduce);
		infomationSelector = (ImageView) findViewById(R.id.iv_selector_infomation);
		introduceText = (TextView) findViewById(R.id.tv_introduce);
		infomationText = (TextView) findViewById(R.id.tv_infomation);
		topImage = (NetworkImageView) findViewById(R.id.iv_top);
		baoquanLayout = (LinearLayout) findViewById(R.id.ll_baoquan);
		baoquanNameText = (TextView) findViewById(R.id.tv_baoquan_name);

		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		// The list shows emptyView whenever the adapter has no rows.
		commentList.setEmptyView(emptyView);

		titleBarLayout.bindScrollView(pullToRefresh);
		// Read after the widgets are bound; every load method sends it. It is null if the screen
		// was opened without the extra.
		concertId = this.getIntent().getStringExtra("concert_id");

		pullToRefresh.setScrollListener(this);
		seatViewText.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		sendCommentText.setOnClickListener(this);
		commentTabText.setOnClickListener(this);
		commentSelector.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		infomationLayout.setOnClickListener(this);
		pickupSeatText.setOnClickListener(this);
		buyNowText.setOnClickListener(this);
		baoquanLayout.setOnClickListener(this);
		moreCommentText.setOnClickListener(this);

		titleBarLayout.setRightSecondClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Chooses the request from the cached flag, which changes only when a follow or
				// unfollow reply succeeds.
				if (!concertInfo.isFollowed()) {
					followConcert();
				} else {
					unfollowConcert();
				}
			}
		});

		titleBarLayout.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (concertInfo == null) {
					return;
				}

				String title = "分享演出";
				// Shares the name shown on screen, which stays empty until a detail reply fills
				// it.
				String content = concertNameText.getText().toString();
				String imageUrl = concertInfo.getImg();
				String url = concertInfo.getShareUrl();
				AppShare share = new AppShare(ConcertDetailActivity.this, title,
						content, imageUrl, url);
				share.show();
			}
		});

		commentList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the tapped comment; the last argument says whether it is the
						// user's own comment, found by comparing its id with myCommentId.
						BaseDynamic item = (BaseDynamic) commentAdapter
								.getItem(position);
						if (item != null) {
							CommentDetailsActivity.start(
									ConcertDetailActivity.this, item.getId(),
									"2", item.getId().equals(myCommentId));
						}
					}
				});

		// Paired with the unregister in onDestroy; CommentReflushEvent is delivered to
		// onEventMainThread.
		EventBus.getDefault().register(this);
		// After 500 ms the notes tab is selected. If a detail reply arrived earlier, this replaces
		// the introduction text that the reply selected.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				infomationLayout.performClick();
			}
		}, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are acted on; other results are also kept from the sign-in handler
		// below.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case commentRequestCode:
				loadConcertDetail();
				loadComments();
				break;
			default:
				break;
			}
			// The sign-in handler receives every OK result, including those with
			// commentRequestCode.
			if (AuthManager.ssoHandler != null) {
				AuthManager.ssoHandler.authorizeCallBack(requestCode,
						resultCode, data);
			}
		}
	}

	/**
	 * Every path ends with onClickEventExit; the early returns call it themselves before
	 * returning.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.tv_seat_view:
			if (concertInfo != null
					&& !TextUtils.isEmpty(concertInfo.getSeatImg())) {
				ThumbnailConcertSeatViewActivity.start(
						ConcertDetailActivity.this, concertInfo.getSeatImg());
			}
			break;
		case R.id.ll_address:
			if (concertInfo != null) {
				// Missing coordinates only show a toast. Otherwise the strings are parsed with
				// Double.valueOf, which throws NumberFormatException on non-numeric text.
				if (TextUtils.isEmpty(concertInfo.getVenueLongitude())
						|| TextUtils.isEmpty(concertInfo.getVenueLatitude())) {
					CommonUtils.showToastRes(R.string.str_invalidate_gps);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				QianbaoMapActivity.start(ConcertDetailActivity.this,
						Double.valueOf(concertInfo.getVenueLatitude()),
						Double.valueOf(concertInfo.getVenueLongitude()),
						concertInfo.getVenue(),
						concertInfo.getVenueAddr(),
						concertInfo.getPhoneNo());
			}
			break;
		case R.id.ll_tel:
			if (concertInfo != null) {

				if (TextUtils.isEmpty(concertInfo.getPhoneNo())) {
					CommonUtils.showToastRes(R.string.str_invalidate_phone);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				// 拨号行为
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + concertInfo.getPhoneNo()));
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				startActivity(intent);
			}
			break;
		case R.id.tv_send_comment:
			// With no comment of their own the user writes one, and the reply returns to
			// onActivityResult. Otherwise their comment opens with the own-comment flag set.
			if (TextUtils.isEmpty(myCommentId)) {
				TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1194);
				SendCommentActivity.startForResult(this, commentRequestCode,
						concertId, "2");
			} else {
				TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1195);
				CommentDetailsActivity.start(this, myCommentId, "2",
						!TextUtils.isEmpty(myCommentId));
			}
			break;
		case R.id.tv_comment:
			// Switches to the comments tab, restyles the three tabs and reloads page 1. The
			// delayed click on commentLayout runs 100 ms after this handler returns.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					commentLayout.performClick();
				}
			}, 100);

			infomationSelector.setVisibility(View.INVISIBLE);
			introduceSelector.setVisibility(View.INVISIBLE);
			commentSelector.setVisibility(View.VISIBLE);
			sendCommentText.setVisibility(View.VISIBLE);

			commentTabText.setTextColor(getResources().getColor(
					R.color.color_ff9600));
			infomationText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			introduceText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			descriptionText.setVisibility(View.GONE);
			commentListLayout.setVisibility(View.VISIBLE);
			ScrollView scrollView = pullToRefresh.getRefreshableView();
			scrollView.smoothScrollTo(0, 0);

			loadComments();
			break;
		// The full comment list opens in its own screen with the same type "2".
		case R.id.more_comment_tv:
			TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1028);
			MovieCommentActivity.start(this, concertId,
					"2");
			break;
		case R.id.ll_introduce:
			// After 100 ms onScrollChanged is replayed with the current scroll position, so the
			// tab bar's container matches the position once the content swap and smooth scroll
			// apply.
			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					onScrollChanged(pullToRefresh.getRefreshableView().getScrollY());
				}
			}, 100);

			introduceSelector.setVisibility(View.VISIBLE);
			infomationSelector.setVisibility(View.INVISIBLE);
			commentSelector.setVisibility(View.INVISIBLE);
			commentListLayout.setVisibility(View.GONE);
			descriptionText.setVisibility(View.VISIBLE);
			sendCommentText.setVisibility(View.INVISIBLE);
			// Reads concertInfo directly, so before the first reply this shows the empty object's
			// intro.
			descriptionText.setText(concertInfo.getIntro());
			introduceText.setTextColor(getResources().getColor(
					R.color.color_ff9600));

			infomationText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			commentTabText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			ScrollView scrollView2 = pullToRefresh.getRefreshableView();
			scrollView2.smoothScrollTo(0, 0);
			break;
		case R.id.ll_infomation:
			// Same delayed re-dock as the introduction tab, but the description shows the notes.
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					onScrollChanged(pullToRefresh.getRefreshableView().getScrollY());
				}
			}, 100);

			infomationSelector.setVisibility(View.VISIBLE);
			introduceSelector.setVisibility(View.INVISIBLE);
			commentSelector.setVisibility(View.INVISIBLE);
			commentListLayout.setVisibility(View.GONE);
			descriptionText.setVisibility(View.VISIBLE);
			sendCommentText.setVisibility(View.INVISIBLE);
			descriptionText.setText(concertInfo.getNotes());
			introduceText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			infomationText.setTextColor(getResources().getColor(
					R.color.color_ff9600));

			commentTabText.setTextColor(getResources().getColor(
					R.color.color_7a7a7a));

			ScrollView scrollView3 = pullToRefresh.getRefreshableView();
			scrollView3.smoothScrollTo(0, 0);
			break;
		// Passes the whole concertInfo. The detail handler enables this button only for sale
		// status 1.
		case R.id.tv_pickup_seat:
			ConcertAreaSelectActivity.launch(this,
					concertInfo);
			break;
		// Shown only when status is 1 and the price area is supported, according to the detail
		// handler.
		case R.id.tv_buy_now:
			ConcertPriceSelectActivity.launch(this, concertInfo);
			break;
		case R.id.ll_baoquan:
			// Builds the coupon dialog from a shared layout, hides its title, time and divider,
			// and makes the description scroll.
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.cinema_big_sale_info, null);
			ImageView dialogTitleImage = (ImageView) dialogView
					.findViewById(R.id.iv_title);
			TextView dialogIKnowText = (TextView) dialogView
					.findViewById(R.id.tv_i_know);
			TextView dialogTitleText = (TextView) dialogView
					.findViewById(R.id.tv_title);
			TextView dialogTimeText = (TextView) dialogView
					.findViewById(R.id.tv_time);
			TextView dialogdescriptionText = (TextView) dialogView
					.findViewById(R.id.tv_description);
			ImageView dialogLineImage = (ImageView) dialogView
					.findViewById(R.id.iv_line);

			dialogTitleImage.setImageResource(R.drawable.cinema_detail_baoquan);
			dialogdescriptionText.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			dialogTitleText.setVisibility(View.GONE);
			dialogTimeText.setVisibility(View.GONE);
			dialogLineImage.setVisibility(View.GONE);
			dialogdescriptionText.setText(concertInfo.getCouponUseDesc());

			final CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.setDialogType(3);
			dialog.show(dialogView);
			// The acknowledgment text closes the dialog; nothing else is recorded.
			dialogIKnowText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops EventBus delivery after the activity is gone.
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Runs on the main thread by EventBus naming; only events with a true result reload the detail
	 * and the comments.
	 */
	public void onEventMainThread(CommentReflushEvent event) {
		if (event.isResult()) {
			loadConcertDetail();
			loadComments();
		}
	}

	/**
	 * A failed login only hides the dialog and leaves the views as they are.
	 */
	@Override
	public void onLoginFail(boolean isProgress) {
		hideWaitingDialog();
	}

	/**
	 * Only the detail is reloaded after login; comments keep their last state.
	 */
	@Override
	public void onLoginSuccess(boolean isProgress) {
		loadConcertDetail();
	}

	/**
	 * The lifecycle hooks from here to onStop report to the tracing agent before delegating to the
	 * superclass.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
		super.onStop();
	}

	/**
	 * Pull to refresh reloads the detail and comment page 1 in parallel; each shows the waiting
	 * dialog, and whichever reply is handled first hides it.
	 */
	@Override
	public final void onRefresh() {
		loadConcertDetail();
		loadComments();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// 标签栏开始悬浮时的滚动位置
			bottomOffset = justView.getBottom() - tabLayout.getHeight();
		}
	}

	@Override
	public final void onScrollChanged(int y) {
		// 滚动越过标签栏时将其移到顶部悬浮，否则放回原位
		if (y >= bottomOffset) {
			// The parent check turns repeated scroll callbacks into no-ops once the tab is in the
			// right container.
			if (tabLayout.getParent() != topSendCommentLayout) {
				// Clearing the middle container detaches the tab while it sits there; addView
				// throws if the child still has a parent.
				middleSendCommentLayout.removeAllViews();
				View v = new View(this);
				// The placeholder takes the tab's measured size, so the content below does not
				// jump up when the tab leaves.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.width = tabLayout.getWidth();
				lp.height = tabLayout.getHeight();
				v.setLayoutParams(lp);
				middleSendCommentLayout.addView(v);

				topSendCommentLayout.addView(tabLayout);
				// The title bar is raised last so that it stays drawn above the floating tab.
				topSendCommentLayout.bringToFront();
				titleBarLayout.bringToFront();
			}
		} else {
			if (tabLayout.getParent() != middleSendCommentLayout) {
				// Clearing the top container detaches the tab, and clearing the middle one drops
				// the placeholder before the tab returns.
				topSendCommentLayout.removeAllViews();
				middleSendCommentLayout.removeAllViews();
				middleSendCommentLayout.addView(tabLayout);
			}
		}
	}

	@Override
	public final void onAddReport(AddReportModel model) {

	}

	/**
	 * Finds the comment with the model's id among the rows shown and sets its thumbed flag to 1 or
	 * 0 plus the server count. Ids outside the first 10 rows change nothing, but the adapter is
	 * still refreshed.
	 */
	@Override
	public final void onThumbUp(ThumbUpModel model) {
		for (BaseDynamic comment : comments) {
			if (model.getId().equals(comment.getId())) {
				comment.setIsThumbUped(model.isThumbFlage()?1:0);
				comment.setThumbNum(model.getThumbNum());
				break;
			}
		}
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * The flag is inverted here: a true cancel flag stores 0, and the count again comes from the
	 * server.
	 */
	@Override
	public final void onCancelThumbUp(ThumbUpModel model) {
		for (BaseDynamic comment : comments) {
			if (model.getId().equals(comment.getId())) {
				comment.setIsThumbUped(model.isCancelThumbFlage()?0:1);
				comment.setThumbNum(model.getThumbNum());
				break;
			}
		}
		commentAdapter.notifyDataSetChanged();
	}

}
