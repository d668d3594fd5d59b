/*
 * Abstract search screen with a text input in the title bar that offers a history dropdown, and a
 * pull-to-refresh result list that subclasses fill through requestPage. initView finds the views
 * and then calls initSearchConfig, setupContent and bindListeners in that order. This way the
 * cityCode, filter and maxHistorySize a subclass sets are in place before history is loaded with
 * them. A search reads the trimmed input into keyword, can move it to the front of the stored
 * history, and requests page 2. Pulling down requests page 2 and pulling up requests page 3, the
 * values of refreshPage and loadMorePage.
 */
package com.elnovia.ticket.ui.communal;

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
import com.elnovia.ticket.storage.StringListStore;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.cinema.adapter.CinemaSearchConditionAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索listview ，searchview组件
 */
public abstract class SearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * 刷新标示
     */
    protected final int refreshPage = 2;
    /**
     * 加载更多标示
     */
    protected final int loadMorePage = 3;
    /**
     * 搜索关键字
     */
    protected String keyword = "";
    /**
     * 查询的城市编码
     */
    protected String cityCode = "";

    /**
     * Passed with cityCode to StringListStore whenever history is loaded or saved.
     */
    protected String filter = "";
    /**
     * 搜索到的列表
     */
    protected PullToRefreshListView resultList;
    /**
     * 输入框
     */
    protected AutoCompleteTextView searchInput;

    /**
     * Dropdown adapter for the search history; a saving search replaces its model list.
     */
    private CinemaSearchConditionAdapter adapter;

    /**
     * 最大历史长度
     */
    protected int maxHistorySize = 5;
    /**
     * 是否启动历史记录
     */
    private boolean defaultHistoryEnabled;
    /**
     * True while the trimmed input is not empty; it decides whether the right title button
     * searches or closes the screen, and whether Enter searches.
     */
    private boolean hasKeyword = false;
    protected EmptyViewLayout emptyView;

    /**
     * Starts with an empty history list and history enabled; setupContent later replaces the list
     * with the stored one.
     */
    public SearchActivity() {
        this.searchHistory = new ArrayList<String>();
        this.defaultHistoryEnabled = true;
    }

    /**
     * Runs inside initView before setupContent, so the configuration it sets is used when history
     * loads.
     */
    public abstract void initSearchConfig();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean handleResponseError(Message msg) {
        this.hideWaitingDialog();
        // Ends the pull animation and puts the empty view in state 1, which differs from the state
        // 0 that search sets, then returns the base class's answer.
        resultList.onRefreshComplete();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View contentView) {
        this.titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBarLayout);
        View middleView = LayoutInflater.from(this).inflate(
                R.layout.travel_search_view, null);
        this.searchInput = (AutoCompleteTextView) middleView
                .findViewById(R.id.acet_search_content);
        this.searchInput.setThreshold(-1);// threshold最小值是1.
        // Places the dropdown 10 density-independent pixels below the input, for example 30 px at
        // a density of 3.0.
        this.searchInput
                .setDropDownVerticalOffset((int)(10 * ScreenUtils.getDensity()));
        // The dropdown spans the whole screen width rather than the width of the input.
        this.searchInput.setDropDownWidth((int) ScreenUtils.getScreenWidth());
        this.titleBarLayout.setDefaultMiddleView(middleView);

        this.resultList = (PullToRefreshListView) findViewById(R.id.pl_result_list);
        resultList.setScrollingWhileRefreshingEnabled(false);
        this.emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);

        ViewInitHelper.initPullToRefreshListView(resultList);
        // 初始化搜索配置
        initSearchConfig();
        // 设置界面显示
        setupContent();
        // 为View绑定事件
        bindListeners();

    }

    @Override
    public void onLoginFail(boolean fromRegister) {
        this.hideWaitingDialog();

    }

    @Override
    public void onLoginSuccess(boolean fromRegister) {
        this.hideWaitingDialog();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 2 is the value of refreshPage.
        this.requestPage(2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 3 is the value of loadMorePage.
        this.requestPage(3);
    }

    /**
     * Subclasses send the actual request; 2 means refresh and 3 means load more throughout this
     * class.
     */
    public abstract void requestPage(int page);

    /**
     * 搜索历史
     */
    public List<String> searchHistory;

    /**
     * @param saveHistory 是否保存搜索历史
     */
    private void search(boolean saveHistory) {
        this.showWaiting();
        // The refresh listener and the empty view are attached again on every search.
        resultList.setOnRefreshListener(this);
        resultList.setEmptyView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
        // State 0 is set when a search starts; handleResponseError later switches to state 1.
        emptyView.setState(0);

        CommonUtils.hideKeyboard(this);// 隐藏键盘

        // keyword is taken from the input on every search, including one started from a history
        // item.
        keyword = searchInput.getText().toString().trim();

        // When saving, the reordered list is written under cityCode and filter, capped at
        // maxHistorySize, and given to the dropdown adapter.
        if (saveHistory) {
            this.saveHistory(keyword);
            StringListStore.saveStringList(cityCode, filter, maxHistorySize,
                    searchHistory);
            adapter.setModelList(searchHistory);
        }
        this.requestPage(2);
    }

    public void setupContent() {

        // 查询搜索历史记录，并加入到自动完成
        searchHistory = StringListStore.loadStringList(cityCode, filter,
                maxHistorySize);

        // The constructor receives the history list itself, while setmObjects receives a new
        // ArrayList copy of it.
        adapter = new CinemaSearchConditionAdapter(this,
                searchHistory);
        adapter.setmObjects(new ArrayList<String>(searchHistory));
        searchInput.setAdapter(adapter);

        // Starts with a back arrow and Cancel; afterTextChanged switches the right text to Search
        // once there is input.
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.string.cancel,
                TitleBarLayout.ContentType.TEXT);
        titleBarLayout.getRightButton().setTextSize(15f);

    }

    public void saveHistory(String c) {
        // A repeated entry is moved to the front instead of being stored twice: the first equal
        // entry is removed and c is then inserted at index 0.
        int index = searchHistory.size(); // 存在相同历史.
        for (int i = 0; i < index; ++i) {
            String r = searchHistory.get(i);
            if (c.equals(r)) {
                searchHistory.remove(i);
                break;
            }
        }

        searchHistory.add(0, c);
        // At most one entry is dropped from the end. With max 5 and [a, b, c, d, e], saving c
        // gives [c, a, b, d, e] with no trim; saving f gives [f, a, b, c, d, e], and then e is
        // dropped.
        if (searchHistory.size() > this.maxHistorySize) { // 从第1+n个开始清除历史.
            searchHistory.remove(searchHistory.size() - 1);
        }
    }

    /**
     * When off, afterTextChanged closes the dropdown, and neither typing nor tapping the input
     * opens it.
     */
    public void setHistoryEnabled(boolean enabled) {
        this.defaultHistoryEnabled = enabled;
    }

    /**
     * 绑定事件
     */
    public void bindListeners() {
        this.resultList.setOnItemClickListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int tag) {
                // Retries page 2 with the keyword from the last search, without reading the input
                // again.
                requestPage(2);
            }
        });

        this.titleBarLayout
                .setOnMainRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Searches and saves history when there is a keyword; otherwise the button
                        // reads Cancel and closes the screen.
                        if (hasKeyword)
                            search(true);
                        else
                            finish();
                    }
                });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is blank after trimming counts as empty.
                if (s != null && s.toString() != null
                        && !s.toString().trim().equals("")) {
                    titleBarLayout.setDefaultRightMainContent(
                            R.string.str_search, TitleBarLayout.ContentType.TEXT);
                    hasKeyword = true;
                } else {
                    titleBarLayout.setDefaultRightMainContent(R.string.cancel,
                            TitleBarLayout.ContentType.TEXT);
                    hasKeyword = false;

                    // With empty input and history enabled, the history dropdown opens unless it
                    // is already showing.
                    if (defaultHistoryEnabled) {
                        if (!searchInput.isPopupShowing()) {
                            searchInput.showDropDown();
                        }
                    }
                }

                if (!defaultHistoryEnabled) {
                    searchInput.dismissDropDown();
                }
                // Focus returns to the input after every text change.
                searchInput.requestFocus();
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing a history entry searches without saving it again, so the history order
                // stays the same.
                search(false);
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With history enabled, a tap opens the dropdown when it is not showing, whether
                // or not the input has text.
                if (searchInput.getText() == null
                        || searchInput.getText().toString() == null
                        || searchInput.getText().toString().trim().equals("")) {
                    if (defaultHistoryEnabled) {
                        if (!searchInput.isPopupShowing()) {
                            searchInput.showDropDown();
                        }
                    }
                } else {
                    if (defaultHistoryEnabled) {
                        if (!searchInput.isPopupShowing()) {
                            searchInput.showDropDown();
                        }
                    }
                }

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is consumed: it closes the dropdown and searches,
                // saving history, if there is a keyword. Every other event, including Enter
                // key-down, returns false and gets default handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    searchInput.dismissDropDown();
                    if (hasKeyword) {
                        search(true);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
