/*
 * Lets the user pick a seating area for one concert. start passes the concert details in the
 * intent, and initView reads them back and wires up the views. onLoginSuccess then sends the area
 * request, whose reply lands in handleResponse. That reply is split into groups of areas that
 * share a price and a color. The groups are kept in areaGroups under a concatenated key, and one
 * representative per group goes into priceList. Picking a price entry swaps the area list to that
 * group, and picking a sellable area opens seat selection. A header tap slides mainLayout by
 * areaHeight, guarded by the animating flag, which also blocks list taps.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.activities.adapter.AreaAdapter;
import com.elnovia.ticket.ui.activities.adapter.PriceAdapter;
import com.elnovia.ticket.ui.cinema.CinemaFilterPopwindow;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class ConcertAreaSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CinemaFilterPopwindow.CinemaFilterListener {

	/**
	 * Passes the concert under the "concert_info" extra; initView reads it with
	 * getSerializableExtra under the same key, so the two strings must match.
	 */
	public static void start(
			Context context,
			ConcertDetailInfo concertDetail) {
		Intent intent = new Intent();
		intent.setClass(context, ConcertAreaSelectActivity.class);
		intent.putExtra("concert_info", concertDetail);
		context.startActivity(intent);
	}

	LinearLayout mainLayout;
	private LinearLayout timeFilterLayout;
	private RelativeLayout showAreaLayout;
	ImageView arrowImage;
	ImageView shadowImage;
	private TextView concertTimeView;
	private PhotoView seatImageView;
	private ListView priceListView;
	private ListView areaListView;

	private PriceAdapter priceAdapter;
	private AreaAdapter areaAdapter;

	/**
	 * Holds one representative per distinct price-and-color pair; this same list instance is given
	 * to priceAdapter, and handleResponse fills it in place.
	 */
	private List<ConcertAreaInfo.Area> priceList = new ArrayList<ConcertAreaInfo.Area>();
	/**
	 * Points at whichever group list from areaGroups is on screen, so sorting it also sorts that
	 * group inside the map.
	 */
	private List<ConcertAreaInfo.Area> areaList = new ArrayList<ConcertAreaInfo.Area>();
	/**
	 * Maps price concatenated with color to every area sharing both; handleResponse and the price
	 * click build the key the same way, so lookups match only when both use identical
	 * concatenation.
	 */
	private HashMap<String, List<ConcertAreaInfo.Area>> areaGroups = new HashMap<String, List<ConcertAreaInfo.Area>>();

	/**
	 * Serves as both the request id and the msg.what case label; a final int with a constant
	 * initializer is a constant, which is what allows it in the switch.
	 */
	private final int requestCode = 1;
	private ConcertAreaInfo areaInfo = new ConcertAreaInfo();
	private ConcertDetailInfo concertDetail = new ConcertDetailInfo();

	private Comparator<ConcertAreaInfo.Area> priceComparator;
	private Comparator<ConcertAreaInfo.Area> areaComparator;

	/**
	 * Records which of the two margin states mainLayout was last moved to; onClick flips it before
	 * each slide starts.
	 */
	boolean areaListExpanded = false;
	/**
	 * Set while a slide is running; while true it blocks new slides and every list item tap.
	 */
	boolean animating = false;
	/**
	 * Slide distance in pixels, read from R.dimen.area_height in initView.
	 */
	private int areaHeight = 0;

	@Override
	public int getLayoutId() {
		return R.layout.concert_area_select_activity;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject resultModel = ((ResultObject) msg.obj);
		// A failed result shows the server message and skips every list update.
		if (!resultModel.isSuccess()) {
			CommonUtils.showToast(resultModel.getMessage());
			return;
		}

		switch (msg.what) {
		case requestCode:
			areaInfo = (ConcertAreaInfo) resultModel.getData();
			if (areaInfo != null && areaInfo.getListData() != null
					&& !areaInfo.getListData().isEmpty()) {
				// group areas by price and color; one price entry per group
				boolean findPrice = false;
				for (ConcertAreaInfo.Area area : areaInfo.getListData()) {
					// Reset for each area so that a match found for the previous area does not
					// carry over.
					findPrice = false;
					Iterator<ConcertAreaInfo.Area> iterator = priceList.iterator();
					while (iterator.hasNext()) {
						ConcertAreaInfo.Area priceArea = iterator.next();
						if (priceArea.getPrice().equals(area.getPrice())
								&& priceArea.getColor().equals(area.getColor())) {
							// A group counts as on sale if any of its areas is: one area with
							// isSell 1 raises the representative from 0, and nothing here lowers
							// it again.
							if (priceArea.getIsSell() == 0
									&& area.getIsSell() == 1) {
								priceArea.setIsSell(1);
							}
							findPrice = true;
							break;
						}
					}
					// For areas A(p, c), B(p, c) and C(p, d), A creates a group and a price entry,
					// B is appended to A's group, and C starts a second group, giving two price
					// entries.
					if (findPrice) {
						areaGroups.get(area.getPrice() + area.getColor()).add(
								area);
					} else {
						priceList.add(area.cloneNewArea());
						List<ConcertAreaInfo.Area> newArea = new ArrayList<ConcertAreaInfo.Area>();
						newArea.add(area);
						areaGroups.put(area.getPrice() + area.getColor(),
								newArea);
					}

				}

				Collections.sort(priceList, priceComparator);
				// The displayed play time comes from the first date in the reply and replaces the
				// one carried in the intent.
				concertDetail.setPlayTime(areaInfo.getDateTimeList().get(0));
				concertTimeView.setText(ViewInitHelper
						.getformatConcertTimeForSeatArea(concertDetail
								.getPlayTime()));
				priceAdapter.setData(priceList);
				priceAdapter.notifyDataSetChanged();

				// Starts by showing the group of the first price entry after sorting.
				areaList = areaGroups.get(priceList.get(0).getPrice()
						+ priceList.get(0).getColor());
				Collections.sort(areaList, areaComparator);
				areaAdapter.setData(areaList);
				areaAdapter.notifyDataSetChanged();

				// The list opens expanded, with zero bottom margin, the arrow_bottom_yellow icon
				// and the shadow visible, so a later shadow tap toggles it back.
				areaListExpanded = true;
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainLayout
						.getLayoutParams();
				mlp.bottomMargin = 0;
				mainLayout.setLayoutParams(mlp);
				arrowImage.setImageResource(R.drawable.arrow_bottom_yellow);
				shadowImage.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.showToast(R.string.str_concert_no_area);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return true;
	}


	@Override
	public void initView(View v) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setTitleText(R.string.str_select_area);
		titleBarLayout.setSideImage(
				R.drawable.arrow_back_black,
				TitleBarLayout.TitleBarSide.LEFT);

		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		timeFilterLayout = (LinearLayout) findViewById(R.id.ll_time_filter);
		showAreaLayout = (RelativeLayout) findViewById(R.id.rl_show_area);
		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		shadowImage = (ImageView) findViewById(R.id.iv_shadow);

		concertTimeView = (TextView) findViewById(R.id.tv_concert_time);
		seatImageView = (PhotoView) findViewById(R.id.pv_seat_view);
		priceListView = (ListView) findViewById(R.id.lv_price);
		areaListView = (ListView) findViewById(R.id.lv_area);

		// Replaces the empty default with the concert passed by start.
		concertDetail = (ConcertDetailInfo) getIntent().getSerializableExtra(
				"concert_info");

		// Clears any earlier bitmap, then loads the seat map by URL through the application's
		// shared image loader.
		seatImageView.setImageBitmap(null);
		seatImageView.setImageUrl(concertDetail.getSeatImg(), QBaoApplication.getInstance()
				.getImageLoader());

		priceAdapter = new PriceAdapter(this, priceList);
		areaAdapter = new AreaAdapter(this, areaList);

		priceAdapter.setData(priceList);
		priceListView.setAdapter(priceAdapter);
		areaListView.setAdapter(areaAdapter);

		areaHeight = getResources().getDimensionPixelSize(
				R.dimen.area_height);

		// The comparators are built here, before any response can arrive, because handleResponse
		// sorts with them.
		priceComparator = new PriceComparator(this);
		areaComparator = new AreaComparator(this);

		showAreaLayout.setOnClickListener(this);
		priceListView.setOnItemClickListener(this);
		areaListView.setOnItemClickListener(this);
		shadowImage.setOnClickListener(this);

		// Runs DelayedInitTask half a second after setup, handing it this activity.
		new Handler().postDelayed(new DelayedInitTask(this), 500);

	}

	/**
	 * Shows the waiting dialog, then requests area data for the concert id; success and error both
	 * come back under requestCode, to handleResponse or handleResponseError, and each of those
	 * hides the dialog.
	 */
	public final void requestAreaInfo() {
		showWaiting();
		ApiRequest request = new ApiRequest(requestCode, ApiUrls.concertAreaInfo,
				getSuccessListener(requestCode, ConcertAreaInfo.class),
				getErrorListener(requestCode));
		request.addParam("showId", concertDetail.getId());
		executeRequest(request);

	}

	@Override
	public void onClick(View v) {
		// Click handling is bracketed by the monitoring agent's enter and exit calls.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.ll_time_filter:
			// Marks the time filter as selected while its popup is open; conditionSelect and
			// conditionCancel clear that state.
			timeFilterLayout.setSelected(true);
			List<CinemaFilterCondition> filterList = new ArrayList<CinemaFilterCondition>();
			CinemaFilterCondition currentFilter = new CinemaFilterCondition();
			currentFilter.setContent(ViewInitHelper
					.getformatConcertTimeForSeatArea(concertDetail
							.getPlayTime()));
			CinemaFilterCondition condition2 = new CinemaFilterCondition();
			condition2.setContent(ViewInitHelper
					.getformatConcertTimeForSeatArea(concertDetail
							.getPlayTime()));
			filterList.add(currentFilter);
			filterList.add(condition2);
			CinemaFilterPopwindow filterPopwindow = new CinemaFilterPopwindow(
					this, 1, filterList);
			filterPopwindow.showPopWindow(timeFilterLayout);
			filterPopwindow.setCinemaFilterListener(this);
			break;
		case R.id.rl_show_area:
			// Taps during a slide are ignored, so repeated taps cannot start overlapping
			// animations.
			if (!animating) {
				animating = true;
				mainLayout.setVisibility(View.INVISIBLE);
				// The final margin is applied at once: from collapsed it goes to 0, and from
				// expanded it goes to -areaHeight.
				if (!areaListExpanded) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainLayout
							.getLayoutParams();
					mlp.bottomMargin = 0;
					mainLayout.setLayoutParams(mlp);
				} else {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainLayout
							.getLayoutParams();
					mlp.bottomMargin = -areaHeight;
					mainLayout.setLayoutParams(mlp);

				}
				AnimationSet set = new AnimationSet(true);
				TranslateAnimation animation;
				// The view starts offset by areaHeight against the margin change and returns to 0
				// over 500 ms, so it appears to slide from its old place rather than jump.
				if (areaListExpanded) {
					animation = new TranslateAnimation(0f, 0f, -areaHeight, 0f);

				} else {
					animation = new TranslateAnimation(0f, 0f, areaHeight, 0f);

				}
				animation.setDuration(500);
				animation
						.setInterpolator(new AccelerateDecelerateInterpolator());
				set.addAnimation(animation);
				set.setAnimationListener(new SlideAnimationListener(this));

				// Flipped before the animation starts, so the flag already holds the target state
				// while the slide runs.
				areaListExpanded = !areaListExpanded;
				mainLayout.startAnimation(set);
			}
			break;
		case R.id.iv_shadow:
			// Tapping the shadow runs the same toggle as tapping the header.
			showAreaLayout.performClick();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// List taps are dropped while a slide is running.
		if (!animating) {
			switch (parent.getId()) {
			case R.id.lv_price:
				priceAdapter.setSelectedPosition(position);
				priceAdapter.notifyDataSetChanged();
				// Rebuilds the key from the tapped price entry to fetch its group, then sorts the
				// group and scrolls back to the top.
				areaList = areaGroups.get(priceList.get(position).getPrice()
						+ priceList.get(position).getColor());
				Collections.sort(areaList, areaComparator);
				areaAdapter.setData(areaList);
				areaAdapter.notifyDataSetChanged();
				areaListView.setSelection(0);

				break;
			case R.id.lv_area:
				// Only areas with isSell 1 open seat picking; taps on other areas do nothing.
				if (areaList.get(position).getIsSell() == 1) {
					// FinishSelfReceiver is cleared and this activity registered with it before
					// ConcertPickUpSeatActivity is started with the area and the concert.
					FinishSelfReceiver.clear();
					FinishSelfReceiver.register(this);
					ConcertPickUpSeatActivity.start(this,
							areaList.get(position), concertDetail);
				}

				break;

			}
		}
		NBSEventTraceEngine.onItemClickExit();
	}



	@Override
	public void onLoginSuccess(boolean isLoginState) {
		// Area data is requested only after login succeeds, not in initView.
		requestAreaInfo();
	}

	@Override
	public void onLoginFail(boolean needShowWaitdialog) {
		// After a failed login no request is sent; only the waiting dialog is hidden.
		hideWaitingDialog();
	}

	@Override
	public void conditionSelect(int index, int subIndex,
			CinemaFilterCondition condition) {
		// The chosen condition is not applied; only the selected state set in onClick is cleared.
		timeFilterLayout.setSelected(false);

	}

	@Override
	public void conditionCancel(int index) {
		timeFilterLayout.setSelected(false);

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Each lifecycle override reports to the monitoring agent before calling super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getSimpleName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getSimpleName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
		super.onStop();
	}
}
