/*
 * Shows one cinema's details together with the films it is screening, each film's show dates and
 * the sessions for the chosen film and day, and starts ticket purchase from them. Loading runs as
 * a chain: getCinemaDetailFromServer, then from its response getMovieInCinemaFromServer, then from
 * that response getMovieTimeFromServer. Every response is routed through handleResponse by request
 * code, and refresh() then redraws the headers and session list from the shared fields. filmIndex
 * selects the film in movieInCinemaInfo, filmDayIndex selects the day in movieDateList, and
 * movieTiemInfo holds the sessions shown for that pair. failReqCode records which step failed and
 * suppresses actions that need the missing data.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.CinemaBaoQuanItem;
import com.elnovia.ticket.model.cinema.CinemaBigSaleItem;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo.Discount;
import com.elnovia.ticket.model.cinema.CinemaService;
import com.elnovia.ticket.model.cinema.MovieInCinemaInfo;
import com.elnovia.ticket.model.cinema.MovieInCinemaInfo.MovieDateInfo;
import com.elnovia.ticket.model.cinema.MovieInCinemaInfo.MovieInfo;
import com.elnovia.ticket.model.cinema.MovieTimeInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.adapter.MovieDateAdapter;
import com.elnovia.ticket.ui.cinema.adapter.MovieTimeAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.ui.ticket.TicketMainFragmentActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CinemaBaoQuanLayout;
import com.elnovia.ticket.widget.CinemaBigSaleLayout;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.MarqueeTextView;
import com.elnovia.ticket.widget.MovieGallery;
import com.elnovia.ticket.widget.MovieInCinemaLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontallistview.HListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院票面详情
 */
public class CinemaDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        MovieTimeAdapter.RefreshListener, MovieInCinemaLayout.SelectMovieCallback,
        com.elnovia.ticket.widget.horizontallistview.AdapterView.OnItemClickListener {
    /**
     * Registered as the list's empty view in initView and made invisible in initData.
     */
    private EmptyViewLayout emptyView;

    /**
     * Pull-to-refresh wrapper whose adapter is the session adapter; lv_cinema_detail is its inner
     * ListView, which carries the two header views ahead of the sessions.
     */
    private PullToRefreshListView pl_cinema_detail;
    private ListView lv_cinema_detail;
    private LinearLayout ll_movie_date;
    /**
     * A second date strip in the pinned ll_movie_date bar; it shares movieDateAdapter with
     * tgv_date and is shown by the scroll listener once the headers scroll away.
     */
    private HListView tgv_date_fake;

    private RelativeLayout rl_ticket_prompt;
    private TextView tv_ticket_prompt;
    /**
     * Wrapper of the ticket prompt text; shown only when the selected film reports a positive
     * trade count.
     */
    private View i_ticket_prompt;

    private TextView tv_cinema_name;
    private TextView tv_grade;
    private TextView tv_cinema_addr;
    private RelativeLayout rl_coupon;
    private RelativeLayout rl_common;
    private ImageView iv_line_1;
    private ImageView iv_line_2;
    private TextView tv_coupon_name;
    private TextView tv_common_name;

    /**
     * Horizontal film strip; it is kept on the same filmIndex as gallery_movie and reports taps
     * through selectMovie.
     */
    private MovieInCinemaLayout hsv_movie;
    private MovieGallery gallery_movie;

    private TextView tv_movie_name;
    private TextView tv_movie_detail;
    private TextView tv_detail_grade;

    /**
     * Intent extra keys read in initData and written by the static startActivity helpers.
     */
    public static final String STR_CINEMA_ID = "cinema_id";
    public static final String STR_FILM_ID = "film_id";
    /**
     * Request codes come back as msg.what in handleResponse and handleResponseError.
     */
    private static final int REQ_CODE_GET_CINEMA_DETAIL = 1;
    private static final int REQ_CODE_GET_MOVIE_IN_CINEMA = 2;
    private static final int REQ_CODE_GET_MOVIE_TIME = 3;
    private static final int REQ_CODE_GET_REBATE_TEXT = 4;
    private static final int REQ_CODE_SET_OFTEN_CINEMA = 5;

    /**
     * Shared by tgv_date and tgv_date_fake, so both strips show the same list and selection.
     */
    private MovieDateAdapter movieDateAdapter;

    /**
     * filmDayIndex indexes movieDateList and filmIndex indexes movieInCinemaInfo's list data; both
     * must be in range before any request or order is built from them.
     */
    private int filmDayIndex, filmIndex;

    /**
     * Created empty up front so the adapters in initData can bind before any response arrives;
     * cinemaDetailInfo is replaced by the detail response.
     */
    private CinemaDetailInfo cinemaDetailInfo = new CinemaDetailInfo();
    private MovieInCinemaInfo movieInCinemaInfo = new MovieInCinemaInfo();
    /**
     * Replaced wholesale by each session response, so adapters are re-pointed to its session list
     * through setModelList after every change.
     */
    private MovieTimeInfo movieTiemInfo = new MovieTimeInfo();
    /**
     * One string per show day of the selected film, expanded from its play line entries by
     * initMovieDateList.
     */
    private List<String> movieDateList = new ArrayList<String>();
    /**
     * Holds only the first discount when collapsed, or all of them when expanded, for the big-sale
     * list.
     */
    private List<CinemaBigSaleItem> discountListData = new ArrayList();
    /**
     * Same collapsed or expanded view of the cinema coupon list.
     */
    private List<CinemaBaoQuanItem> baoQuanListData = new ArrayList();
    private MovieTimeAdapter movieTimeAdapter;
    private LayoutInflater inflater;

    private HListView tgv_date;
    private RelativeLayout rl_cinema_service;
    private LinearLayout ll_date;
    private FlowLayout cinema_flowlayout;

    private RelativeLayout rl_rebate;
    private MarqueeTextView tv_rebate;
    private ImageView iv_rebate_close;
    private TextView tv_coupon_price;
    private TextView tv_common_price;

    private LinearLayout ll_baoquan_area;
    private CinemaBaoQuanLayout cinema_baoquan_list;
    private LinearLayout ll_more_baoquan;
    private TextView tv_more_baoquan;
    /**
     * True while the coupon list shows every entry; flipped by the ll_more_baoquan click.
     */
    private boolean baoQuanExpand = false;

    private LinearLayout ll_big_sale_area;
    private CinemaBigSaleLayout cinema_big_sale_list;
    private LinearLayout ll_more_big_sale;
    private TextView tv_more_big_sale;
    /**
     * True while all discounts are shown; refresh() resets it to false on every redraw.
     */
    private boolean bigSaleExpand = false;

    private String cinemaId = "";
    /**
     * Film to preselect, normalized to an empty string when the intent has none.
     */
    private String filmId = "";
    private BaseViewHolderAdapter movieAdapter;
    /**
     * Read by the back-key listener of the loading dialog; it is only ever set to false, once a
     * session request with isBack true has run, after which back no longer finishes the screen.
     */
    private boolean isNeedFinish = true;
    /**
     * Set only by setFailStatus and not cleared afterwards, so once a step fails its guards stay
     * in force for the rest of the screen's life; 0 means nothing failed yet.
     */
    private int failReqCode;// 接口请求失败标识：1表示影院信息，2表示电影列表，3表示场次列表
    /**
     * Mirrors the icon currently shown for the often-cinema toggle and decides which way a
     * successful toggle response flips it.
     */
    private int oftenRes = R.drawable.icon_often_default;
    private String discountStr = "";
    /**
     * Top of the date bar in the header, recorded once in the global layout listener; -1 means not
     * yet recorded.
     */
    private int movieDateViewTop = -1;

    /**
     * Width of hsv_movie captured once from the first layout pass that reports a nonzero width.
     */
    private int hsv_width;
    /**
     * Created with the activity and used to post the delayed film reselection runnables.
     */
    private Handler handler = new Handler();

    /**
     * 填充影片时，如果获取失败，场次列表显示相应失败提示
     * 
     * @param sessionId
     */
    private void addEspecialMovieTime(String sessionId) {
        // The placeholder carries only a session id; onItemClick ignores ids "-2" and "-1", so the
        // row shows status but cannot start an order.
        MovieTimeInfo.MovieTime movieTime = movieTiemInfo.new MovieTime();
        movieTime.setSessionId(sessionId);
        movieTiemInfo.getSessionList().add(movieTime);
    }

    /**
     * First link of the load chain: applies cinema data to the coupon and service areas and then
     * asks for the film list while the waiting dialog stays up.
     */
    private void dealWithCinemaDetailResponseData(Message msg) {
        ResultObject<CinemaDetailInfo> result = (ResultObject<CinemaDetailInfo>) msg.obj;
        cinemaDetailInfo = result.getData();

        // With coupons, only the first is listed; when there are more, the more-label shows the
        // total count, e.g. three coupons give the format string filled with 3 and a down arrow.
        if (cinemaDetailInfo.getCouponListData() != null
                && !cinemaDetailInfo.getCouponListData().isEmpty()) {
            ll_baoquan_area.setVisibility(View.VISIBLE);
            if (cinemaDetailInfo.getCouponListData().size() == 1) {
                ll_more_baoquan.setVisibility(View.GONE);
            } else {
                tv_more_baoquan
                        .setText(CommonUtils
                                .formatString(R.string.str_more_big_sale,
                                        new Object[] { cinemaDetailInfo
                                                .getCouponListData().size() }));
                tv_more_baoquan.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_down_black, 0);
            }
            // The collapsed list is rebuilt as a one-item list, matching the baoQuanExpand default
            // of false.
            baoQuanListData.clear();
            baoQuanListData.add(cinemaDetailInfo.getCouponListData().get(0));
            cinema_baoquan_list.setModelList(baoQuanListData);
            cinema_baoquan_list.refresh();
        } else {
            ll_baoquan_area.setVisibility(View.GONE);
        }

        // Without services the tag area is hidden entirely.
        List<CinemaService> serviceList = cinemaDetailInfo.getCinemaServices();
        if (serviceList != null && !serviceList.isEmpty()
                && serviceList.size() > 0) {
            cinema_flowlayout.setVisibility(View.VISIBLE);
            // Each service becomes one tag view inflated from goods_model_layout and appended to
            // the flow layout with fixed size, padding, color and background.
            for (CinemaService bean : serviceList) {
                TextView textView = new TextView(mContext);
                textView = (TextView) LayoutInflater.from(this).inflate(
                        R.layout.goods_model_layout, null);
                textView.setTextSize(10);
                textView.setPadding(15, 5, 15, 5);
                textView.setText(" " + bean.getName() + " ");
                textView.setTextColor(Color.parseColor("#858c98"));
                textView.setBackgroundResource(R.drawable.cinema_tab_bg);
                cinema_flowlayout.addView(textView);
            }

        } else {
            cinema_flowlayout.setVisibility(View.GONE);
        }
        // Passing null omits the filmId parameter, so the full film list for this cinema is
        // requested.
        getMovieInCinemaFromServer(null);
    }

    /**
     * Second link of the chain: fills the film list, picks the film to select, builds its dates
     * and either requests its sessions or shows the no-session placeholder.
     */
    private void dealWithMovieInCinemaResponseData(Message msg) {
        ResultObject<ArrayList<MovieInfo>> result = (ResultObject<ArrayList<MovieInfo>>) msg.obj;
        List<MovieInfo> movies = result.getData();
        if (movies != null && !movies.isEmpty()) {
            // 电影信息
            movieInCinemaInfo.getListData().addAll(movies);

            // Uses the intent film when it is in the list, otherwise the first film.
            filmIndex = getSelectedFilmIndex(movieInCinemaInfo.getListData());
            hsv_movie.setModelList(movieInCinemaInfo.getListData());
            // The date list must be built before the adapters refresh so the strips show this
            // film's days.
            initMovieDateList(filmIndex);
            movieAdapter.notifyDataSetChanged();
            gallery_movie.setSelection(filmIndex);
            // Sessions are requested only when the selected film has a play line entry. isBack is
            // false here, so the back key still closes the screen during this initial load.
            List<MovieDateInfo> playLine = ((MovieInfo) movieInCinemaInfo.getListData()
                    .get(filmIndex)).getPlayLine();
            if (playLine != null && !playLine.isEmpty()) {
                getMovieTimeFromServer(playLine.get(0).getStartTime(), false);
            } else {
                // With no play line there is nothing to request, so the list gets the "-2"
                // placeholder, the screen redraws and the dialog is closed here.
                movieTiemInfo.getSessionList().clear();
                addEspecialMovieTime("-2");
                movieTimeAdapter.setModelList(movieTiemInfo.getSessionList());
                refresh();
                hideWaitingDialog();
            }
        } else {
            // An empty or missing film list shows the server message, or a default text when that
            // is empty, then marks step 2 as failed.
            CommonUtils.showToast(CommonUtils.defaultIfEmpty(result.getMessage(),
                    getString(R.string.none_data_in_server)));
            hideWaitingDialog();

            setFailStatus(2);
        }
    }

    /**
     * Third link: replaces movieTiemInfo with the response, updates the ticket prompt, redraws,
     * and joins the cinema's discount descriptions.
     */
    private void dealWithMovieTimeResponseData(Message msg) {
        ResultObject<MovieTimeInfo> result = (ResultObject<MovieTimeInfo>) msg.obj;
        movieTiemInfo = result.getData();
        if (movieTiemInfo != null && movieTiemInfo.getSessionList() != null
                && !movieTiemInfo.getSessionList().isEmpty()) {
            // The prompt uses the selected film's trade count; for "5" the formatted prompt and
            // the count are handed to ViewInitHelper.getTicketNum and the prompt row is shown.
            String ticketNum = ((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                    .getFilmTradeNum();
            if (!TextUtils.isEmpty(ticketNum)
                    && Integer.valueOf(ticketNum) > 0) {
                tv_ticket_prompt.setText(ViewInitHelper.getTicketNum(
                        CommonUtils.formatString(R.string.str_ticket_prompt,
                                new Object[] { ticketNum }), ticketNum));
                i_ticket_prompt.setVisibility(View.VISIBLE);
            } else {
                i_ticket_prompt.setVisibility(View.GONE);
            }
        } else {
            // When the data or its list is missing a fresh MovieTimeInfo is used; an empty list is
            // reused as is; either way a single "-2" placeholder is added.
            if (movieTiemInfo == null || movieTiemInfo.getSessionList() == null) {
                movieTiemInfo = new MovieTimeInfo();
            }
            addEspecialMovieTime("-2");
        }
        // The adapter must be re-pointed because movieTiemInfo was replaced by the response
        // object.
        movieTimeAdapter.setModelList(movieTiemInfo.getSessionList());
        refresh();
        hideWaitingDialog();
        // Descriptions are joined with a full-width semicolon and the last separator is cut off,
        // e.g. "A" and "B" give "A；B".
        if (cinemaDetailInfo.getDiscounts() != null
                && !cinemaDetailInfo.getDiscounts().isEmpty()) {
            StringBuffer dis = new StringBuffer();
            for (Discount discount : cinemaDetailInfo.getDiscounts()) {
                dis.append(discount.getDescription()).append("；");
            }
            discountStr = dis.toString().substring(0,
                    dis.toString().length() - 1);
        }
    }

    /**
     * Opens the waiting dialog that stays up through the whole chain until the session step or a
     * failure hides it.
     */
    private void getCinemaDetailFromServer() {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.cinemaInfoUrl,
                getSuccessListener(REQ_CODE_GET_CINEMA_DETAIL,
                        CinemaDetailInfo.class),
                getErrorListener(REQ_CODE_GET_CINEMA_DETAIL));
        request.addParam("cinemaId", cinemaId);
        executeRequest(request);
    }

    /**
     * 获取影片信息
     */
    private void getMovieInCinemaFromServer(String movieId) {
        // The waiting dialog from the detail request is still open; no dialog is shown here.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.filmListInCinemaUrl,
                getSuccessListener(REQ_CODE_GET_MOVIE_IN_CINEMA,
                        new TypeToken<ArrayList<MovieInfo>>() {
                        }.getType()),
                getErrorListener(REQ_CODE_GET_MOVIE_IN_CINEMA));
        request.addParam("cinemaId", cinemaId);
        if (!TextUtils.isEmpty(movieId)) {
            request.addParam("filmId", movieId);
        }
        executeRequest(request);
    }

    /**
     * 获取场次信息
     */
    private void getMovieTimeFromServer(String filmDay, boolean isBack) {
        // Requests started by the user pass isBack true, open the dialog and stop the back key
        // from finishing the screen; the initial load passes false because the dialog is already
        // open.
        if (isBack) {
            showWaiting();
            isNeedFinish = false;
        }

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.sessionListUrl,
                getSuccessListener(REQ_CODE_GET_MOVIE_TIME,
                        MovieTimeInfo.class),
                getErrorListener(REQ_CODE_GET_MOVIE_TIME));
        request.addParam("cinemaId", cinemaId);
        // Reads the film id at filmIndex, so the film list must be loaded and filmIndex valid
        // before this call.
        request.addParam("filmId", ((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                .getFilmId());
        // filmDay is one of the strings from movieDateList.
        request.addParam("filmDay", filmDay);
        executeRequest(request);
    }

    /**
     * Linear search for the first film whose id equals filmId; e.g. ids a, b, c with filmId "b"
     * return 1. Returns 0 when filmId is empty or not found.
     */
    private int getSelectedFilmIndex(List<Object> movieList) {
        int selectIndex = 0;
        for (int i = 0, len = movieList.size(); i < len; i++) {
            String id = ((MovieInfo) movieList.get(i)).getFilmId();
            if (!TextUtils.isEmpty(id) && id.equals(filmId)) {
                selectIndex = i;
                break;
            }
        }

        return selectIndex;
    }

    /**
     * Reads the intent, binds adapters to the shared lists so later in-place changes show after a
     * notify, and ends by starting the load chain.
     */
    private void initData() {
        cinemaId = getIntent().getStringExtra(STR_CINEMA_ID);
        // 跳入方式决定是否选中某部电影
        filmId = getIntent().getStringExtra(STR_FILM_ID);
        // A missing film id becomes "" so getSelectedFilmIndex falls back to the first film.
        filmId = TextUtils.isEmpty(filmId) ? "" : filmId;

        movieTimeAdapter = new MovieTimeAdapter(this,
                movieTiemInfo.getSessionList());
        movieTimeAdapter.setRefreshListener(this);
        movieDateAdapter = new MovieDateAdapter(this, movieDateList);
        pl_cinema_detail.setAdapter(movieTimeAdapter);
        emptyView.setVisibility(View.INVISIBLE);
        hsv_movie.setModelList(movieInCinemaInfo.getListData());
        tgv_date.setAdapter(movieDateAdapter);
        tgv_date_fake.setAdapter(movieDateAdapter);
        hsv_movie.setSelectMovieCallBack(this);
        // Gallery adapter over the same list object as hsv_movie, so both show the films in the
        // same order.
        movieAdapter = new BaseViewHolderAdapter<Object>(this,
                movieInCinemaInfo.getListData(), R.layout.movie_list_in_cinema_item) {

            @Override
            public void convert(AdapterViewHolder helper, Object item,
                    int position) {
                MovieInfo movie = (MovieInfo) item;
                RelativeLayout rl_movie = (RelativeLayout) helper
                        .findViewById(R.id.rl_movie);
                ImageView iv_big_sale = (ImageView) helper
                        .findViewById(R.id.iv_big_sale);
                NetworkImageView iv_img = (NetworkImageView) helper
                        .findViewById(R.id.iv_img);

                iv_img.setDefaultImageResId(R.drawable.movieposter_default);
                iv_img.setImageUrl(movie.getFilmImg(), QBaoApplication
                        .getInstance().getImageLoader());
                // The sale badge is shown only when discountUsable is 1; refresh() writes that
                // flag on the selected film from the latest session response.
                iv_big_sale.setVisibility(movie.getDiscountUsable() == 1 ? View.VISIBLE
                        : View.GONE);
            }
        };

        gallery_movie.setAdapter(movieAdapter);
        gallery_movie.setOnItemSelectedListener(this);
        getCinemaDetailFromServer();
    }

    /**
     * The second list header holds the date strip and the big-sale area.
     */
    private void initMiddleView(LinearLayout header_item) {
        tgv_date = (HListView) header_item.findViewById(R.id.tgv_date);
        ll_date = (LinearLayout) header_item.findViewById(R.id.ll_date);

        // 优惠信息
        ll_big_sale_area = (LinearLayout) header_item
                .findViewById(R.id.ll_big_sale_area);
        cinema_big_sale_list = (CinemaBigSaleLayout) header_item
                .findViewById(R.id.cinema_big_sale_list);
        ll_more_big_sale = (LinearLayout) header_item
                .findViewById(R.id.ll_more_big_sale);
        tv_more_big_sale = (TextView) header_item
                .findViewById(R.id.tv_more_big_sale);
    }

    /**
     * Expands each play line entry into one string per day: with daysBetween 2 an entry gives
     * start, start plus one day and end; with 1 it gives start and end; with 0 or less only start.
     */
    private void initMovieDateList(int index) {
        List<MovieDateInfo> movieDateInfoList = ((MovieInfo) movieInCinemaInfo
                .getListData().get(index)).getPlayLine();
        // Requires a non-null play line; when it is empty movieDateList keeps its previous
        // contents.
        if (!movieDateInfoList.isEmpty()) {
            movieDateList.clear();
            for (MovieInCinemaInfo.MovieDateInfo date : movieDateInfoList) {
                movieDateList.add(date.getStartTime());
                int days = CommonUtils.daysBetween(date.getStartTime(),
                        date.getEndTime());
                if (days > 1) {
                    // 不是单天则拼接从开始时间一次累加一天的日期数据
                    for (int i = 1; i < days; i++) {
                        // Intermediate days are derived from the start time, for i from 1 up to
                        // days minus 1.
                        movieDateList.add(CommonUtils.addDays(
                                date.getStartTime(), i));
                    }
                    movieDateList.add(date.getEndTime());
                } else if (days == 1) {
                    movieDateList.add(date.getEndTime());
                }
            }
        }
    }

    /**
     * Order for the group or common ticket rows, which need no session; film fields are filled
     * only when the film list is loaded and the day only when dates exist.
     */
    private OrderInfo initOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCinemaId(cinemaId);
        orderInfo.setCinemaName(cinemaDetailInfo.getCinemaName());
        orderInfo.setIsTransferOrder(0);
        if (movieDateList != null && !movieDateList.isEmpty()) {
            // Uses the currently selected day, which must be within movieDateList.
            orderInfo.setFilmDay(movieDateList.get(filmDayIndex));
        }
        if (movieInCinemaInfo != null && !movieInCinemaInfo.getListData().isEmpty()) {
            orderInfo.setFilmName(((MovieInfo) movieInCinemaInfo.getListData()
                    .get(filmIndex)).getFilmName());
            orderInfo.setFilmId(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                    .getFilmId());
            orderInfo.setFilmType(((MovieInfo) movieInCinemaInfo.getListData()
                    .get(filmIndex)).getShowType());
        }
        return orderInfo;
    }

    /**
     * Order for one tapped session: copies cinema, film, day and the session's fields; it does not
     * check emptiness, so the film list, dates and session list must hold filmIndex, filmDayIndex
     * and sessionIndex.
     */
    private OrderInfo initOrderInfo(int sessionIndex, boolean isInputPhone) {
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setPromptInfo(cinemaDetailInfo.getPromptInfo());// 购票须知
        orderInfo.setIsSupportTransfer(cinemaDetailInfo
                .getIsSupportTransfer());// 是否支持转单
        orderInfo.setFilmImg(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                .getFilmImg());
        orderInfo.setFilmName(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                .getFilmName());
        orderInfo.setCinemaId(cinemaId);
        orderInfo.setCinemaName(cinemaDetailInfo.getCinemaName());
        orderInfo.setIsTransferOrder(0); // 是否转单
        orderInfo.setFilmDay(movieDateList.get(filmDayIndex));
        orderInfo.setFilmId(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                .getFilmId());
        orderInfo.setFilmType(movieTiemInfo.getSessionList().get(sessionIndex)
                .getFilmType());
        orderInfo.setFilmTypeName(movieTiemInfo.getSessionList()
                .get(sessionIndex).getFilmTypeName());
        // A discount price of 0 means no discount, so price and original price are both the
        // current price; e.g. current 50 and discount 35 give price 35 and original 50.
        if (movieTiemInfo.getSessionList().get(sessionIndex).getDiscountPrice() == 0) {
            orderInfo.setPrice(movieTiemInfo.getSessionList().get(sessionIndex)
                    .getNowPrice());
            orderInfo.setOriginalPrice(movieTiemInfo.getSessionList()
                    .get(sessionIndex).getNowPrice());
        } else {
            orderInfo.setPrice(movieTiemInfo.getSessionList().get(sessionIndex)
                    .getDiscountPrice());
            orderInfo.setOriginalPrice(movieTiemInfo.getSessionList()
                    .get(sessionIndex).getNowPrice());
        }
        orderInfo.setFilmTime(movieTiemInfo.getSessionList().get(sessionIndex)
                .getStartTime());
        orderInfo.setSessionId(movieTiemInfo.getSessionList().get(sessionIndex)
                .getSessionId());
        orderInfo.setLanguage(movieTiemInfo.getSessionList().get(sessionIndex)
                .getLanguage());
        orderInfo.setTheatreChainId(movieTiemInfo.getSessionList()
                .get(sessionIndex).getTheatreChainId());
        orderInfo.setSelectSeatUrl(movieTiemInfo.getSessionList()
                .get(sessionIndex).getSelectSeatUrl());
        orderInfo.setPayUrl(movieTiemInfo.getSessionList().get(sessionIndex)
                .getPayUrl());
        orderInfo.setHallName(movieTiemInfo.getSessionList().get(sessionIndex)
                .getHallName());
        orderInfo.setDiscountId(movieTiemInfo.getSessionList()
                .get(sessionIndex).getDiscountId());
        orderInfo.setFirstSingleDisListData(movieTiemInfo.getSessionList()
                .get(sessionIndex).getFirstSingleDisListData());
        // The phone-input flow marks the order with cinema type 3.
        if (isInputPhone) {
            orderInfo.setCinemaType(3);
        }
        // Hands over the same date list object, not a copy.
        orderInfo.setMovieDateList(movieDateList);
        // 当场次和日期只有一个时，不支持日期和场次切换
        if (movieDateList.size() == 1 && movieTiemInfo.getSessionList().size() == 1) {
            orderInfo.setShowDateOpen(false);
        }
        return orderInfo;
    }

    /**
     * Binds the views of the first list header; no data is applied until refresh().
     */
    private void initTopView(LinearLayout header) {
        tv_cinema_name = (TextView) header.findViewById(R.id.tv_cinema_name);
        tv_grade = (TextView) header.findViewById(R.id.tv_grade);
        tv_cinema_addr = (TextView) header.findViewById(R.id.tv_cinema_addr);
        rl_coupon = (RelativeLayout) header.findViewById(R.id.rl_coupon);
        rl_common = (RelativeLayout) header.findViewById(R.id.rl_common);
        iv_line_1 = (ImageView) header.findViewById(R.id.iv_line_1);
        iv_line_2 = (ImageView) header.findViewById(R.id.iv_line_2);
        tv_coupon_price = (TextView) header.findViewById(R.id.tv_coupon_price);
        tv_common_price = (TextView) header.findViewById(R.id.tv_common_price);
        tv_coupon_name = (TextView) header.findViewById(R.id.tv_coupon_name);
        tv_common_name = (TextView) header.findViewById(R.id.tv_common_name);

        hsv_movie = (MovieInCinemaLayout) header.findViewById(R.id.hsv_movie);
        gallery_movie = (MovieGallery) header.findViewById(R.id.gallery_movie);

        tv_movie_name = (TextView) header.findViewById(R.id.tv_movie_name);
        tv_movie_detail = (TextView) header.findViewById(R.id.tv_movie_detail);
        tv_detail_grade = (TextView) header.findViewById(R.id.tv_detail_grade);

        rl_cinema_service = (RelativeLayout) header
                .findViewById(R.id.rl_cinema_service);

        // 优惠信息
        ll_baoquan_area = (LinearLayout) header
                .findViewById(R.id.ll_baoquan_area);
        cinema_baoquan_list = (CinemaBaoQuanLayout) header
                .findViewById(R.id.cinema_baoquan_list);
        ll_more_baoquan = (LinearLayout) header
                .findViewById(R.id.ll_more_baoquan);
        tv_more_baoquan = (TextView) header.findViewById(R.id.tv_more_baoquan);

        cinema_flowlayout = (FlowLayout) header
                .findViewById(R.id.cinema_flowlayout);
    }

    /**
     * Redraws every header area and the session list from the current fields; called after a
     * session response, after an empty play line and after any failure.
     */
    private void refresh() {
        // 0表示未设置为常看影院
        if (cinemaDetailInfo.getIsSetOften() == 0) {
            oftenRes = R.drawable.icon_often_default;
        } else {
            oftenRes = R.drawable.icon_often_selected;
        }
        // The often-cinema icon is reset from server data, overriding any earlier local toggle.
        titleBarLayout.setViceRightResources(oftenRes, TitleBarLayout.ContentType.IMAGE);

        tv_cinema_name.setText(cinemaDetailInfo.getCinemaName());
        titleBarLayout.setDefaultMiddResources(cinemaDetailInfo.getCinemaName());
        tv_cinema_addr.setText(cinemaDetailInfo.getAddress());
        tv_coupon_name.setText(cinemaDetailInfo.getGroupTicketName());
        tv_common_name.setText(cinemaDetailInfo.getCommonTicketName());
        // Prices go through ViewInitHelper.getPrice with the sizes 15 and 20.
        tv_coupon_price.setText(ViewInitHelper.getPrice(
                cinemaDetailInfo.getGroupTicket(), 15, 20));
        tv_common_price.setText(ViewInitHelper.getPrice(
                cinemaDetailInfo.getCommonTicket(), 15, 20));

        // Without rebate text the service row loses its margins, as the rebate close button also
        // does.
        if (!TextUtils.isEmpty(cinemaDetailInfo.getRebateText())) {
            rl_rebate.setVisibility(View.VISIBLE);
            tv_rebate.setFocusable(true);
            tv_rebate.setText(cinemaDetailInfo.getRebateText());
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_cinema_service
                    .getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rl_cinema_service.setLayoutParams(layoutParams);
        }

        // Discounts come from the latest session response and always start collapsed to the first
        // entry.
        if (movieTiemInfo.getDiscountListData() != null
                && !movieTiemInfo.getDiscountListData().isEmpty()) {
            ll_big_sale_area.setVisibility(View.VISIBLE);
            bigSaleExpand = false;
            if (movieTiemInfo.getDiscountListData().size() == 1) {
                ll_more_big_sale.setVisibility(View.GONE);
            } else {
                ll_more_big_sale.setVisibility(View.VISIBLE);
                tv_more_big_sale
                        .setText(CommonUtils.formatString(R.string.str_more_big_sale,
                                new Object[] { movieTiemInfo
                                        .getDiscountListData().size() }));
                tv_more_big_sale.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_down_black, 0);
            }
            discountListData.clear();
            discountListData.add(movieTiemInfo.getDiscountListData().get(0));
            cinema_big_sale_list.setModelList(discountListData);
            cinema_big_sale_list.refresh();
        } else {
            ll_big_sale_area.setVisibility(View.GONE);
        }

        // Film-specific fields are applied only when the film list is loaded.
        if (movieInCinemaInfo != null && !movieInCinemaInfo.getListData().isEmpty()) {
            MovieInfo movie = (MovieInfo) movieInCinemaInfo.getListData().get(filmIndex);
            tv_movie_name.setText(movie.getFilmName());
            ViewInitHelper.setGrade(tv_detail_grade, movie.getFilmScore(), 13);
            // Gives the date adapter the list again after initMovieDateList may have refilled it.
            movieDateAdapter.setModelList(movieDateList);
            ((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                    .setDiscountUsable(movieTiemInfo.getShowDiscountPic());
        }

        // Re-renders the film strip and reapplies the selection in both film views 500 ms later
        // through the handler.
        hsv_movie.setModelList(movieInCinemaInfo.getListData());
        hsv_movie.render();
        movieAdapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hsv_movie.selectItem(filmIndex, false);
                gallery_movie.setSelection(filmIndex);
            }
        }, 500l);

        // Re-points the session adapter at the current movieTiemInfo list.
        movieTimeAdapter.setModelList(movieTiemInfo.getSessionList());

        // The coupon row and its divider are hidden together when the group ticket name is empty,
        // and likewise the common row and its divider below.
        rl_coupon.setVisibility(TextUtils.isEmpty(cinemaDetailInfo
                .getGroupTicketName()) ? View.GONE : View.VISIBLE);
        iv_line_1.setVisibility(TextUtils.isEmpty(cinemaDetailInfo
                .getGroupTicketName()) ? View.GONE : View.VISIBLE);

        rl_common.setVisibility(TextUtils.isEmpty(cinemaDetailInfo
                .getCommonTicketName()) ? View.GONE : View.VISIBLE);
        iv_line_2.setVisibility(TextUtils.isEmpty(cinemaDetailInfo
                .getCommonTicketName()) ? View.GONE : View.VISIBLE);
    }

    /***
     * 填充失败状态列表位置
     * 
     * @param reqCode
     */
    private void setFailStatus(int reqCode) {
        // Records the failed step and replaces the sessions with a single placeholder: "-1" when
        // the session step (code 3) failed, "-2" otherwise.
        this.failReqCode = reqCode;
        movieTiemInfo.getSessionList().clear();
        if (reqCode == 3) {
            addEspecialMovieTime("-1");
        } else {
            addEspecialMovieTime("-2");
        }
        movieTimeAdapter.setModelList(movieTiemInfo.getSessionList());
        if (movieInCinemaInfo != null && !movieInCinemaInfo.getListData().isEmpty()) {
        }

        // Redraws so the placeholder and whatever data did arrive are shown.
        refresh();
    }

    /**
     * Wires the title bar, list, row and strip listeners plus the layout and scroll observers; it
     * runs after initData, so the first request is already in flight.
     */
    private void setListener() {
        titleBarLayout.setMainRightResources(R.drawable.info_red,
                TitleBarLayout.ContentType.IMAGE);
        // The info button opens a dialog from cinema_detail_alert that its own button closes.
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alertView = LayoutInflater.from(CinemaDetailActivity.this)
                        .inflate(R.layout.cinema_detail_alert, null);
                TextView i_know = (TextView) alertView.findViewById(R.id.tv_i_know);
                final CustomAlertDialog dialog = new CustomAlertDialog(
                        CinemaDetailActivity.this);
                dialog.setMode(3);
                dialog.show(alertView);
                i_know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Sends the often-cinema toggle; the event tracked depends on the icon state before the
        // response arrives.
        titleBarLayout.setOnViceRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOftenCinemaFromServer();
                if (oftenRes == R.drawable.icon_often_default) {
                    StatisticsUtil
                            .trackEventById(R.string.string_talkingdata_0x1486);
                } else {
                    StatisticsUtil
                            .trackEventById(R.string.string_talkingdata_0x1487);
                }
            }
        });

        pl_cinema_detail.setOnItemClickListener(this);
        rl_ticket_prompt.setOnClickListener(this);
        rl_cinema_service.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
        rl_common.setOnClickListener(this);
        tgv_date.setOnItemClickListener(this);
        tgv_date_fake.setOnItemClickListener(this);
        tv_movie_detail.setOnClickListener(this);
        iv_rebate_close.setOnClickListener(this);
        ll_more_baoquan.setOnClickListener(this);
        ll_more_big_sale.setOnClickListener(this);

        // Pressing back while the loading dialog is up closes the screen only while isNeedFinish
        // is still true.
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {
            @Override
            public void onKeyBackListener(int event) {
                if (isNeedFinish) {
                    finish();
                }
            }
        });

        // Waits for a layout pass that gives hsv_movie a width, hands that width to it, removes
        // itself, then renders the strip and reselects filmIndex 500 ms later.
        hsv_movie.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 尚未记录宽度时获取宽度
                        if (hsv_width == 0) {
                            hsv_width = hsv_movie.getWidth();
                        }
                        // 已获取到宽度
                        if (hsv_width != 0) {
                            hsv_movie.setHsv_width(hsv_width);
                            // 移除监听，最多只进入一次
                            hsv_movie.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hsv_movie.render();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hsv_movie
                                                    .selectItem(filmIndex, false);
                                        }
                                    }, 500);
                                }
                            });
                        }

                        // The date bar's top is recorded the first time the listener runs; the
                        // listener is removed once the width is known.
                        if (movieDateViewTop == -1) {
                            movieDateViewTop = ll_date.getTop();
                            Logger.getInstance().debug("show", "movieDateViewTop="
                                    + movieDateViewTop);
                        }
                    }
                });

        // Shows the pinned date bar whenever the first header has scrolled away (first visible
        // item 1 or more) and hides it otherwise, copying the horizontal scroll position between
        // the two strips only at the switch.
        pl_cinema_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                Logger.getInstance().debug("show",
                        "onScroll;firstVisibleItem:" + firstVisibleItem);
                if (firstVisibleItem >= 1) {
                    if (ll_movie_date.getVisibility() == View.GONE) {
                        // Copying uses the first visible position and the left offset of the first
                        // child, so the source strip must have a laid-out child at that moment.
                        tgv_date_fake.setSelectionFromLeft(
                                tgv_date.getFirstVisiblePosition(),
                                tgv_date.getChildAt(0).getLeft());
                        Logger.getInstance().info(
                                "show",
                                "tgv_date=" + tgv_date.getFirstVisiblePosition()
                                        + ";"
                                        + tgv_date.getChildAt(0).getLeft());
                    }
                    ll_movie_date.setVisibility(View.VISIBLE);
                } else {
                    if (ll_movie_date.getVisibility() == View.VISIBLE) {
                        tgv_date.setSelectionFromLeft(
                                tgv_date_fake.getFirstVisiblePosition(),
                                tgv_date_fake.getChildAt(0).getLeft());
                        Logger.getInstance()
                                .info("show",
                                        "tgv_date_fake="
                                                + tgv_date_fake
                                                        .getFirstVisiblePosition()
                                                + ";"
                                                + tgv_date_fake.getChildAt(0)
                                                        .getLeft());
                    }
                    ll_movie_date.setVisibility(View.GONE);
                }
            }

            // Scroll state changes are only logged.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    Logger.getInstance().debug("show", "SCROLL_STATE_IDLE");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    Logger.getInstance().debug("show", "SCROLL_STATE_TOUCH_SCROLL");
                    break;
                case SCROLL_STATE_FLING:
                    Logger.getInstance().debug("show", "SCROLL_STATE_FLING");
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 设置常看影院
     */
    private void setOftenCinemaFromServer() {
        // The dialog is closed by the REQ_CODE_SET_OFTEN_CINEMA case in handleResponse or by
        // handleResponseError.
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.settingOftenCinemaUrl,
                getSuccessListener(REQ_CODE_SET_OFTEN_CINEMA),
                getErrorListener(REQ_CODE_SET_OFTEN_CINEMA));
        request.addParam("cinemaId", cinemaId);
        executeRequest(request);
    }

    /**
     * Opens the screen for a cinema only, so the first film in the list is selected.
     */
    public static void startActivity(Context context, String cinemaId) {
        Intent intent = new Intent();
        intent.setClass(context, CinemaDetailActivity.class);
        intent.putExtra(STR_CINEMA_ID, cinemaId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a film to preselect when that film is in the cinema's list.
     */
    public static void startActivity(Context context, String cinemaId,
            String filmId) {
        Intent intent = new Intent();
        intent.setClass(context, CinemaDetailActivity.class);
        intent.putExtra(STR_CINEMA_ID, cinemaId);
        intent.putExtra(STR_FILM_ID, filmId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cinema_detail_activity;
    }

    @Override
    public void handleResponse(Message msg) {
        switch (msg.what) {
        case REQ_CODE_GET_CINEMA_DETAIL:
            dealWithCinemaDetailResponseData(msg);
            break;
        case REQ_CODE_GET_MOVIE_IN_CINEMA:
            dealWithMovieInCinemaResponseData(msg);
            break;
        case REQ_CODE_GET_MOVIE_TIME:
            dealWithMovieTimeResponseData(msg);
            break;
        case REQ_CODE_SET_OFTEN_CINEMA:
            hideWaitingDialog();
            // The icon flips on any successful response; the result only supplies the toast text.
            ResultObject<Object> result = (ResultObject<Object>) msg.obj;
            if (oftenRes == R.drawable.icon_often_default) {
                titleBarLayout.setViceRightResources(R.drawable.icon_often_selected,
                        TitleBarLayout.ContentType.IMAGE);
                oftenRes = R.drawable.icon_often_selected;
            } else {
                titleBarLayout.setViceRightResources(R.drawable.icon_often_default,
                        TitleBarLayout.ContentType.IMAGE);
                oftenRes = R.drawable.icon_often_default;
            }
            CommonUtils.showToast(result.getMessage());
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        if (msg.what != REQ_CODE_SET_OFTEN_CINEMA) {
            setFailStatus(msg.arg1);
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void handleSessionError() {
        super.handleSessionError();
        hideWaitingDialog();
    }

    @Override
    public void initView(View mainView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1102);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.str_cinema_detail);
        titleBarLayout.setLeftResources(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setViceRightResources(oftenRes, TitleBarLayout.ContentType.IMAGE);

        rl_rebate = (RelativeLayout) findViewById(R.id.rl_rebate);
        tv_rebate = (MarqueeTextView) findViewById(R.id.tv_rebate);
        iv_rebate_close = (ImageView) findViewById(R.id.iv_rebate_close);
        rl_ticket_prompt = (RelativeLayout) findViewById(R.id.rl_ticket_prompt);
        tv_ticket_prompt = (TextView) findViewById(R.id.tv_ticket_prompt);
        i_ticket_prompt = (View) findViewById(R.id.i_ticket_prompt);
        pl_cinema_detail = (PullToRefreshListView) findViewById(R.id.pl_cinema_detail);
        lv_cinema_detail = pl_cinema_detail.getRefreshableView();
        ll_movie_date = (LinearLayout) findViewById(R.id.ll_movie_date);
        tgv_date_fake = (HListView) findViewById(R.id.tgv_date_fake);

        ViewInitHelper.initPullToRefreshListView(pl_cinema_detail);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        pl_cinema_detail.setEmptyView(emptyView);

        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.header,
                null);
        initTopView(header);

        LinearLayout header_item = (LinearLayout) inflater.inflate(
                R.layout.header_item, null);
        initMiddleView(header_item);

        // The headers are added before initData sets the list adapter, which older Android
        // versions require; they occupy list positions 0 and 1.
        lv_cinema_detail.addHeaderView(header);
        lv_cinema_detail.addHeaderView(header_item);

        initData();
        setListener();
    }

    /**
     * Guards on failReqCode keep actions from reading film or cinema data that failed to load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_movie_detail:
            // 影院信息或电影列表请求失败时不响应
            if (failReqCode != 1 && failReqCode != 2) {

                // Opens the film's detail screen with its id, name and poster and a film status of
                // 0.
                MovieItem movie = new MovieItem();
                movie.setFilmId(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                        .getFilmId());
                movie.setFilmName(((MovieInfo) movieInCinemaInfo.getListData()
                        .get(filmIndex)).getFilmName());
                movie.setFilmImg(((MovieInfo) movieInCinemaInfo.getListData().get(filmIndex))
                        .getFilmImg());
                movie.setFilmStatus(0);
                MovieDetailActivity.start(this, movie,
                        CinemaDetailActivity.class.getSimpleName());
            }
            break;
        case R.id.iv_rebate_close:
            // Closing the rebate banner also drops the service row's margins, matching the
            // no-rebate layout in refresh().
            rl_rebate.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_cinema_service
                    .getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rl_cinema_service.setLayoutParams(layoutParams);
            break;
        case R.id.rl_cinema_service:
            // 影院信息请求失败时不响应
            if (failReqCode != 1) {
                CinemaServiceActivity.startActivity(this, cinemaDetailInfo);
            }
            break;
        case R.id.rl_ticket_prompt:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1039);
            // Opens the ticket main screen for the selected film and this cinema with mode 1; it
            // reads filmIndex without a failure check.
            TicketMainFragmentActivity.start(this, ((MovieInfo) movieInCinemaInfo
                    .getListData().get(filmIndex)).getFilmId(), cinemaId,
                    1);
            break;
        case R.id.rl_coupon:
            // 影院信息请求失败时不响应
            if (failReqCode != 1) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1036);
                TicketDetailInCinemaActivity.startActivity(this, initOrderInfo(),
                        2);
            }
            break;
        case R.id.rl_common:
            // 影院信息请求失败时不响应
            if (failReqCode != 1) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1037);
                TicketDetailInCinemaActivity.startActivity(this, initOrderInfo(),
                        3);
            }
            break;
        case R.id.ll_more_baoquan:
            // Toggles between the first coupon only, with the count label and down arrow, and all
            // coupons, with the close label and up arrow.
            if (baoQuanExpand) {
                tv_more_baoquan
                        .setText(CommonUtils
                                .formatString(R.string.str_more_big_sale,
                                        new Object[] { cinemaDetailInfo
                                                .getCouponListData().size() }));
                tv_more_baoquan.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_down_black, 0);

                baoQuanListData.clear();
                baoQuanListData.add(cinemaDetailInfo.getCouponListData().get(0));
                cinema_baoquan_list.setModelList(baoQuanListData);
                cinema_baoquan_list.refresh();
                baoQuanExpand = false;
            } else {
                tv_more_baoquan.setText(R.string.str_more_big_sale_close);
                tv_more_baoquan.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_up_black, 0);

                baoQuanListData.clear();
                baoQuanListData.addAll(cinemaDetailInfo.getCouponListData());
                cinema_baoquan_list.setModelList(baoQuanListData);
                cinema_baoquan_list.refresh();
                baoQuanExpand = true;
            }
            break;
        case R.id.ll_more_big_sale:
            // Same toggle for the discounts from the latest session response.
            if (bigSaleExpand) {
                tv_more_big_sale
                        .setText(CommonUtils
                                .formatString(R.string.str_more_big_sale,
                                        new Object[] { movieTiemInfo
                                                .getDiscountListData().size() }));
                tv_more_big_sale.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_down_black, 0);

                discountListData.clear();
                discountListData.add(movieTiemInfo.getDiscountListData().get(0));
                cinema_big_sale_list.setModelList(discountListData);
                cinema_big_sale_list.refresh();
                bigSaleExpand = false;
            } else {
                tv_more_big_sale.setText(R.string.str_more_big_sale_close);
                tv_more_big_sale.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.arrow_up_black, 0);

                discountListData.clear();
                discountListData.addAll(movieTiemInfo.getDiscountListData());
                cinema_big_sale_list.setModelList(discountListData);
                cinema_big_sale_list.refresh();
                bigSaleExpand = true;
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1038);
        int offset = 2;
        if (position < offset) {
            return;
        }
        // 失败提示占位场次不进入选取座位
        if (movieTiemInfo.getSessionList().get(
                position - offset).getSessionId() != "-2"
                && movieTiemInfo.getSessionList()
                        .get(position - offset).getSessionId() != "-1"
                && !isNeedLogin()) {

            // 影院链为3时走手机号输入流程
            if (movieTiemInfo.getSessionList().get(
                    position - offset).getTheatreChainId() == 3) {
                // Theatre chain 3 leads to phone input with cinemaType 3; other chains open seat
                // selection.
                InputPhoneActivity.startActivity(this,
                        initOrderInfo(position - offset, true));
            } else {
                PickUpSeatActivity.startActivity(this,
                        initOrderInfo(position - offset, false));
            }
        }
    }

    @Override
    public void onItemClick(com.elnovia.ticket.widget.horizontallistview.AdapterView<?> parent, View view, int position,
            long id) {
        switch (parent.getId()) {
        case R.id.tgv_date_fake:
        case R.id.tgv_date:
            filmDayIndex = position;
            movieDateAdapter.setSelectedIndex(filmDayIndex);
            tgv_date.setSelection(position);
            tgv_date_fake.setSelection(position);
            if (ll_movie_date.getVisibility() == View.VISIBLE) {
                // Position 1 is the second header, so the list lands with the date strip at the
                // top.
                lv_cinema_detail.setSelection(1);
            }

            getMovieTimeFromServer(movieDateList.get(filmDayIndex), true);
            break;
        }

    }

    /***
     * 滑动到某个电影的更换电影日期和场次
     * 
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (filmIndex != position) {
            filmIndex = position;
            initMovieDateList(filmIndex);
            filmDayIndex = 0;
            movieDateAdapter.setSelectedIndex(filmDayIndex);
            getMovieTimeFromServer(movieDateList.get(filmDayIndex), true);
        }
    }

    @Override
    public void onLoginFail(boolean isBack) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isBack) {
        hideWaitingDialog();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void refreshTime() {
        // 影院信息或电影列表请求失败时不刷新
        if (failReqCode != 1 && failReqCode != 2) {
            getMovieTimeFromServer(movieDateList.get(filmDayIndex), true);
        }
    }

    @Override
    public void selectMovie(int index) {
        this.filmIndex = index;
        initMovieDateList(filmIndex);
        filmDayIndex = 0;
        movieDateAdapter.setSelectedIndex(filmDayIndex);
        getMovieTimeFromServer(movieDateList.get(filmDayIndex), true);
    }
}
