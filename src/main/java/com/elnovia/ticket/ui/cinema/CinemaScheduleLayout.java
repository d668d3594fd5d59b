/*
 * Shows a horizontal strip of show dates and, below it, a horizontal strip of the sessions for the
 * selected date, filled from the server. setOrderInfo copies the order's dates, builds both
 * adapters and requests the sessions of the selected date. Responses come back through
 * handleResponse, matched to a date by their request code. Session lists are cached per date in
 * map, so a later tap on that date reuses the cache instead of sending a new request. A tap on a
 * session frames it and hands the date and session to SelectTimeListener. showDialogListener is
 * told when a request starts and again when any response or error arrives.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.MovieTimeInfo;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.ui.lifeservices.BaseRecyclerAdapter;
import com.elnovia.ticket.widget.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CinemaScheduleLayout extends LinearLayout implements
		ResponseHandler {

	private Context mContext;

	private OrderInfo orderInfo;

	private CustomPopupWindow popupWindow;
	private LayoutInflater layoutInflater = null;

	private View view;

	private RecyclerView cinema_date_recycler;
	private RecyclerView cinema_time_recycler;

	/**
	 * Cached session lists, keyed by the date's position in movieDateList rather than by the date
	 * string. A date with an entry here is shown from the cache on later taps.
	 */
	private SparseArray<List<MovieTimeInfo.MovieTime>> map = new SparseArray();

	private BaseRecyclerAdapter dateAdapter;
	private BaseRecyclerAdapter timeAdapter;

	private MovieTimeInfo movieTimeInfo = new MovieTimeInfo();

	private List<String> movieDateList = new ArrayList<String>();
	private List<MovieTimeInfo.MovieTime> sessionList = new ArrayList<MovieTimeInfo.MovieTime>();

	/**
	 * Position of the highlighted date, starting at the first date.
	 */
	private int selectIndex = 0;
	/**
	 * selectTimeIndex and selectIndexNew together record the chosen session: its position in the
	 * session strip and the date position it was chosen under. Both start at -1, so nothing is
	 * framed until a session is tapped. Switching to another date hides the frame without
	 * forgetting the choice.
	 */
	private int selectTimeIndex = -1;
	private int selectIndexNew = -1;

	public interface showDialogListener {
		void showDialog();

		void hintDialog(Message msg);
	}

	private showDialogListener showDialogListener;


	public void setShowDialogListener(
			CinemaScheduleLayout.showDialogListener showDialogListener) {
		this.showDialogListener = showDialogListener;
	}

	private SelectTimeListener selectTimeListener;

	public interface SelectTimeListener {
		void selectTime(String date, MovieTimeInfo.MovieTime movieTime);
	}

	public void setSelectTimeListener(SelectTimeListener selectTimeListener) {
		this.selectTimeListener = selectTimeListener;
	}

	private RequestHandler requestManager = null;
	/**
	 * One tag object per layout, passed with every request this layout sends.
	 */
	private final Object tag = new Object();

	public CinemaScheduleLayout(Context context) {
		super(context);
		initView(context);
	}

	public CinemaScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CinemaScheduleLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	/**
	 * An order with dates loads the sessions of position selectIndex at once; a second-hand seat
	 * order carries none, and has no sessions to load. initTimeAdapter has to run before the
	 * response comes back, since handling it notifies timeAdapter.
	 */
	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;

		movieDateList.clear();
		movieDateList.addAll(orderInfo.getMovieDateList());

		initDateAdapter();
		initTimeAdapter();

	}

	/**
	 * Base of the request codes. The date at position 2 is sent with code 258, and handleResponse
	 * subtracts 256 to get 2 back. A filmDay missing from movieDateList gives indexOf -1 and code
	 * 255, which handleResponse drops as out of range.
	 */
	private static final int REQ_CODE_GET_MOVIE_TIME = 256;

	private void getMovieTimeFromServer(String filmDay) {

		// Paired with hintDialog, which all three response callbacks below call.
		if (showDialogListener != null) {
			showDialogListener.showDialog();
		}

		// The request code carries the date position, so a late response is matched to its date.
		int reqCode = REQ_CODE_GET_MOVIE_TIME + movieDateList.indexOf(filmDay);
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.sessionListUrl, requestManager.createObjectListener(
				reqCode, MovieTimeInfo.class),
				requestManager.createErrorListener(reqCode));

		request.addParam("cinemaId", orderInfo.getCinemaId());
		request.addParam("filmId", orderInfo.getFilmId());
		request.addParam("filmDay", filmDay);
		requestManager.sendRequest(request, tag);
	}

	@Override
	public void handleResponse(Message msg) {
		if (showDialogListener != null) {
			showDialogListener.hintDialog(msg);
		}
		
		// Undoes the offset added in getMovieTimeFromServer. Codes outside 0 to size-1 get only
		// the hintDialog call above; in range, msg.obj is taken to hold a ResultObject.
		int position = msg.what - REQ_CODE_GET_MOVIE_TIME;
		if (position >= 0 && position < movieDateList.size()) {
			movieTimeInfo = (MovieTimeInfo) ((ResultObject) msg.obj).getData();

			// On a null or empty list, the previous sessions stay on screen and nothing is cached,
			// so this date is requested again next time.
			// A response for a date no longer selected is only cached.
			if (movieTimeInfo != null && movieTimeInfo.getSessionList() != null
					&& !movieTimeInfo.getSessionList().isEmpty()) {
				if (position == selectIndex) {
					dealWithMovieTimeResponseData(movieTimeInfo.getSessionList());
				} else if (map.get(position) == null) {
					map.put(position, movieTimeInfo.getSessionList());
				}
			}
		}

	}

	/**
	 * Shows a session list by clearing and refilling sessionList, the list timeAdapter was built
	 * on, then redrawing. It also caches the list for selectIndex unless that date already has an
	 * entry. It serves fresh responses as well as cached lists replayed on a date tap.
	 */
	private void dealWithMovieTimeResponseData(
			List<MovieTimeInfo.MovieTime> movieTimeList) {
		sessionList.clear();
		sessionList.addAll(movieTimeList);
		timeAdapter.notifyDataSetChanged();

		if (map.get(selectIndex) == null) {
			map.put(selectIndex, movieTimeList);
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		if (showDialogListener != null) {
			showDialogListener.hintDialog(msg);
		}
		return false;
	}

	@Override
	public void handleSessionError() {
		// A session error carries no message, so null is passed on.
		if (showDialogListener != null) {
			showDialogListener.hintDialog(null);
		}
	}

	/**
	 * Runs from every constructor. It inflates the schedule layout and makes both recyclers scroll
	 * horizontally. It then registers this layout with its own RequestHandler, so the replies to
	 * getMovieTimeFromServer reach handleResponse.
	 */
	private void initView(Context context) {

		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so its size comes from the params given to addView at the
		// end.
		view = layoutInflater.inflate(R.layout.layout_cinema_schedule, null);

		cinema_date_recycler = (RecyclerView) view
				.findViewById(R.id.cinema_date_recycler);
		cinema_time_recycler = (RecyclerView) view
				.findViewById(R.id.cinema_time_recycler);

		cinema_date_recycler.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false));
		cinema_time_recycler.setLayoutManager(new LinearLayoutManager(mContext,
				LinearLayoutManager.HORIZONTAL, false));

		requestManager = new RequestHandler();
		requestManager.onStart();
		requestManager.setListener(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.addView(view, params);
	}
	
	

	/**
	 * Requests the sessions of the date at selectIndex before the adapter exists. With an empty
	 * date list nothing is requested and the strip stays empty.
	 */
	public void initDateAdapter() {

		if (!movieDateList.isEmpty()) {
			getMovieTimeFromServer(movieDateList.get(selectIndex));
		}

		
		dateAdapter = new BaseRecyclerAdapter<String>(
				mContext, movieDateList, R.layout.movie_date_item) {

			@Override
			public void convert(int viewType,ViewHolder holder, String date, final int position) {
				final ImageView iv_selector = (ImageView) holder.getView(R.id.iv_selector);
				final TextView tv_movie_date = (TextView) holder.getView(R.id.tv_movie_date);

				// Only the date at selectIndex gets the marker and red text. The others use
				// INVISIBLE rather than GONE, so the marker's space is kept either way.
				if (position == selectIndex) {
					iv_selector.setVisibility(View.VISIBLE);
					tv_movie_date.setTextColor(mContext.getResources().getColor(R.color.color_ff3924));
				} else {
					iv_selector.setVisibility(View.INVISIBLE);
					tv_movie_date.setTextColor(mContext.getResources().getColor(R.color.color_999999));
				}

				holder.setText(R.id.tv_movie_date,ViewInitHelper.getFormatDateString(date));
			}

		};

		cinema_date_recycler.setAdapter(dateAdapter);
		dateAdapter
				.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// A tap on the date already selected does nothing. selectIndex changes
						// before any request is sent, so the reply's position equals selectIndex
						// and handleResponse puts it on screen.
						if (selectIndex != position) {
							selectIndex = position;
							dateAdapter.notifyDataSetChanged();

							if (map.get(selectIndex) != null) {
								List<MovieTimeInfo.MovieTime> cacheList = map
										.get(selectIndex);
								dealWithMovieTimeResponseData(cacheList);

							} else {
								getMovieTimeFromServer(movieDateList
										.get(position));
							}
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {

					}
				});

	}

	public void initTimeAdapter() {
		timeAdapter = new BaseRecyclerAdapter<MovieTimeInfo.MovieTime>(
				mContext, sessionList, R.layout.item_cinema_schedule_date) {

			@Override
			public void convert(int viewType,ViewHolder holder, MovieTimeInfo.MovieTime movieTime,
					int position) {
				// The frame needs both tests. A session chosen at position 2 on date 0 is framed
				// while date 0 is shown, but position 2 is not framed when date 1 is shown. The
				// else branch resets the background because RecyclerView reuses item views that
				// keep their last background.
				if (selectIndexNew == selectIndex&& position == selectTimeIndex) {
					holder.itemView.setBackgroundResource(R.drawable.cinema_red_line_bg);
				}else{
					holder.itemView.setBackgroundColor(Color.parseColor("#f6f6f6"));
				}
				
				holder.setText(R.id.cinema_schedule_time,movieTime.getStartTime());
				holder.setText(R.id.cinema_schedule_des,movieTime.getLanguage()+" "+movieTime.getFilmTypeName()+"/"+movieTime.getHallName());
				// Price followed by the yuan character.
				holder.setText(R.id.cinema_schedule_money,movieTime.getNowPrice()+"元"); 
			}

		};

		cinema_time_recycler.setAdapter(timeAdapter);
		timeAdapter
				.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// Without a listener the tap is dropped before the choice is recorded, so
						// no frame appears either.
						if (selectTimeListener == null) {
							return;
						}

						// A repeat tap on the chosen session does not notify again. The tapped
						// item is read from the cached list for this date, which is the list
						// sessionList shows; a date with no cached list ignores the tap.
						if (map.get(selectIndex) == null) {
							return;
						}
						if (selectIndexNew != selectIndex
								|| selectTimeIndex != position) {
							selectTimeIndex = position;
							selectIndexNew = selectIndex;
							timeAdapter.notifyDataSetChanged();
							// The frame is redrawn before the listener runs. The listener gets the
							// date string and the session taken from the cached list.
							selectTimeListener.selectTime(movieDateList
									.get(selectIndex),
									map.get(selectIndex).get(position));
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {

					}
				});
	}

	/**
	 * The inflated inner view, which is already a child of this layout.
	 */
	public View getView() {
		return view;
	}

}
