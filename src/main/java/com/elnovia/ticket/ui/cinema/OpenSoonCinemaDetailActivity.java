/*
 * Shows the name, score and address of a cinema that is not yet open, fetched from the server by
 * cinema id. initView binds the views, and initData reads the ids from the Intent and sends one
 * ApiRequest tagged REQ_CODE_GET_CINEMA_DETAIL. A success reaches handleResponse and a failure
 * reaches handleResponseError. Both paths hide the waiting dialog and call refresh. The "check
 * detail" link opens CinemaServiceActivity with the loaded CinemaDetailInfo and does nothing until
 * a successful response has stored one.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.TitleBarLayout;

public class OpenSoonCinemaDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Serves as both the ApiRequest id and the msg.what value that handleResponse switches on, so
     * the two must match.
     */
    private static final int REQ_CODE_GET_CINEMA_DETAIL = 1;
    private TextView tv_cinema_name;
    private TextView tv_cinema_grade;
    private TextView tv_cinema_addr;
    private TextView tv_check_detail;

    private CinemaDetailInfo cinemaDetailInfo;

    /**
     * These "" defaults are overwritten in initData by getStringExtra, which yields null when an
     * extra is absent. filmId is one example, since the one-argument launcher does not set it.
     */
    private String cinemaId = "";
    private String filmId = "";
    public static final String STR_CINEMA_ID = "cinema_id";
    public static final String STR_FILM_ID = "film_id";
    private int filmIndex;
    private int filmDayIndex;

    @Override
    public int getLayoutId() {
        return R.layout.cinema_detail_open_soon_activity;
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddleTextAndColor(R.string.str_cinema_detail,
                getResources().getColor(R.color.white));
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_white, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultBackground(getResources().getColor(R.color.transparent), false);
        tv_cinema_name = (TextView) findViewById(R.id.tv_cinema_name);
        tv_cinema_grade = (TextView) findViewById(R.id.tv_cinema_grade);
        tv_cinema_addr = (TextView) findViewById(R.id.tv_cinema_addr);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        initData();
        setListener();
    }

    private void getCinemaDetailFromServer() {
        // The waiting indicator shown here is hidden in both dealWithCinemaDetailResponseData and
        // setFailStatus.
        showWaiting();
        ApiRequest apiRequest = new ApiRequest(REQ_CODE_GET_CINEMA_DETAIL, ApiEndpoints.cinemaInfoUrl,
                getSuccessListener(REQ_CODE_GET_CINEMA_DETAIL, CinemaDetailInfo.class),
                getErrorListener(REQ_CODE_GET_CINEMA_DETAIL));
        // Only the cinema id is sent; filmId is not part of the request.
        apiRequest.addParam("cinemaId", cinemaId);
        executeRequest(apiRequest);
    }

    private void dealWithCinemaDetailResponseData(Message message) {
        hideWaitingDialog();
        // message.obj is a ResultObject whose data is a CinemaDetailInfo, because that class was
        // given to getSuccessListener.
        ResultObject response = (ResultObject) message.obj;
        cinemaDetailInfo = (CinemaDetailInfo) response.getData();
        refresh();
    }

    private void initData() {
        cinemaId = this.getIntent().getStringExtra(STR_CINEMA_ID);
        filmId = this.getIntent().getStringExtra(STR_FILM_ID);
        getCinemaDetailFromServer();
    }

    private void refresh() {
        // Before any successful load, or when the server returns no data, the text views are left
        // as they are.
        if (cinemaDetailInfo != null) {
            tv_cinema_name.setText(cinemaDetailInfo.getCinemaName());
            tv_cinema_grade.setText(cinemaDetailInfo.getCinemaScore());
            tv_cinema_addr.setText(cinemaDetailInfo.getAddress());
        }
    }

    /**
     * The request code is not used. refresh redraws whatever detail was loaded earlier, which is
     * nothing if the first request fails.
     */
    private void setFailStatus(int reqCode) {
        hideWaitingDialog();
        refresh();
    }

    private void setListener() {
        tv_check_detail.setOnClickListener(this);
    }

    @Override
    public void handleResponse(Message msg) {
        switch (msg.what) {
        case REQ_CODE_GET_CINEMA_DETAIL:
            dealWithCinemaDetailResponseData(msg);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Local cleanup runs first; the base class's result is then returned unchanged.
        setFailStatus(msg.what);

        return super.handleResponseError(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_check_detail:
            // A tap before the detail has loaded is ignored rather than opening an empty service
            // screen.
            if (cinemaDetailInfo != null) {
                CinemaServiceActivity.startActivity(OpenSoonCinemaDetailActivity.this, cinemaDetailInfo);
            }
            break;

        default:
            break;
        }
    }

    /**
     * The one-argument variant omits the film id, so filmId ends up null in initData.
     */
    public static void startActivity(Context context, String cinemaId) {
        Intent intent = new Intent();
        intent.setClass(context, OpenSoonCinemaDetailActivity.class);
        intent.putExtra(STR_CINEMA_ID, cinemaId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String cinemaId, String filmId) {
        Intent intent = new Intent();
        intent.setClass(context, OpenSoonCinemaDetailActivity.class);
        intent.putExtra(STR_CINEMA_ID, cinemaId);
        intent.putExtra(STR_FILM_ID, filmId);
        context.startActivity(intent);
    }
    
    @Override
    public void onLoginSuccess(boolean needCallLoginSuccess) {
        
    }

    @Override
    public void onLoginFail(boolean needCallLoginFail) {

    }
}
