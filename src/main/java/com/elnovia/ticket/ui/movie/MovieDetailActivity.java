/*
 * Shows one film's detail screen. It takes a MovieItem from the launching Intent, requests the
 * film detail and the first page of comments together, and fills the poster, credits, tags,
 * stills, synopsis and score from the replies. Every network reply arrives in handleResponse or
 * handleResponseError, keyed by the request constants, and each successful reply goes to the
 * comment presenter first. The film's isOperation value sets the role of the bottom button: ticket
 * buying for 1, follow toggling for 0 and 2. For a released film, a Timer counts the score upward
 * and posts each step to scoreHandler, so the text and the stars animate on the main thread.
 */
package com.elnovia.ticket.ui.movie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.MovieDetailItem;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.Prevue;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentMovieModel;
import com.elnovia.ticket.model.eventbus.CommentReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.CinemaListOfMovieActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.dynamic.CommentMovieAction;
import com.elnovia.ticket.ui.dynamic.DynamicAction;
import com.elnovia.ticket.ui.dynamic.DynamicActionListener;
import com.elnovia.ticket.ui.dynamic.DynamicAdapter;
import com.elnovia.ticket.ui.movie.adapter.MoviePhotoAdapter;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumMainActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.MovieScrollView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontalgridview.TwoWayAdapterView;
import com.elnovia.ticket.widget.horizontalgridview.TwoWayGridView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电影详情页
 */
public class MovieDetailActivity extends BaseActivity implements
		OnClickListener, DynamicActionListener, MovieScrollView.OnScrollListener,
        TwoWayAdapterView.OnItemClickListener {
	/**
	 * Request code kept as a field; the code shown reacts to 1004 in onActivityResult and does not
	 * use this value.
	 */
	private final int requestCode = 3003;
	private ArrayList<BaseDynamic> commentList = new ArrayList<BaseDynamic>();
	private List<String> photoUrls = new ArrayList<String>();
    private MoviePhotoAdapter photoAdapter;
	private int attentionState = 0; // 0为未添加关注 1为已添加关注
	private View moreCommentTv;

	private MovieScrollView scrollView;
	private TextView movieNameTv;
	private TextView beOnTv;
	private TextView directorTv;
	private TextView actorTv;
	private TextView introTv;
	private TextView opeBtn;
	private TextView commentCountTv;
    private TextView sendCommentTv;
	private TitleBarLayout titleBar;

	private TextView toastTv;
	private TextView scoreTv;
	private TextView timeTv;
	private TextView filmTypeTv;
	private TextView allImgsTv;

    private LinearLayout stillsLayout;

	private NetworkImageView posterImg;
	private ImageView playImg, moreImg;
	private RelativeLayout prevueLayout;

	private RatingBar ratingBar;
	private DynamicAdapter commentAdapter;

	private ListView commentListView;
	private TwoWayGridView photoGrid;

	/**
	 * The "from" extra; handleOpeButton compares it with CinemaDetailActivity's simple class name
	 * to decide whether to finish or open the cinema list.
	 */
	private String fromSource = "";
    private MovieDetailItem movieDetail;
    private MovieItem movieItem;


	/**
	 * Request type constants. requestData passes the same value to its success and error
	 * listeners, and the response handlers switch on msg.what against these constants.
	 */
	private static final int detailRequest = 20001;
	private static final int commentsRequest = 20002;
	private static final int followRequest = 20003;
	private static final int unfollowRequest = 20004;
	private static final int checkFollowRequest = 20005;
	private static final int sendCommentRequest = 20006;

	// 点击预告片获取预告片播放地址
	private static final int prevueRequest = 20007;
	private FlowLayout tagContainer;
	private View briefLayout;
	/**
	 * Full line count of the synopsis, measured after binding; the expand branch of the synopsis
	 * click restores this many lines.
	 */
	int briefLines;

	private View sendViewLayout;

	private RelativeLayout sendCommentLayout, topSendLayout, middleSendLayout;

	/**
	 * Distance from the top of the middle comment-bar slot's container to where the bar's own
	 * height begins; it is recomputed after the detail arrives and whenever the window regains
	 * focus, when real sizes are known.
	 */
	private int bottomOffset;

	/**
	 * Both the base class and the Weibo SSO callback receive the result only when resultCode is
	 * RESULT_OK; other results are dropped here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Returning from 1004 with RESULT_OK re-checks the follow state, so the button label
			// reflects whatever happened on that screen.
			case 1004:
				requestData(checkFollowRequest);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			
			/**微博授权-登录回调*/
			if (WeiboShare.ssoHandler != null) {
				WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Central success path for every request. It casts msg.obj to ResultObject, stops at a
	 * server-side failure, and otherwise routes on msg.what. Comment actions handled by the
	 * presenter arrive through the same path, which is why the presenter sees each message before
	 * the switch.
	 */
	@Override
	public void handleResponse(Message msg) {
		ResultObject<?> resultInfo = (ResultObject<?>) msg.obj;
		// A reply whose result is not a success only hides the dialog and shows the server's
		// message; neither the presenter nor any case below runs.
		if (!resultInfo.isSuccess()) {
			hideWaitingDialog();
			CommonUtils.showToast(resultInfo.getMessage());
			return;
		}
		commentPresenter.handleMessage(msg);
		switch (msg.what) {
		case detailRequest:
			hideWaitingDialog();
            // The button stays disabled from initView until a detail exists, because
            // handleOpeButton depends on isOperation.
            opeBtn.setEnabled(true);
			bottomOffset = sendViewLayout.getBottom()
					- sendCommentLayout.getHeight();
			movieDetail = (MovieDetailItem) resultInfo
					.getData();
			bindMovieDetail();
			break;
		case commentsRequest:
			CommentMovieModel commentMovieInfo = (CommentMovieModel) resultInfo.getData();
			int total = commentMovieInfo.getTotalNum();
			commentCountTv.setText(getString(R.string.movie_comment_str, total));
			
			// An empty id means the user has not commented yet; the same id later decides between
			// composing a new comment and opening the user's own comment.
			myCommentId = commentMovieInfo.getMyCommentId();
			if(TextUtils.isEmpty(myCommentId)){
                sendCommentTv.setText("发表评论");
			}else{
                sendCommentTv.setText("我的评论");
			}
			
			// The list shows at most pageSize items, so the "more" link appears only when the
			// server holds more. For example, total 25 with pageSize 10 shows it, and total 10
			// hides it.
			if (total > pageSize) {
                moreCommentTv.setVisibility(View.VISIBLE);
			} else {
                moreCommentTv.setVisibility(View.GONE);
			}
			ArrayList<? extends BaseDynamic> comments = commentMovieInfo.getList();
			// An empty page clears any comments kept from an earlier load, so a refresh after
			// deletion does not leave stale rows.
			if (comments.size() > 0) {
				fillComments(comments);
			} else {
                commentList.clear();
                commentAdapter.notifyDataSetChanged();
			}
			break;
		case followRequest:
			hideWaitingDialog();
            opeBtn.setText(R.string.cancel_attention_str);
			attentionState = 1;
			showInfoToast("添加关注成功");
			break;
		case unfollowRequest:
			hideWaitingDialog();
            opeBtn.setText(R.string.add_attention_str);
			attentionState = 0;
			showInfoToast("已取消关注");
			break;
		// The check is also applied while movieDetail is still null, because this reply can arrive
		// before the detail does. The data is read as a String because follow requests are built
		// without a model class.
		case checkFollowRequest:
			/** 已上映电影不显示关注按钮，故不处理关注信息 */
			if (movieDetail == null
					|| movieDetail.getIsOperation() != 1) {
				String resultStr = (String) resultInfo.getData();
				attentionState = CommonUtils.parseFollowState(resultStr);
				if (attentionState == 0) {
                    opeBtn.setText(R.string.add_attention_str);
				} else {
                    opeBtn.setText(R.string.cancel_attention_str);
				}
			}
			break;
		case prevueRequest:
			// Only the first trailer in the list is played, identified by its uid and vid. An
			// empty list just dismisses the waiting dialog.
			hideWaitingDialog();
			@SuppressWarnings("unchecked")
			ArrayList<Prevue> prevues = (ArrayList<Prevue>) resultInfo.getData();
			if (prevues.size() > 0) {
				Prevue prevue = prevues.get(0);
				Intent intent = new Intent();
				intent.setClass(this, ViewPlayerActivity.class);
				intent.putExtra("uid", prevue.getUid());
				intent.putExtra("vid", prevue.getVid());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * A failed detail request closes the screen, since nothing else can be shown. Follow and
	 * unfollow failures show an inline toast and return false without calling the base handler.
	 * Every other request type falls through to the base class.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		if (msg.what == detailRequest) {
			CommonUtils.showToast("没有获取到影片详情数据");
			finish();
		} else if (msg.what == followRequest) {
			showInfoToast("操作失败，请重新关注");
			return false;
		} else if (msg.what == unfollowRequest) {
			showInfoToast("取消关注失败");
			return false;
		}
		return super.handleResponseError(msg);
	}

	@Override
	public int getLayoutId() {
		return R.layout.movie_detail_activity1;
	}

	/**
	 * Runs once with the inflated layout. It reads the "data" extra, which must be a MovieItem,
	 * wires the views and listeners, then starts the detail and comment requests. Everything after
	 * the null check assumes movieItem is set, because every request uses its film id.
	 */
	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1013);
		
		// Both start helpers store the film under "data"; "from" is only set by start, so it is
		// null when launched through startForResult.
		movieItem = (MovieItem) getIntent().getSerializableExtra("data");
		fromSource = getIntent().getStringExtra("from");
		if (movieItem == null) {
			CommonUtils.showToast(R.string.data_error_str);
			finish();
			return;
		}
		titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBar.setScrollHeight(90);
        titleBar.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBar.setDefaultMiddleText(movieItem.getFilmName(),getResources().getColor(R.color.color_525252));
        titleBar.setDefaultRightMainContent(R.drawable.share,
                TitleBarLayout.ContentType.IMAGE);
        titleBar.setDefaultBackground(getResources().getColor(R.color.white),false);

		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		// The rating bar's height is forced to the star drawable's pixel height so the bar is
		// exactly one star tall.
		Bitmap star = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
		params.height = star.getHeight();

        opeBtn = (TextView) findViewById(R.id.ope_btn);
        opeBtn.setEnabled(false);
        sendCommentTv = (TextView) findViewById(R.id.send_comment_tv);
        moreCommentTv = findViewById(R.id.more_comment_tv);
        movieNameTv = (TextView) findViewById(R.id.movie_name_tv);
        timeTv = (TextView) findViewById(R.id.tv_movie_time);
        stillsLayout = (LinearLayout) findViewById(R.id.rl_stills);

        photoGrid = (TwoWayGridView) findViewById(R.id.tgv_photo);
		
		beOnTv = (TextView) findViewById(R.id.be_on_tv);
		directorTv = (TextView) findViewById(R.id.director_tv);
		actorTv = (TextView) findViewById(R.id.actor_tv);
		introTv = (TextView) findViewById(R.id.movie_des_tv);
		filmTypeTv = (TextView) findViewById(R.id.tv_movie_type);
		commentCountTv = (TextView) findViewById(R.id.movie_comment_tv);
		commentCountTv.setText(getString(R.string.movie_comment_str, 0));

        prevueLayout = (RelativeLayout) findViewById(R.id.rl_img0);
		posterImg = (NetworkImageView) findViewById(R.id.img0);

		commentListView = (ListView) findViewById(R.id.comment_list);
		commentListView.setDivider(null);

        // The adapter receives the presenter, so the presenter must exist first. Both share
        // commentList, which fillComments and the thumb-up callbacks change in place before
        // notifying the adapter.
        commentPresenter = new CommentMovieAction(this, this);
        commentAdapter = new DynamicAdapter(this, commentPresenter);
        commentAdapter.setData(commentList);
        commentListView.setAdapter(commentAdapter);
		tagContainer = (FlowLayout) findViewById(R.id.tag_container);

		scoreTv = (TextView) findViewById(R.id.mgv_grade);
		briefLayout = findViewById(R.id.brife_description_layout);
		sendViewLayout = findViewById(R.id.rl_middle_send_view);

        scrollView = (MovieScrollView) findViewById(R.id.scrollview);

        toastTv = (TextView) findViewById(R.id.tv_info_toast);
        playImg = (ImageView) findViewById(R.id.movie_play);
        moreImg = (ImageView) findViewById(R.id.iv_show_more);

        allImgsTv = (TextView) findViewById(R.id.tv_all_imgs);

        sendCommentLayout = (RelativeLayout) findViewById(R.id.rl_send_comment);
        topSendLayout = (RelativeLayout) findViewById(R.id.rl_top_send_comment);
        middleSendLayout = (RelativeLayout) findViewById(R.id.rl_middle_send_comment);

		// Listeners are bound only after every view above has been looked up, because
		// bindListeners uses them directly.
		bindListeners();
		
		// The detail and comment requests run together; only the detail reply hides the waiting
		// dialog.
		showWaiting();
		requestData(detailRequest);
		requestData(commentsRequest);
	}

	/**
	 * Fills the screen from movieDetail and can run more than once, since refresh events request
	 * the detail again; the tag container is cleared and the photo items rebuilt for that reason.
	 */
	private void bindMovieDetail() {
		if (movieDetail == null)
			return;
		titleBar.setDefaultMiddleText(movieDetail.getFilmName(),getResources().getColor(R.color.color_252525));
        movieNameTv.setText(movieDetail.getFilmShortDes());
        directorTv.setText(movieDetail.getDirector());
        actorTv.setText(movieDetail.getActor());
        beOnTv.setText(movieDetail.getShowTime() + "  中国上映");

		// Released film: animate the score, label the button for buying tickets, and skip the
		// follow lookup.
		if (movieDetail.getIsOperation() == 1) {
			beOnTv.setTextColor(Color.parseColor("#525252"));

			// A cancelled java.util.Timer cannot accept new tasks, so a fresh Timer is created
			// each time the detail is bound.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			float score = 0;
			// parseScore returns 0 for text that is not a number, but only catches
			// NumberFormatException; any other exception is caught here and the score falls back
			// to 1.
			try {
				score = parseScore(movieDetail.getFilmScore());
			} catch (Exception e) {
				e.printStackTrace();
                movieDetail.setFilmScore("1");
				score = 1;
			}
			// Scores are on a 0 to 10 scale; anything above 10 is replaced by 1 both here and in
			// movieDetail, which the handler reads later.
			if (score > 10) {
                movieDetail.setFilmScore("1");
				score = 1;
			}
			// This aims for roughly half a second of animation at 0.1 per tick. For example, score
			// 8.5 gives localPeriod 84 and a period of 500 / 84 = 5 ms. A score of 0.1 or less
			// gives 0 or below, so no task is scheduled.
			int localPeriod = (int) (score * 10 - 1);
			if (localPeriod > 0) {
				int period = 500 / localPeriod;
                scoreTask = new ScoreTask();
                timer.schedule(scoreTask, period, period);
			}
            opeBtn.setText(R.string.scheduling_ticket_str);

			findViewById(R.id.movie_score_layout).setVisibility(View.VISIBLE);
		} else if (movieDetail.getIsOperation() == 0) {
			if (QBaoApplication.getInstance().isLoggedIn()) {
				requestData(checkFollowRequest);
			}
			beOnTv.setTextColor(Color.parseColor("#3c00ff"));
			scoreTv.setTextColor(CommonUtils.getColor(R.color.color_999999));
			scoreTv.setText("暂无评分");
			ratingBar.setRating(0f);
			findViewById(R.id.movie_score_layout).setVisibility(View.VISIBLE);
            opeBtn.setText(R.string.add_attention_str);
		} else {
			beOnTv.setTextColor(Color.parseColor("#3c00ff"));
			scoreTv.setTextColor(CommonUtils.getColor(R.color.color_999999));
			scoreTv.setText("暂无评分");
			ratingBar.setRating(0f);
			findViewById(R.id.movie_score_layout).setVisibility(View.VISIBLE);
            opeBtn.setVisibility(View.GONE);
		}

		String briefDescription = movieDetail.getFilmIntro();
		if (!TextUtils.isEmpty(briefDescription)) {
            briefLayout.setVisibility(View.VISIBLE);
            introTv.setText(briefDescription);
            // The line count is stored before any click changes the visible lines.
            briefLines = introTv.getLineCount();
			if (introTv.getLineCount() <= 3) {
                moreImg.setVisibility(View.GONE);
                briefLayout.setOnClickListener(null);
			} else {
                moreImg.setVisibility(View.VISIBLE);
                briefLayout.setOnClickListener(this);
                briefLayout.performClick();
			}
		} else {
            briefLayout.setVisibility(View.GONE);
		}

        // One shared LayoutParams object, 18 dp tall with a 12 px right margin, is reused for the
        // tag view.
        tagLayoutParams.height = (int) ScreenUtils.dpToPx(18);
        tagLayoutParams.setMargins(0, 0, 12, 0);
        // Clears the tags first so a second bind does not stack duplicate type tags.
        tagContainer.removeAllViews();
        showTypeTv = new TextView(mContext);
        showTypeTv.setTextSize(12);
        showTypeTv.setText(" " + movieDetail.getShowTypeName() + " ");
        showTypeTv.setTextColor(getResources().getColor(R.color.white));
        showTypeTv.setBackgroundColor(Color.parseColor("#c8c8c8"));
        tagContainer.addView(showTypeTv, tagLayoutParams);

		// Drops ".0" from the number's text form. For example, a play time of 120.0 shows as
		// "/120分钟" after the country.
		String timeStr = "" + movieDetail.getPlayTime();
        timeTv.setText(movieDetail.getCountry() + "/"
				+ timeStr.replace(".0", "") + "分钟 ");

        // The grid shows small photos from getPhotos, while the album gets getLargePhotos. Grid
        // position i opens the album at index i, so the two lists are expected to share an order.
        photoUrls = movieDetail.getPhotos();
        if (photoUrls != null && !photoUrls.isEmpty()) {
            stillsLayout.setVisibility(View.VISIBLE);

            // Cleared before refilling, so rebinding the detail does not duplicate album entries.
            photoItems.clear();
            ArrayList<String> urls = movieDetail.getLargePhotos();

            if (urls != null) {
                for (String url : urls) {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPhotoUrl(url);
                    photoItems.add(photoItem);
                }
            }

            int imgsCount = photoUrls.size();
            allImgsTv.setText("全部\n" + imgsCount + "张");

            allImgsTv.setText("   ");

            // Only the first three photo URLs go to the grid. For example, 5 photos give len =
            // min(5, 3) = 3.
            List<String> threeUrls = new ArrayList<String>();
            int len = Math.min(imgsCount, 3);
            for (int i = 0; i < len; i++) {
                threeUrls.add(photoUrls.get(i));
            }
            photoAdapter = new MoviePhotoAdapter(this, threeUrls);
            photoGrid.setAdapter(photoAdapter);
        } else {
            stillsLayout.setVisibility(View.GONE);
        }

		posterImg.setDefaultImageResId(R.drawable.movieposter_default);
		posterImg.setImageUrl(movieDetail.getMoviePoster(), QBaoApplication.getInstance().getImageLoader());
		// The play icon and the poster click are enabled only when at least one trailer exists;
		// with a count of 0, taps on the poster do nothing.
		noPrevue = movieDetail.getPrevueCount() == 0;
		if (!noPrevue) {
			playImg.setVisibility(View.VISIBLE);
            prevueLayout.setOnClickListener(this);
		}
        filmTypeTv.setText(movieDetail.getFilmType());
	}

	/**
	 * Formats scores with one decimal: 8 becomes "8.0", and 7.86 becomes "7.9".
	 */
	DecimalFormat scoreFormat = new DecimalFormat("0.0");

	/**
	 * Created during construction on the main thread, so it is bound to the main looper. Timer
	 * threads post to it, and it updates the views on the UI thread.
	 */
	Handler scoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Timer step: show the counted value while it has not passed the real score. Once it
			// passes, show the exact score and stop the timer. Float steps of 0.1 rarely land
			// exactly on the score, so the exact value is always shown last.
			case 1:
				float score = parseScore(movieDetail
						.getFilmScore());
				float localScore = (msg.obj == null) ? 0f : (Float) msg.obj;
				if (localScore <= score) {
					scoreTv.setTextColor(CommonUtils.getColor(R.color.color_ff3924));
					scoreTv.setText(scoreFormat.format(localScore));
					// Halving maps the 10-point score onto the stars; 8.4 becomes 4.2 stars.
					ratingBar.setRating(localScore / 2);
				} else {
					scoreTv.setTextColor(CommonUtils.getColor(R.color.color_ff3924));
					scoreTv.setText(scoreFormat.format(score));
					ratingBar.setRating(score / 2);

                    // The timer is stopped from here as well as from ScoreTask, whichever thread
                    // sees the overshoot first.
                    timer.cancel();
                    timer.purge();
				}
				break;
			// A self-scheduling variant: each message re-posts itself 10 ms later with 0.1 more
			// until the value passes the score. Unlike case 1, it leaves the text colour unchanged
			// and does not set a final exact value.
			case 2:
				float localScore2 = (msg.obj == null) ? 0f : (Float) msg.obj;
				float score2 = parseScore(movieDetail
						.getFilmScore());
				if (localScore2 <= score2) {
					scoreTv.setText(scoreFormat.format(localScore2));
					ratingBar.setRating(localScore2 / 2);

					Message msg2 = new Message();
					msg2.obj = localScore2 + 0.1f;
					msg2.what = 2;
					scoreHandler.sendMessageDelayed(msg2, 10);

				}
				break;
			default:
				break;
			}
		}
	};

    TextView showTypeTv;
    /**
     * Shared by all tags that bindMovieDetail adds; changing it affects every tag that uses it.
     */
    LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /* =========================== 播放预告片 ============================ */
    private boolean noPrevue = true;

    /**
     * Text that is not a number yields 0. A null argument makes Float.parseFloat throw
     * NullPointerException, which is not caught here.
     */
    private static float parseScore(String score){
        float value = 0;
        try {
            value = Float.parseFloat(score);
        } catch (NumberFormatException e) {
            // do nothing
        }
        return value;
    }

    /**
     * Kept so onDestroy can cancel the task that is scheduled.
     */
    private TimerTask scoreTask;
    /**
     * Runs on the Timer thread and never touches views. It raises localScore by 0.1 per run and
     * hands each value to scoreHandler as message type 1.
     */
    class ScoreTask extends TimerTask {
        float score = 0;
        float localScore = 0;

        /**
         * Reads movieDetail when constructed, so it may only be created after the detail has
         * arrived.
         */
        public ScoreTask() {
            score = parseScore(movieDetail.getFilmScore());

        }

        @Override
        public void run() {
            if (localScore <= score) {
                localScore += 0.1f;
                Message msg = new Message();
                msg.obj = localScore;
                msg.what = 1;
                scoreHandler.sendMessage(msg);
            } else {
                // The counter has passed the score, so the timer stops from its own thread.
                timer.cancel();
                timer.purge();
            }
        }
    }

    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Page size for the comment request and the cap in fillComments; the "more" link compares the
     * total against it.
     */
    int pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Large-photo items handed to PhotoAlbumActivity under "data", together with the start index.
     */
    ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();

    /**
	 * 静态方法，方便启动一个Activity
	 * 
	 * @param context
	 * @param movieItem1
	 * @param requestCode
	 */
	public static void startForResult(Activity context, MovieItem movieItem1, int requestCode) {
		// The caller receives RESULT_OK in onActivityResult when the user leaves with the film not
		// followed; see onBackPressed.
		Intent intent = new Intent(context, MovieDetailActivity.class);
		intent.putExtra("data", movieItem1);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * @param context
	 * @param movieItem1
	 * @param from
	 *            从哪个界面打开的详情页
	 */
	public static void start(Context context, MovieItem movieItem1, String from) {
        // Passing CinemaDetailActivity's simple name as from makes the ticket button finish back
        // to that screen instead of opening a cinema list.
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtra("data", movieItem1);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

    /**
     * Replaced in bindMovieDetail and set to null in onDestroy; ScoreTask and scoreHandler call it
     * directly.
     */
    Timer timer = new Timer();

	/**
	 * Replaces the shown comments with at most pageSize items from the reply. For example, 14
	 * comments keep the first 10, and 4 keep all 4.
	 */
	private void fillComments(ArrayList<? extends BaseDynamic> comments) {
        commentList.clear();

        int len = pageSize;
		if (comments.size() < pageSize) {
			len = comments.size();
		}
        for (int i = 0; i < len; i++) {
            commentList.add(comments.get(i));
		}
        commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the mobile-data warning for trailer playback: confirming requests the trailer, and
	 * the checkbox stores whether to skip this warning later.
	 */
	private void showWifiAlert() {
		LayoutInflater inflater = LayoutInflater.from(MovieDetailActivity.this);
		View wifiContent = inflater.inflate(R.layout.wifi_alert, null);
		CheckBox checkBox = (CheckBox) wifiContent
				.findViewById(R.id.cb_not_again);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stored as the user toggles the box, before the dialog closes; once true, onClick
				// requests trailers without asking again.
				PrefsHelper.open("client").putBoolean("isAlertAgain", isChecked);
			}
		});

		final CustomAlertDialog dialog = new CustomAlertDialog(MovieDetailActivity.this);
		dialog.setTitleRes(R.string.str_alert);
		dialog.setButtonStyle(0);
		dialog.addContentView(wifiContent);

		// Confirming follows the same path as the Wi-Fi case in onClick: request the trailer, then
		// show the waiting dialog.
		dialog.setConfirmButton(R.string.confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();

				new PrevueRequester(MovieDetailActivity.this)
						.requestPrevues(movieItem.getFilmId(), prevueRequest);
				showWaiting();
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
	 * Builds and sends one request per type, each keyed by the film id. Detail and comments name a
	 * model class for parsing, while the follow calls parse no model, which is why their data is
	 * read as a String. Types without a case here, such as trailers and sending comments, send
	 * nothing.
	 */
	@SuppressWarnings("rawtypes")
	private void requestData(int requestType) {
		ApiRequest request = null;
		switch (requestType) {
		case detailRequest:// 获取电影详细信息
			request = new ApiRequest(1, ApiEndpoints.filmInfoUrl,getSuccessListener(requestType, MovieDetailItem.class),getErrorListener(requestType));
            request.addParam("filmId", movieItem.getFilmId());
			executeRequest(request);
			break;
		case commentsRequest:
			request = new ApiRequest(1, ApiEndpoints.commentsByTypeUrl,getSuccessListener(requestType, CommentMovieModel.class),getErrorListener(requestType));
            request.addParam("filmShowDynamicId", movieItem.getFilmId());
			request.addParam("commentType", "1");

			// 分页信息
            request.addParam("pageIndex", "1");

            request.addParam("pageNum", "" + pageSize);

			executeRequest(request);
			break;
		case followRequest:
			request = new ApiRequest(1, ApiEndpoints.addFollowUrl,getSuccessListener(requestType),getErrorListener(requestType));
            request.addParam("filmId", movieItem.getFilmId());
			executeRequest(request);
			break;
		case unfollowRequest:
			request = new ApiRequest(1, ApiEndpoints.cancelFollowUrl,getSuccessListener(requestType),getErrorListener(requestType));
            request.addParam("filmId", movieItem.getFilmId());
			executeRequest(request);
			break;
		case checkFollowRequest:
			request = new ApiRequest(1, ApiEndpoints.existFollowUrl,getSuccessListener(requestType),getErrorListener(requestType));
            request.addParam("filmId", movieItem.getFilmId());
			executeRequest(request);
			break;
		}
	}

	/**
	 * Shows a short message in the in-page toast view; bringToFront raises it above its siblings
	 * so the animation is not hidden.
	 */
	private void showInfoToast(String info) {
        toastTv.bringToFront();
        toastTv.setText(info);
        Animation animation = AnimationUtils.loadAnimation(MovieDetailActivity.this,
				R.anim.right_in_and_out);
        toastTv.setAnimation(animation);
	}

	/**
	 * Single click handler for the views bound to this activity; ids without a case are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_img0:
				// Exactly one trailer plays directly, and more than one opens the album screen.
				// The first case warns when not on Wi-Fi, unless the user ticked the box that
				// skips the warning.
				if (movieDetail.getPrevueCount() == 1) {
					PrefsHelper wifiPrefs = PrefsHelper.open("client");
					if (!CommonUtils.isWifiConnected(this) && !wifiPrefs.getBoolean("isAlertAgain", false)) {
						showWifiAlert();
					} else {
						new PrevueRequester(MovieDetailActivity.this)
								.requestPrevues(movieItem.getFilmId(), prevueRequest);
						showWaiting();
					}
				} else if (movieDetail.getPrevueCount() > 1) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1024);
					PhotoAlbumMainActivity.start(MovieDetailActivity.this, movieItem.getFilmId(), false);
				}
				break;
	
			case R.id.img1:
                openPhotoAlbum(0);
				break;
	
			case R.id.img2:
                openPhotoAlbum(1);
				break;
	
			case R.id.img3:
                openPhotoAlbum(2);
				break;
	
			case R.id.img4:
                openPhotoAlbum(3);
				break;
	
			case R.id.img5:
                openPhotoAlbum(4);
				break;
	
			case R.id.more_comment_tv:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1028);
				MovieCommentActivity.start(this, movieItem.getFilmId(), "1");
				break;
			case R.id.tv_all_imgs:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1026);
				PhotoAlbumMainActivity.start(this, movieItem.getFilmId(), true);
				break;
	
			// Selected means collapsed to three lines; each click toggles between that and the
			// full briefLines.
			case R.id.brife_description_layout:
				if (briefLayout.isSelected()) {
                    briefLayout.setSelected(false);
                    introTv.setLines(briefLines);
				} else {
                    briefLayout.setSelected(true);
                    introTv.setLines(3);
				}
                scrollView.setEnable(true);
				break;
			// Without an earlier comment the user writes a new one under sendCommentRequest;
			// otherwise they are taken to their own comment's details.
			case R.id.send_comment_tv:
				if (TextUtils.isEmpty(myCommentId)) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1182);
					SendCommentActivity.startNewComment(this, sendCommentRequest,movieItem.getFilmId(), "1");
				} else { // 已经评论过，进入评论详情
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1183);
					CommentDetailsActivity.start(this, myCommentId, "1",
							!TextUtils.isEmpty(myCommentId));
				}
				break;
            case R.id.ope_btn:
                handleOpeButton();
				break;
		}

	}

    /**
     * Requires movieDetail, since the action depends on isOperation. Values other than 0, 1 and 2
     * do nothing.
     */
    private void handleOpeButton() {
        if (movieDetail == null) {
            CommonUtils.showToast("数据异常");
            return;
        }
        switch (movieDetail.getIsOperation()) {
            case 0:
            case 2:
                // The follow toggle runs only when isNeedLogin returns false. attentionState
                // chooses between follow and unfollow; the reply flips both the label and the
                // state.
                if(!isNeedLogin()){
                    showWaiting();
                    if (attentionState == 0) {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1020);
                        requestData(followRequest);
                    } else {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1021);
                        requestData(unfollowRequest);
                    }
                }
                break;
            case 1:
                // Opened from a cinema's page, the ticket flow already leads back there, so the
                // screen finishes instead of opening a cinema list.
                if (CinemaDetailActivity.class.getSimpleName().equals(fromSource)) {
                    finish();
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1014);
                    CinemaListOfMovieActivity.startActivity(mContext,movieItem.getFilmId());
                }
                break;
        }
    }
    /**
     * selection indexes into photoItems, the large-photo list built in bindMovieDetail.
     */
    private void openPhotoAlbum(int selection) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1025);
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		intent.putExtra("index", selection);
		intent.putExtra("data",photoItems);
		startActivity(intent);
	}

	/**
	 * Connects scroll, click, title-bar, pull and comment-list listeners, then registers for
	 * EventBus events. Because initView returns early when movieItem is missing, none of this runs
	 * in that case.
	 */
	private void bindListeners() {
		scrollView.setOnScrollListener(this);
		photoGrid.setOnItemClickListener(this);
		allImgsTv.setOnClickListener(this);
		moreCommentTv.setOnClickListener(this);
        sendCommentTv.setOnClickListener(this);
        opeBtn.setOnClickListener(this);

		setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {
			@Override
			public void onKeyBackListener(int keyCode) {
				hideWaitingDialog();
				// Pressing back on the loading dialog cancels every request tagged with this
				// activity's simple class name.
				jsonRequest.cancelAll(getClass().getSimpleName());
			}
		});

		// Sharing needs the loaded detail; before it arrives, the share button does nothing.
		titleBar.setOnMainRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (movieDetail != null) {
					ShareContentInfo model = new ShareContentInfo();
					model.setTitle(QBaoApplication.getInstance().getString(R.string.app_name));
					model.setContent(movieDetail.getFilmName()
							+ "-"
							+ movieDetail.getFilmScore()
							+ "分，"
							+  movieDetail.getFilmShortDes().trim()
							+ ",《"
							+ movieDetail.getFilmName()
							+"》最近火的不得了,在@星光网上评"
							+ movieDetail.getFilmScore()
							+ "分,我也觉得不错哎,速度下载围观!http://www.movieticket.example");
					model.setImg(movieDetail.getMoviePoster());
					model.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
					SharePopup sharePopup = new SharePopup(
							MovieDetailActivity.this, model);
					sharePopup.show(scrollView);
				}
			}
		});
		titleBar.setOnMainLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Pulling the scroll view slides the action button out over 200 ms, and releasing slides
		// it back. Films with isOperation 2 are skipped because their button is already hidden.
		scrollView.setShowHideInterface(new MovieScrollView.ShowHideListener() {

			@Override
			public void onPullStart() {
				if (movieDetail == null
						|| movieDetail.getIsOperation() == 2) {
					return;
				}
                opeBtn.setVisibility(View.GONE);
				// 下滑动画
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                        opeBtn.getHeight());
				anim.setDuration(200);
                opeBtn.startAnimation(anim);
				RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) scrollView
						.getLayoutParams();
				relLayoutParams.addRule(RelativeLayout.ABOVE, -1);

                scrollView.setLayoutParams(relLayoutParams);
			}

			@Override
			public void onPullEnd(boolean scrollStatues) {
				if (movieDetail == null
						|| movieDetail.getIsOperation() == 2) {
					return;
				}
                opeBtn.setVisibility(View.VISIBLE);
				// 上滑动画
				TranslateAnimation anim = new TranslateAnimation(0, 0,
                        opeBtn.getHeight(), 0);
				anim.setDuration(200);
                opeBtn.startAnimation(anim);
			}
		});

        // Opening a comment passes whether it is the user's own by comparing its id with
        // myCommentId.
        commentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1188);
				CommentDetailsActivity.start(mContext, commentList.get(position).getId(), "1", commentList.get(position).getId().equals(myCommentId));
			}
		});

		// Registration is paired with the unregister call in onDestroy; onEventMainThread receives
		// the refresh events.
		EventBus.getDefault().register(this);
	}

	/* =========================== scrollview滑动 ============================ */
	private int[] middleSendLocation = new int[2];
	/**
	 * Reused buffers for getLocationOnScreen, so scrolling does not allocate new arrays.
	 */
	private int[] titleBarLocation = new int[2];
	/**
	 * Set from each comment reply; empty or null means the user has not commented on this film.
	 */
	private String myCommentId;
	/**
	 * Created in initView with this activity as its listener, so thumb-up and refresh callbacks
	 * come back to the methods below.
	 */
	private DynamicAction commentPresenter;

	/**
	 * View sizes are only reliable after layout, so bottomOffset is measured again when the window
	 * gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			bottomOffset = sendViewLayout.getBottom()
					- sendCommentLayout.getHeight();
		}
	}

	/**
	 * Pins the comment bar once its slot scrolls up to the title bar. loc is the slot's screen
	 * distance below the top of the title bar; for example, loc 80 with a 90 px title bar pins it.
	 */
	@Override
	public void onScrolled(int delta) {
		int absDelta = Math.abs(delta);

		titleBar.getLocationOnScreen(titleBarLocation);
		middleSendLayout.getLocationOnScreen(middleSendLocation);
		int loc = middleSendLocation[1] - titleBarLocation[1];
		// 发表评论栏滚到标题栏下方时移到顶部固定，否则放回原位置
		if (loc <= titleBar.getHeight()) {
			// The parent checks make each move happen once per crossing, even though scroll events
			// fire repeatedly.
			if (sendCommentLayout.getParent() != topSendLayout) {
				middleSendLayout.removeAllViews();
				// A blank view of the same size stays in the middle slot, so the content below
				// keeps its place while the bar sits at the top.
				View childView = new View(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.width = sendCommentLayout.getWidth();
				params.height = sendCommentLayout.getHeight();
				childView.setLayoutParams(params);
				middleSendLayout.addView(childView);
				topSendLayout.addView(sendCommentLayout);
				topSendLayout.bringToFront();
			}
		} else {
			// Moving back removes the placeholder and returns the real bar to its slot.
			if (sendCommentLayout.getParent() != middleSendLayout) {
				topSendLayout.removeAllViews();
				middleSendLayout.removeAllViews();
				middleSendLayout.addView(sendCommentLayout);
			}
		}

	}

	@Override
	public void onReportAdded(AddReportModel reportModel) {

	}

	/**
	 * Updates the first comment with a matching id in place; the adapter is refreshed even when no
	 * comment matches.
	 */
	@Override
	public void onThumbUpSucceeded(ThumbUpModel thumbUpModel) {
		for (BaseDynamic comment : commentList) {
			if (thumbUpModel.getId().equals(comment.getId())) {
				comment.setIsThumbUped(thumbUpModel.isThumbFlage() ? 1 : 0);
				comment.setThumbNum(thumbUpModel.getThumbNum());
				break;
			}
		}
        commentAdapter.notifyDataSetChanged();
	}

	/**
	 * isCancelThumbFlage true marks the comment as no longer thumbed up; false keeps it at 1.
	 */
	@Override
	public void onThumbUpCancelled(ThumbUpModel thumbUpModel) {
		for (BaseDynamic comment : commentList) {
			if (thumbUpModel.getId().equals(comment.getId())) {
				comment.setIsThumbUped(thumbUpModel.isCancelThumbFlage() ? 0 : 1);
				comment.setThumbNum(thumbUpModel.getThumbNum());
				break;
			}
		}
        commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoginFail(boolean isCancel) {
		hideWaitingDialog();
		super.onLoginFail(isCancel);
	}

	/**
	 * After a login the follow state is fetched again, because it depends on the account.
	 */
	@Override
	public void onLoginSuccess(boolean isRegist) {
		requestData(checkFollowRequest);
	}

    /**
     * Named for greenrobot EventBus, which calls this on the main thread. Only events whose result
     * is true reload the detail and the comments.
     */
    public void onEventMainThread(CommentReflushEvent event) {
        if(event.isResult()){
            requestData(detailRequest);
            requestData(commentsRequest);
        }
    }

    /**
     * Refreshes both the detail and the comments, the same pair initView requests first.
     */
    @Override
    public void onRefreshRequested() {
        requestData(detailRequest);
        requestData(commentsRequest);
    }

    /**
     * Stops the score animation at its source, the timer and its task, and drops pending handler
     * messages so no step touches views after destruction.
     */
    @Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (scoreTask != null) {
			scoreTask.cancel();
			scoreTask = null;
		}
		// A null token removes every pending message, including the self-rescheduling type-2
		// steps.
		scoreHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Stops the score timer, and reports RESULT_OK when the film is not followed.
	 */
	@Override
	public void onBackPressed() {
		if (timer != null) {
			timer.cancel();
		}
		// The reported result depends only on attentionState, so a screen that never loaded the
		// follow state also reports RESULT_OK.
		if(attentionState==0){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * Grid clicks open the album at the tapped position, mapped onto the large-photo list.
	 */
	@Override
	public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        openPhotoAlbum(position);
    }
}
