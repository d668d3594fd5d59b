/*
 * Wraps a popup that lists search conditions below an anchor view. The list shows the strings
 * passed to the constructor. Tapping an entry dismisses the popup and reports the entry's position
 * to CinemaHistoryListener. Of the two listener methods, only historySelect is called here.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.cinema.adapter.CinemaSearchConditionAdapter;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.CustomPopupWindow;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CinemaSearchHistoryPopwindow {
	private Context mContext;

	private CustomPopupWindow popupWindow;
	private LayoutInflater layoutInflater = null;

	private View view;

	private PullToRefreshListView pl_cinema_filter;

	private CinemaSearchConditionAdapter cinemaSearchConditionAdapter;

	public interface CinemaHistoryListener {
		void historySelect(int selectPosition);
		void historyDelete(int deletePosition);
	}

	/**
	 * After construction this holds the caller's list itself; the constructor assigns the
	 * reference without copying.
	 */
	private List<String> conditions = new ArrayList<String>();

	private CinemaHistoryListener cinemaHistoryListener;

	public void setCinemaHistoryListener(
			CinemaHistoryListener cinemaHistoryListener) {
		this.cinemaHistoryListener = cinemaHistoryListener;
	}

	public boolean isPopwindowShow() {
		// False before the first showPopWindow, since the popup does not exist yet.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
	
	public CinemaSearchHistoryPopwindow(Context mContext,
			List<String> conditions) {
		this.mContext = mContext;
		this.conditions = conditions;
		layoutInflater = LayoutInflater.from(mContext);
		initView();
	}

	private void initView() {
		view = layoutInflater.inflate(R.layout.cinema_filter_pop, null);
		pl_cinema_filter = (PullToRefreshListView) view
				.findViewById(R.id.pl_cinema_filter);

		cinemaSearchConditionAdapter = new CinemaSearchConditionAdapter(
				mContext, conditions);
		pl_cinema_filter.setAdapter(cinemaSearchConditionAdapter);
		cinemaSearchConditionAdapter.notifyDataSetChanged();

		// The popup is dismissed before the listener hears of the pick.
		pl_cinema_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				 dismiss();
				 if (cinemaHistoryListener != null) {
					 cinemaHistoryListener.historySelect(position);
				 }
			}
		});
	}

	
	public View getView() {
		return view;
	}
	
	public void showPopWindow(View parentView) {

		// The popup is built on the first show only, so its height follows the entry count at that
		// moment and later changes to the list do not resize it.
		if (popupWindow == null) {
			int height = 200;
			// Height in dp is 200 for no entries, else 60 per entry with anything above 240 raised
			// to 270. Three entries give 180 and four give exactly 240. Five give 300, which
			// becomes 270.
			if (conditions == null || conditions.isEmpty()) {
				height = 200;
			} else {
				height = conditions.size()*60;
				if (height > 240) {
					height = 270;
				}
			}

			popupWindow = new CustomPopupWindow(getView(),
					ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(height));
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Focusable and outside-touchable with a non-null background, so taps outside the
			// popup and the back key close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		}



		popupWindow.showAsDropDown(parentView);

		// Sets a listener that does nothing, replacing it on every show.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

	}
	

	public void dismiss() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

}
