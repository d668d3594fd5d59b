/*
 * Runs a keyword search for travel items from a search box placed in the title bar, with a
 * drop-down of up to five recent searches. Typing switches the right title button from cancel to
 * search. A search sends the trimmed keyword plus the current location, and the reply flows
 * through handleResponse, handleSearchMessage and applySearchResult into the list shared with
 * resultAdapter. The history is kept in historyList, persisted through StringListStore, and pushed
 * to the drop-down adapter after each change.
 */
package com.elnovia.ticket.ui.travel;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.storage.StringListStore;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.model.travel.TravelListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.cinema.adapter.CinemaSearchConditionAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.travel.adapter.TravelAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result list's item and refresh listener and as the history adapter's delete
 * callback.
 */
public class TravelSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, CinemaSearchConditionAdapter.HistoryDeleteListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final int                  requestType    = 1;
	private AutoCompleteTextView       searchInput;
	private PullToRefreshListView      resultList;
	private EmptyViewLayout            emptyView;
	/**
	 * Replaced by the data of each search response.
	 */
	private TravelListInfo             travelListInfo = new TravelListInfo();
	private List<Object>               travelList     = new ArrayList<Object>();
	private TravelAdapter              resultAdapter;
	private CinemaSearchConditionAdapter historyAdapter;
	/**
	 * True while the trimmed input is non-empty; it decides whether the right button and Enter
	 * search or close the screen.
	 */
	private boolean                    searchMode     = false;
	/**
	 * Set only in search, so the retry button and pull-down repeat the last submitted keyword.
	 */
	private String                     keyword        = "";
	private List<String>               historyList    = new ArrayList<String>();

	@Override
	public int getLayoutId() {
		return R.layout.travel_search;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		switch (msg.what) {
		case requestType:
			// Passes false, so each response replaces the shown results.
			handleSearchMessage(msg, false);
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// Shows the error state only when nothing is on screen; earlier results stay visible
		// otherwise.
		if (travelList.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(1);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		resultList.onRefreshComplete();
		return super.handleResponseError(msg);
	}

	@Override
	public void historyDelete(int position) {
		// Removes the entry, saves the shortened list, then reopens the drop-down so the change
		// shows at once.
		historyList.remove(position);
		StringListStore.saveStringList("client", "travel_search_history_", 5, historyList);
		historyAdapter.setModelList(historyList);
		searchInput.showDropDown();
	}

	@Override
	public void initView(View rootView) {

		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1263);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBarLayout);

		View searchView = LayoutInflater.from(this).inflate(R.layout.travel_search_view, null);

		searchInput = (AutoCompleteTextView) searchView.findViewById(R.id.acet_search_content);

		// AutoCompleteTextView treats a threshold of zero or less as 1; empty input opens the
		// drop-down through explicit showDropDown calls.
		searchInput.setThreshold(-1);
		// Ten density-independent units, e.g. 30 px at density 3.
		searchInput.setDropDownVerticalOffset((int) (ScreenUtils.getDensity() * 10));
		// 设置SearchWidth与屏幕width
		searchInput.setDropDownWidth((int) (ScreenUtils.getScreenWidth()));

		titleBarLayout.setDefaultMiddleView(searchView);

		resultList = (PullToRefreshListView) findViewById(R.id.pl_cinema_list);

		resultList.setScrollingWhileRefreshingEnabled(false);

		ViewInitHelper.initPullToRefreshListView(resultList);

		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);

		initAdapters();
		bindListeners();
	}

	public void initAdapters() {
		resultAdapter = new TravelAdapter(this);
		resultAdapter.setData(travelList);
		resultList.setAdapter(resultAdapter);

		// 设置adapter
		historyList = StringListStore.loadStringList("client", "travel_search_history_", 5);
		historyAdapter = new CinemaSearchConditionAdapter(this, historyList);
		historyAdapter.setHistoryDeleteListener(this);
		// Gives the adapter a separate copy of the loaded list.
		historyAdapter.setmObjects(new ArrayList<String>(historyList));
		searchInput.setAdapter(historyAdapter);

		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);
		titleBarLayout.getRightButton().setTextSize(15);
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param text
	 */
	public void saveHistory(String text) {
		// Moves a repeat to the front and caps the list at five, e.g. [a,b,c,d,e] plus "c" gives
		// [c,a,b,d,e], and plus "f" gives [f,a,b,c,d]. It stops after the first removal, so the
		// shifted indexes don't matter. It only changes memory; search persists the list.
		int historySize = historyList.size();
		for (int i = 0; i < historySize; i++) {
			if (text.equals(historyList.get(i))) {
				historyList.remove(i);
				break;
			}
		}
		historyList.add(0, text);
		if (historyList.size() > 5) {
			historyList.remove(historyList.size() - 1);
		}

	}

	public void bindListeners() {
		resultList.setOnRefreshListener(this);
		resultList.setOnItemClickListener(this);
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View v, int mPosition) {
				requestSearch(requestType);
			}
		});

		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchMode) {
					search(true);
				} else {
					finish();
				}
			}
		});

		// 监听Input Text.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or blank input turns the button back to cancel and reopens the history
				// drop-down.
				if (s == null || s.toString() == null || s.toString().trim().equals("")) {
					titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);
					searchMode = false;
					if (!searchInput.isPopupShowing()) {
						searchInput.showDropDown();
					}
				} else {
					titleBarLayout.setDefaultRightMainContent(R.string.str_search, TitleBarLayout.ContentType.TEXT);
					searchMode = true;
				}
			}
		});

		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a history entry searches with whatever text is in the box and leaves the
				// history order unchanged.
				search(false);
			}
		});

		searchInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchInput.getText() == null || searchInput.getText().toString() == null || searchInput.getText().toString().trim().equals("")) {
					if (!searchInput.isPopupShowing()) {
						searchInput.showDropDown();
					}
				} else {
					if (!searchInput.isPopupShowing()) {
						searchInput.showDropDown();
					}
				}
			}
		});

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-up, so one Enter press sends one search; the key-down event is
				// not consumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					searchInput.dismissDropDown();
					if (searchMode) {
						search(true);
					}
					return true;
				}
				return false;
			}
		});
	}

	private void requestSearch(int type) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1034);
		// The type becomes msg.what on the reply; only requestType is passed.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.searchTravelUrl, getSuccessListener(type, TravelListInfo.class), getErrorListener(type));
		request.addParam("likeName", keyword);
		request.addParam("lat", "" + LocationUtil.location.latitude);
		request.addParam("lng", "" + LocationUtil.location.longitude);
		executeRequest(request);
	}

	private void handleSearchMessage(Message msg, boolean fromRefresh) {
		applySearchResult((ResultObject) msg.obj, fromRefresh);
		stopRefresh();
	}

	private void applySearchResult(ResultObject result, boolean fromRefresh) {
		// The only caller passes false, so the list is always cleared before new results are
		// added.
		travelListInfo = (TravelListInfo) result.getData();
		if (!fromRefresh) {
			travelList.clear();
		}

		// A null or empty result shows state 3; the "no more" toast would appear only on a refresh
		// append.
		if (travelListInfo.getTravelList() != null && !travelListInfo.getTravelList().isEmpty()) {
			travelList.addAll(travelListInfo.getTravelList());
			resultAdapter.setData(travelList);
		} else {
			if (fromRefresh) {
				CommonUtils.showToast(R.string.no_more_items);
			}
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(3);
		}
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * 进行搜索
	 * 
	 * @param saveHistory
	 */
	private void search(boolean saveHistory) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1264);

		showWaiting();
		// The empty view shows state 0 while waiting; the keyboard is hidden before the keyword is
		// read.
		resultList.setEmptyView(emptyView);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(0);
		CommonUtils.hideSoftInput(this);
		keyword = searchInput.getText().toString().trim();
		requestSearch(requestType);
		// History is saved after the request is sent, and only for searches from the button or
		// Enter.
		if (saveHistory) {
			saveHistory(keyword);

			// 保存历史记录
			StringListStore.saveStringList("client", "travel_search_history_", 5, historyList);

			historyAdapter.setModelList(historyList);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Repeats the last keyword and replaces the list.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(0);
		requestSearch(requestType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	private void stopRefresh() {
		resultList.onRefreshComplete();
	}

	@Override
	public void onLoginSuccess(boolean isFromLoginAfter) {
		hideWaitingDialog();
	}

	@Override
	public void onLoginFail(boolean isFromLoginAfter) {
		hideWaitingDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tap position indexes travelList directly and is cast to TravelInfo.
		TravelDetailActivity.startWithInfo(TravelSearchActivity.this, (TravelInfo) travelList.get(position));
	}

}
