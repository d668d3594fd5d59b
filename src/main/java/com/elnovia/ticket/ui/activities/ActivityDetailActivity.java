/*
 * Shows one promotional activity, fetched by its id, and lets the user sign up for it, share it,
 * open its full web page, or jump to a listed cinema or film. initView binds the views, reads the
 * id from the launching intent, wires the listeners and calls requestDetail. The reply comes back
 * through handleResponse, which fills the screen via fillDetail and stores the result in
 * activityDetail; every later click, share and sign-up reads that stored result. Signing up goes
 * either straight to requestRegister or through EnrollActivity, chosen by the loaded detail, and
 * both paths end by reloading the details. An error callback for the detail request closes the
 * screen, while a reply flagged as failed only shows its message.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ActivityDetailInfo;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.activities.adapter.MovieActivityAdapter;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontalgridview.TwoWayAdapterView;
import com.elnovia.ticket.widget.horizontalgridview.TwoWayGridView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    //网络请求相关 与扩展
    private final int detailRequestCode = 1;
    /**
     * Message code for the direct sign-up request; handleResponse tells it apart from
     * detailRequestCode by msg.what, so the two values must differ.
     */
    private final int registerRequestCode = 2;
    /**
     * Request code passed to EnrollActivity through startActivityForResult; onActivityResult
     * matches it to reload the details when that screen returns, whatever its result code.
     */
    private final int enrollRequestCode = 1024;
    /**
     * Filled in initData from the "activity_id" extra that launch writes. It is sent as "id" for
     * the detail request and as "activityId" for sign-up.
     */
    private String activityId;

    //数据模型
    private ActivityDetailInfo activityDetail = new ActivityDetailInfo();

    //viewBinders
    private PullToRefreshScrollView scrollView;
    private NetworkImageView activityImage;
    private LinearLayout registerLayout;
    private LinearLayout cinemaLayout;
    private LinearLayout movieLayout;
    private LinearLayout detailLayout;
    private TextView descriptionText;
    private TextView applyNumText;
    private TextView leftTimeText;
    private TextView registerButton;
    private TwoWayGridView movieGrid;
    private MovieActivityAdapter movieAdapter;
    private CinemaInfoInActivityLayout cinemaInfoLayout;

    //启动入口
    public static void launch(Context context, String activityId) {
        // The extra key here must match the one read in initData; an intent without it leaves
        // activityId null.
        Intent intent = new Intent();
        intent.setClass(context, ActivityDetailActivity.class);
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }

    /**
     * 填充界面信息
     *
     * @param result 网络请求封装对象
     */
    private void fillDetail(ResultObject result) {
        // Replaces the placeholder model created with the field, so later clicks read the freshly
        // loaded values. The cast relies on requestDetail and requestRegister both building their
        // success listener for ActivityDetailInfo.
        activityDetail = (ActivityDetailInfo) result.getData();
        descriptionText.setText(activityDetail.getDirection());
        activityImage.setDefaultImageResId(R.drawable.activity_detail_default_img);
        activityImage.setImageUrl(activityDetail.getImg(), QBaoApplication.getInstance().getImageLoader());
        // The title bar keeps a default and a custom appearance, set up in initView with white and
        // dark colours. The title is written into both so it shows in either one.
        titleBarLayout.setDefaultMiddleText(activityDetail.getTitle(), getResources().getColor(R.color.white));
        titleBarLayout.setCustomMiddleText(activityDetail.getTitle(), getResources().getColor(R.color.color_525252));
        // Only the register type shows the sign-up block with the count, the effect-date text and
        // the button; other types hide the block and leave the button's state alone.
        if (activityDetail.getType() == ActivityDetailInfo.ACTIVITY_TYPE_REGISTER) {
            registerLayout.setVisibility(View.VISIBLE);
            // A missing or empty head count is shown as "0" rather than a blank field.
            if (!TextUtils.isEmpty(activityDetail.getPopNum())) {
                applyNumText.setText(activityDetail.getPopNum());
            } else {
                applyNumText.setText("0");
            }
            leftTimeText.setText(activityDetail.getEffectDate());
            // A sign-up status of 1 locks the button as already registered; any other value leaves
            // the button in its current state.
            if (activityDetail.getSignupStatus() == 1) {
                registerButton.setEnabled(false);
                registerButton.setText(R.string.str_already_register);
            }
        } else {
            registerLayout.setVisibility(View.GONE);
        }
        //影院
        if (activityDetail.getCinemaList() == null || activityDetail.getCinemaList().isEmpty()) {
            cinemaLayout.setVisibility(View.GONE);
        } else {
            cinemaLayout.setVisibility(View.VISIBLE);
            cinemaInfoLayout.setCinemaInfoList(activityDetail.getCinemaList());
            cinemaInfoLayout.refreshCinemaItems();
        }

        //电影
        if (activityDetail.getFilmList() == null || activityDetail.getFilmList().isEmpty()) {
            movieLayout.setVisibility(View.GONE);
        } else {
            movieLayout.setVisibility(View.VISIBLE);
            movieAdapter.setMovies(activityDetail.getFilmList());
            movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化View
     *
     * @param root 布局根节点
     */
    @Override
    public void initView(final View root) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1058);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pts_activity_detail);
        ViewInitHelper.initPullToRefreshScrollView(scrollView);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);

        // The title starts empty and is filled by fillDetail once the detail arrives.
        titleBarLayout.setDefaultMiddleText("", getResources().getColor(R.color.white));
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.drawable.share_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.color_80000000), false);
        titleBarLayout.setScrollHeight(70);


        titleBarLayout.setCustomLeftMainContent(R.drawable.arrow_back_black, -100, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomMiddleResource(getResources().getColor(R.color.color_525252));
        titleBarLayout.setCustomRightMainContent(R.drawable.share, -100, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setCustomBackground(getResources().getColor(R.color.white), true);

        //设置图片高度
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // The header height is derived from the screen width at a fixed ratio: a 1080-pixel-wide
        // screen gives (int) 664.2 = 664 pixels.
        frameLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.615);

        activityImage = (NetworkImageView) findViewById(R.id.niv_activity_img);
        activityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills that frame and is centred; CENTER_CROP scales it to cover the frame and
        // cuts off any overflow evenly on both sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        activityImage.setLayoutParams(params);

        registerLayout = (LinearLayout) findViewById(R.id.ll_activity_register);
        cinemaLayout = (LinearLayout) findViewById(R.id.ll_activity_cinema);
        movieLayout = (LinearLayout) findViewById(R.id.ll_activity_movie);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        applyNumText = (TextView) findViewById(R.id.tv_apply_num);
        leftTimeText = (TextView) findViewById(R.id.tv_left_time);
        registerButton = (TextView) findViewById(R.id.tv_register);
        movieGrid = (TwoWayGridView) findViewById(R.id.tgv_movie);
        cinemaInfoLayout = (CinemaInfoInActivityLayout) findViewById(R.id.cial_cinema);


        //和滑动视图绑定
        titleBarLayout.setScrollView(scrollView);

        // Order matters here: initData needs movieGrid already found, and it must set activityId
        // before requestDetail sends it.
        initData();
        bindListeners();
        requestDetail();
    }

    private void initData() {
        activityId = getIntent().getStringExtra("activity_id");
        // The adapter starts with the film list of the empty placeholder model; fillDetail later
        // swaps in the loaded list with setMovies.
        movieAdapter = new MovieActivityAdapter(this, activityDetail.getFilmList());
        movieGrid.setAdapter(movieAdapter);
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        movieGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // Builds a minimal MovieItem from the film at the clicked position. This relies on
                // the adapter showing activityDetail's film list in the same order; the status is
                // fixed at 0 and this screen's simple class name is passed as the source.
                MovieItem item = new MovieItem();
                item.setFilmId(activityDetail.getFilmList().get(position).getId());
                item.setFilmName(activityDetail.getFilmList().get(position).getName());
                item.setFilmImg(activityDetail.getFilmList().get(position).getPosterImg());
                item.setFilmStatus(0);
                MovieDetailActivity.start(ActivityDetailActivity.this, item, ActivityDetailActivity.class.getSimpleName());
            }
        });

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing only opens once a detail with a title has loaded; before that the click
                // does nothing.
                if (activityDetail != null && !TextUtils.isEmpty(activityDetail.getTitle())) {
                    ShareContentInfo shareContent = buildShareInfo();
                    new SharePopup(ActivityDetailActivity.this, shareContent).show(scrollView);
                }
            }
        });
    }

    /**
     * Collects title, description, image and content URL from the loaded detail. The share button
     * and the full-page view both use it, so they share the same content.
     */
    private ShareContentInfo buildShareInfo() {
        ShareContentInfo shareContent = new ShareContentInfo();
        shareContent.setTitle(activityDetail.getTitle());
        shareContent.setContent(activityDetail.getDirection());
        shareContent.setImg(activityDetail.getImg());
        shareContent.setUrl(activityDetail.getContentUrl());
        return shareContent;
    }


    /**
     * 请求活动详情
     */
    public void requestDetail() {
        // The waiting indicator opened here is closed by handleResponse, by handleResponseError or
        // by onLoginFail.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.activityGetUrl,
                getSuccessListener(detailRequestCode, ActivityDetailInfo.class),
                getErrorListener(detailRequestCode));
        // Sends the id read in initData; requestRegister sends the same value under the key
        // "activityId".
        request.addParam("id", activityId);
        executeRequest(request);
    }

    public void requestRegister() {
        showWaiting();
        // One-step sign-up without the form: only the activity id goes out, and success is handled
        // in handleResponse under registerRequestCode.
        ApiRequest request = new ApiRequest(0, ApiEndpoints.signupAltUrl,
                getSuccessListener(registerRequestCode, ActivityDetailInfo.class),
                getErrorListener(registerRequestCode));
        request.addParam("activityId", activityId);
        executeRequest(request);
    }

    /**
     * 获取Activity布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * 处理网络请求的响应
     *
     * @param msg 响应消息
     */
    @Override
    public void handleResponse(Message msg) {
        // The indicator is hidden first for every reply, successful or not.
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        // A reply flagged as unsuccessful shows its message and leaves the screen as it is,
        // whichever request it answers.
        if (result.isSuccess()) {
            switch (msg.what) {
                case detailRequestCode:
                    fillDetail(result);
                    break;
                case registerRequestCode:
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1061);
                    // The button is locked at once, then the detail is fetched again so the counts
                    // and the status come from the server.
                    registerButton.setEnabled(false);
                    registerButton.setText(R.string.str_already_register);
                    requestDetail();
                    break;
                default:
                    break;
            }
        } else {
            CommonUtils.showToast(result.getMessage());
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        boolean isHandled = true;
        switch (msg.what) {
            // Only the detail request ends the screen on error; a sign-up error just drops the
            // indicator. Returning true in every case marks the error as handled here.
            case detailRequestCode:
                finish();
                break;
            default:
                break;
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from EnrollActivity, submitted or cancelled, reloads the detail. The Weibo
        // SSO handler, when one is set, also receives every result.
        if (requestCode == enrollRequestCode) {
            requestDetail();
        }
        if (null != WeiboShare.ssoHandler) {
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_detail:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1059);
                // Opens the full page only when a content URL exists, passing the same share
                // content as the title-bar share button.
                if (activityDetail != null && !TextUtils.isEmpty(activityDetail.getContentUrl())) {
                    ShareContentInfo shareContent = buildShareInfo();
                    HtmlViewConfig htmlViewConfig = new HtmlViewConfig(activityDetail.getContentUrl());
                    htmlViewConfig.setTitle(activityDetail.getTitle());
                    htmlViewConfig.setShareContentInfo(shareContent);
                    HTMLViewerActivity.startActivity(this, htmlViewConfig);
                }
                break;
            case R.id.tv_register:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1060);
                // The loaded detail decides between the form screen and a one-step sign-up; before
                // the detail arrives, this reads the placeholder model.
                if (activityDetail.getLogin2Signup() == ActivityDetailInfo.ACTIVITY_LOGIN_YES) {
                    EnrollActivity.launch(this, activityId, enrollRequestCode);
                } else {
                    requestRegister();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess(boolean isPhoneBind) {
        // Fetches the detail again, so the screen is refreshed after a login.
        requestDetail();
    }

    @Override
    public void onLoginFail(boolean isPhoneBind) {
        // Closes any indicator still showing when a login fails.
        hideWaitingDialog();
    }
}
