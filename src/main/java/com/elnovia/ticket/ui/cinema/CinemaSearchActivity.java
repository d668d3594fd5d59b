/*
 * Lets the user search cinemas by name from a text field in the red title bar. The field's
 * dropdown lists up to five saved searches. A text watcher switches the right title button between
 * cancel and search. A search sends the trimmed text and the current location to the cinema search
 * endpoint and lists the results in a pull-to-refresh list. Tapping a result opens one of two
 * detail screens depending on the cinema's open status. History is read and written with
 * StringListStore, always under the same name, key and limit of five.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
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
import com.elnovia.ticket.model.cinema.CinemaListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.adapter.CinemaListAdapter;
import com.elnovia.ticket.ui.cinema.adapter.CinemaSearchConditionAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.RedTitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CinemaSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CinemaSearchConditionAdapter.HistoryDeleteListener {

    private RedTitleBarLayout rtbl_title;

    private AutoCompleteTextView acet_search_content;

    //下拉刷新
    private PullToRefreshListView pl_cinema_list;
    private EmptyViewLayout emptyView;

    private CinemaListInfo cinemaListInfo = new CinemaListInfo();
    private List<Object> cinemaList = new ArrayList<Object>();

    private CinemaListAdapter cinemaListAdapter;
    private CinemaSearchConditionAdapter cinemaSearchConditionAdapter;

    /**
     * handleResponse acts only on this code. Every call of getCinemaListFromServer in this class
     * passes page 1, which equals it.
     */
    private final int REQ_CODE_SEARCH_CINEMA = 1;
    /**
     * True while the field holds non-blank text. It decides whether the right button and the Enter
     * key search, and whether the right button closes the screen.
     */
    private boolean canSearch = false;

    /**
     * Trimmed text of the last search. Pull-down refresh and the empty view's retry button send it
     * again.
     */
    private String likeName = "";
    private List<String> historyList = new ArrayList<String>();


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CinemaSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cinema_search;
    }

    @Override
    public void initView(View parentLayout) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1033);
        rtbl_title = (RedTitleBarLayout) findViewById(R.id.rtbl_title);

        View titleView = LayoutInflater.from(this).inflate(R.layout.cinema_search_view, null);

        acet_search_content = (AutoCompleteTextView) titleView.findViewById(R.id.acet_search_content);
        // AutoCompleteTextView treats any threshold of zero or less as 1.
        acet_search_content.setThreshold(-1);
        // Dropdown sits 10 dp below the field and spans the whole screen width.
        acet_search_content.setDropDownVerticalOffset((int) (10 * ScreenUtils.getDensity()));
        acet_search_content.setDropDownWidth((int) ScreenUtils.getScreenWidth());



        rtbl_title.setMiddleView(titleView);

        pl_cinema_list = (PullToRefreshListView) findViewById(R.id.pl_cinema_list);
        pl_cinema_list.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(pl_cinema_list);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);

        initData();

        setListener();

    }

    public void initData() {
        cinemaListAdapter = new CinemaListAdapter(this);
        cinemaListAdapter.setData(cinemaList);
        pl_cinema_list.setAdapter(cinemaListAdapter);

        // Reads at most five saved entries. Every save below uses the same name, key and limit.
        historyList = StringListStore.<String>loadStringList("client", "search_history_", 5);

        cinemaSearchConditionAdapter = new CinemaSearchConditionAdapter(this, historyList);
        cinemaSearchConditionAdapter.setHistoryDeleteListener(this);
        cinemaSearchConditionAdapter.setmObjects(new ArrayList(historyList));


        acet_search_content.setAdapter(cinemaSearchConditionAdapter);

        rtbl_title.setLeftResources(R.drawable.arrow_back_white, RedTitleBarLayout.ContentType.IMAGE);

        // Starts as cancel; the text watcher swaps it to search once text is typed.
        rtbl_title.setRightResources(R.string.cancel, RedTitleBarLayout.ContentType.TEXT);
        rtbl_title.getRightButton().setTextSize(15);

    }

    public void setListener() {

        pl_cinema_list.setOnRefreshListener(this);
        pl_cinema_list.setOnItemClickListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int resultCode) {
                getCinemaListFromServer(1);
            }
        });

        rtbl_title.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rtbl_title.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search from this button counts as typed, so its text goes into the history.
                if (canSearch) {
                    //搜索
                    searchCinema(true);

                } else {
                    finish();
                }
            }
        });

        acet_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text turns the button back to cancel and reopens the
                // history dropdown.
                if (s == null || s.toString() == null || s.toString().trim().equals("")) {
                    //取消
                    rtbl_title.setRightResources(R.string.cancel, RedTitleBarLayout.ContentType.TEXT);
                    canSearch = false;

                    if (!acet_search_content.isPopupShowing()) {
                        acet_search_content.showDropDown();
                    }
                } else {
                    //搜索文字
                    rtbl_title.setRightResources(R.string.str_search, RedTitleBarLayout.ContentType.TEXT);
                    canSearch = true;
                }
            }
        });

        acet_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Searches with whatever text the field holds after the pick, and leaves the
                // history unchanged.
                searchCinema(false);


            }
        });

        acet_search_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches open the dropdown, so a tap shows it whether or not the field
                // holds text.
                if (acet_search_content.getText() == null || acet_search_content.getText().toString() == null || acet_search_content.getText().toString().trim().equals("")) {
                    if (!acet_search_content.isPopupShowing()) {
                        acet_search_content.showDropDown();
                    }
                } else {
                    if (!acet_search_content.isPopupShowing()) {
                        acet_search_content.showDropDown();
                    }

                }
            }
        });

        acet_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the release of Enter searches, and only when there is text. Returning true
                // consumes that release so the field does not handle it itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    acet_search_content.dismissDropDown();
                    if (canSearch) {
                        searchCinema(true);
                    }

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the waiting dialog and attaches the empty view in its loading state. It then hides the
     * keyboard, captures likeName and requests page 1. fromKeyBoard is true for Enter and the
     * right button, and only then is the text saved to history and the dropdown updated.
     */
    private void searchCinema(boolean fromKeyBoard) {
        showWaiting();
        pl_cinema_list.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
        // Empty view states used here: 0 while a request runs, 1 after an error, 2 when no cinemas
        // came back.
        emptyView.setState(0);

        CommonUtils.hideKeyboard(this);
        likeName = acet_search_content.getText().toString().trim();
        getCinemaListFromServer(1);

        if (fromKeyBoard) {
            addHistory(likeName);
            StringListStore.saveStringList("client", "search_history_", 5, historyList);
            cinemaSearchConditionAdapter.setModelList(historyList);
        }
    }

    /**
     * Moves an existing entry to the front instead of adding it twice, then trims to five. With
     * [a,b,c,d,e], adding c gives [c,a,b,d,e]. Adding f gives six entries, and e, the oldest, is
     * removed.
     */
    public void addHistory(String history) {
        int size = historyList.size();
        for (int i = 0; i < size; i++) {
            if (history.equals(historyList.get(i))) {
                historyList.remove(i);
                break;
            }
        }
        historyList.add(0, history);

        if (historyList.size() > 5) {
            historyList.remove(historyList.size() - 1);
        }
    }

    @Override
    public void historyDelete(int position) {

        historyList.remove(position);
        StringListStore.saveStringList("client", "search_history_", 5, historyList);
        cinemaSearchConditionAdapter.setModelList(historyList);
        acet_search_content.showDropDown();
    }

    /**
     * pageNo is handed to both listeners; likeName and the latitude and longitude from
     * LocationUtil go as parameters.
     */
    private void getCinemaListFromServer(int pageNo) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1034);

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.searchCinemaUrl, getSuccessListener(pageNo, CinemaListInfo.class),
                getErrorListener(pageNo));

        request.addParam("likeName", likeName);
        // Coordinates are sent as strings built by concatenation with an empty string.
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");

        executeRequest(request);
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            case REQ_CODE_SEARCH_CINEMA:
                dealWithResponseData(msg, false);
                break;
            default:
                break;
        }
    }

    private void dealWithResponseData(Message msg, boolean isLoadMore) {
        dealWithResponseDataSuccess((ResultObject) msg.obj, isLoadMore);
        dealWithNetworkSuccess();
    }

    private void dealWithNetworkSuccess() {
        pl_cinema_list.onRefreshComplete();
    }

    /**
     * Every caller here passes isLoadMore false, so the old results are always cleared first. An
     * empty result leaves the list empty and shows the empty view in state 2.
     */
    private void dealWithResponseDataSuccess(final ResultObject resultObject, boolean isLoadMore) {
        cinemaListInfo = (CinemaListInfo) resultObject.getData();
        if (!isLoadMore) {
            cinemaList.clear();
        }

        if (cinemaListInfo.getListData() == null || cinemaListInfo.getListData().isEmpty()) {
            if (isLoadMore) {
                CommonUtils.showToast(R.string.no_more_items);
            }

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(2);

        } else {
            cinemaList.addAll(cinemaListInfo.getListData());
            cinemaListAdapter.setData(cinemaList);
        }

        // Runs in both branches, so a list cleared for an empty result is redrawn as empty.
        cinemaListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pl_cinema_list.onRefreshComplete();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        // Stops the refresh spinner and shows the error state; the return value is left to the
        // base activity.
        return super.handleResponseError(msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(0);
        getCinemaListFromServer(1);
    }

    /**
     * Pulling up loads nothing, since only page 1 is ever requested.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long l) {
        CinemaListInfo.Cinema cinema;
        cinema = (CinemaListInfo.Cinema) cinemaList.get(location);
        // An open status of 0 opens the coming-soon detail screen; any other value opens the
        // regular cinema detail.
        if (cinema.getOpenStatus() == 0) {
            OpenSoonCinemaDetailActivity.startActivity(this, cinema.getCinemaId());
        } else {
            CinemaDetailActivity.startActivity(this, cinema.getCinemaId());
        }
    }

    @Override
    public void onLoginSuccess(boolean fromButtonClick) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean fromButtonClick) {
        hideWaitingDialog();
    }
}
