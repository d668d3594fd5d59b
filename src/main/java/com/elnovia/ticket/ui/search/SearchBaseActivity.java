/*
 * Runs a search entry screen where the user picks a category from a popup, types a keyword, and
 * opens the results screen, with a hot-search list and a stored search history shown beneath the
 * box. initView finds the views, reads the starting category from the launching intent, then calls
 * initFilters and bindListeners. initFilters builds the six categories, starts the hot-search
 * request and draws the history. The hot-search reply comes back later through handleResponse
 * under request code 256. searchType and selectedFilterIndex are shared between the popup callback
 * and doSearch, so a search always uses the category chosen last.
 */
package com.elnovia.ticket.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.SearchHistory;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.search.SearchFilterCondition;
import com.elnovia.ticket.model.search.SearchWord;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The two pull-to-refresh callbacks are empty here; the class only needs the interface so it can
 * be passed where a refresh listener is expected.
 */
public class SearchBaseActivity extends BaseActivity implements View.OnClickListener, SearchFilterPopup.OnFilterSelectListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private AutoCompleteTextView searchInput;
    private LinearLayout searchTypeLayout;
    private LinearLayout hotSearchLayout;
    private LinearLayout historySearchLayout;
    private TextView searchTypeText;
    private FlowLayout hotSearchFlow;
    private FlowLayout historySearchFlow;

    /**
     * Set by the text watcher and read by the title bar's right button to choose between searching
     * and closing.
     */
    private boolean hasSearchText = false;
    /**
     * Holds the trimmed input of the last search; it is overwritten on every doSearch call.
     */
    private String searchKeyword = "";

    /**
     * Starts at 1 but is replaced in initView by the "search_type" intent extra, and later by the
     * id the user picks in the popup.
     */
    private int searchType = 1; // 1 电影，2 影院，3 演出，4 景点，5 到店付，6售货机
    /**
     * Position in filterConditions, not an id; passed to the popup so it can mark the current row.
     */
    private int selectedFilterIndex = 0;
    private List<SearchFilterCondition> filterConditions = new ArrayList<SearchFilterCondition>();
    /**
     * Replaced as a whole by loadHistory rather than edited in place, so a reference held
     * elsewhere may go stale.
     */
    public List<SearchWord> historyWords = new ArrayList<SearchWord>();

    /**
     * Derives the input hint from a category id. Ids 1–4 and 6 insert the category label into a
     * generic pattern, id 5 uses a fixed store-name hint, and any other id, such as 7, keeps the
     * default movie-name hint.
     */
    private String getSearchHint(SearchFilterCondition filter) {
        String hint = "搜索电影名称";

        switch (filter.getId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                hint = "搜索" + filter.getContent() + "名称";
                break;
            case 5:
                hint = "搜索门店名称";
                break;
            default:
                break;
        }

        return hint;
    }

    /**
     * historyKey, historyKeyPrefix and historyLimit are passed together to every SearchHistory
     * call, so all reads and writes of the history hit the same stored list.
     */
    public static int historyLimit = 10;
    public static String historyKey = "history";
    public static String historyKeyPrefix = "search_history_";
    /**
     * Opens the screen with no extra, so initView falls back to category 1.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchBaseActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra key must match the one read in initView; the value should be one of the category
     * ids 1–6.
     */
    public static void startWithType(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SearchBaseActivity.class);
        intent.putExtra("search_type", type);
        context.startActivity(intent);
    }

    /**
     * Deletes one history entry and saves the result. A match needs both the same text and the
     * same type, so "X" saved as a movie and "X" saved as a show are separate entries. The list is
     * reloaded first so the deletion applies to what is stored now. Only the first match is
     * removed.
     */
    private void removeHistory(SearchWord searchWord) {
        loadHistory();

        int size = historyWords.size();
        for (int i = 0; i < size; i++) {
            if (searchWord.getSearchWord().equals(historyWords.get(i).getSearchWord()) && searchWord.getType() == historyWords.get(i).getType()) {
                historyWords.remove(i);
                break;
            }
        }

        // When the last entry is removed, the stored list is cleared and the section is hidden
        // instead of saving an empty list.
        if (historyWords.size() > 0) {
            SearchHistory.saveSearchWords(historyKey, historyKeyPrefix, historyLimit, historyWords);
            historySearchLayout.setVisibility(View.VISIBLE);
        } else {
            SearchHistory.clearSearchWords(historyKey, historyKeyPrefix, historyLimit);
            historySearchLayout.setVisibility(View.GONE);
        }

    }

    private void loadHistory() {
        historyWords = SearchHistory.loadSearchWords(historyKey, historyKeyPrefix, historyLimit);
    }

    /**
     * Rebuilds the history chips from historyWords. Old chips are removed first so repeated calls
     * do not duplicate them.
     */
    private void showHistory() {
        historySearchFlow.removeAllViews();

        if (historyWords.size() > 0) {
            historySearchLayout.setVisibility(View.VISIBLE);
        } else {
            historySearchLayout.setVisibility(View.GONE);
        }

        for (int i = 0; i < historyWords.size(); i++) {
            final View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_search, null);
            final TextView name = (TextView) itemView.findViewById(R.id.tv_history_search);
            final ImageView deleteButton = (ImageView) itemView.findViewById(R.id.imageButton_del);
            SearchWord searchWord = historyWords.get(i);
            name.setText(searchWord.getTypeName()  + " " + searchWord.getSearchWord());
            historySearchFlow.addView(itemView);
            // A final copy is needed so the anonymous listeners below can capture this loop's
            // word.
            final SearchWord word = searchWord;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the entry's own saved type, not the category now selected in the popup.
                    SearchResultActivity.start(SearchBaseActivity.this, word.getType(), word.getSearchWord());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates storage and section visibility, then removes just this chip rather
                    // than redrawing the whole list.
                    removeHistory(word);
                    historySearchFlow.removeView(itemView);
                }
            });

        }
    }

    /**
     * Starts a search with the current category and trimmed text; the keyboard is hidden first so
     * it does not stay over the results screen.
     */
    private void doSearch() {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1480);
        CommonUtils.hideKeyboard(this);
        searchKeyword = searchInput.getText().toString().trim();
        SearchResultActivity.start(this, searchType, searchKeyword);
    }

    private void showFilterPopup() {
        searchTypeLayout.setSelected(true);

        // The 1 is the filter type that onConditionSelected switches on; a popup built with
        // another type would have its selection ignored there.
        SearchFilterPopup filterPopup = new SearchFilterPopup(this, 1, filterConditions);
        filterPopup.setSelectedIndex(selectedFilterIndex);
        filterPopup.setListener(this);
        // Anchored under the title bar, which must already be set by initView.
        filterPopup.show(titleBarLayout);
    }

    /**
     * Must run after initView has found the views, because it writes to searchTypeText,
     * searchInput, titleBarLayout and the history layouts.
     */
    public void initFilters() {

        // Only sends the request; the hot words are drawn later in handleResponse.
        loadHotSearch();

        SearchFilterCondition movie = new SearchFilterCondition();
        movie.setId(1);
        movie.setContent("电影");

        SearchFilterCondition cinema = new SearchFilterCondition();
        cinema.setId(2);
        cinema.setContent("影院");

        SearchFilterCondition show = new SearchFilterCondition();
        show.setId(3);
        show.setContent("演出");

        SearchFilterCondition scenic = new SearchFilterCondition();
        scenic.setId(4);
        scenic.setContent("景点");

        SearchFilterCondition store = new SearchFilterCondition();
        store.setId(5);
        store.setContent("到店付");

        SearchFilterCondition vendingMachine = new SearchFilterCondition();
        vendingMachine.setId(6);
        vendingMachine.setContent("售货机");

        // The list is appended to rather than reset, so calling initFilters twice would list every
        // category twice.
        filterConditions.add(movie);
        filterConditions.add(cinema);
        filterConditions.add(show);
        filterConditions.add(scenic);
        filterConditions.add(store);
        filterConditions.add(vendingMachine);

        // Matches the starting searchType to its condition. With searchType 3 the match is at
        // index 2, so the label and hint switch to the show category; an unknown id leaves the
        // defaults from the layout.
        for (int i=0; i< filterConditions.size(); i++) {
            if (filterConditions.get(i).getId() == searchType) {
                selectedFilterIndex = i;
                searchTypeText.setText(filterConditions.get(i).getContent());
                searchInput.setHint(getSearchHint(filterConditions.get(i)));
            }
        }

        loadHistory();

        titleBarLayout.setDefaultLeftMainContent(com.elnovia.ticket.R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);

        showHistory();
    }

    @Override
    public void onPopupDismissed(int filterType) {
        searchTypeLayout.setSelected(false);
    }

    @Override
    public void onConditionSelected(int filterType, int selectedIndex, SearchFilterCondition filter) {
        searchTypeLayout.setSelected(false);

        // Only filter type 1, the type used in showFilterPopup, changes the category; other types
        // just reset the selector and relayout the title bar.
        switch (filterType) {
            case 1:
                selectedFilterIndex = selectedIndex;
                searchType = filter.getId();
                loadHistory();
                searchTypeText.setText(filter.getContent());
                searchInput.setHint(getSearchHint(filter));
                showHistory();
                break;
        }

        // The label width may change with the new category text, so the title bar is measured
        // again.
        titleBarLayout.requestLayout();
    }

    public void bindListeners() {

        searchTypeLayout.setOnClickListener(this);

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows "search" only while there is non-blank text, so a tap either
                // searches or closes the screen to match its label.
                if(hasSearchText){
                    doSearch();
                }else{
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty, since it is trimmed before the check.
                if (s == null || s.toString() == null || s.toString().trim().equals("")) {
                    titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);
                    hasSearchText = false;
                } else {
                    titleBarLayout.setDefaultRightMainContent(R.string.str_search, TitleBarLayout.ContentType.TEXT);
                    hasSearchText = true;
                }
                // Keeps the cursor in the box after the title bar content is swapped.
                searchInput.requestFocus();
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter sends both a down and an up event; acting only on ACTION_UP runs
                        // one search per press. The down event returns false and is passed on.
                        if (event.getAction() != KeyEvent.ACTION_UP) {
                            break;
                        }
                        // Closes any suggestion drop-down so it is not left open over the results
                        // screen.
                        if (searchInput.isPopupShowing()) {
                            searchInput.dismissDropDown();
                        }
                        doSearch();
                        result = true;
                        break;
                    default:
                        break;
                }

                return result;
            }
        });
    }

    /**
     * Shows the waiting dialog before the request, and handleResponse or handleResponseError hides
     * it again. Code 256 ties the reply to the case in handleResponse, and the TypeToken makes the
     * listener parse the data as a list of SearchWord.
     */
    public void loadHotSearch() {
        showWaiting();
        executeRequest(new ApiRequest(1, ApiEndpoints.hotSearchWordUrl,
                getSuccessListener(256, new TypeToken<ArrayList<SearchWord>>() {
                }.getType()), getErrorListener(256)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_base;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        int requestCode = msg.what;
        ResultObject responseObject = (ResultObject) msg.obj;

        switch (requestCode) {
            case 256:
                // Relies on the success listener having parsed the data with the SearchWord list
                // type given in loadHotSearch.
                List<SearchWord> searchWordList = (List<SearchWord>) responseObject.getData();
                // A null or empty list hides the hot-search section instead of leaving an empty
                // block.
                if (searchWordList != null && !searchWordList.isEmpty()) {
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    int count = searchWordList.size();
                    for (int i = 0; i < count; i++) {
                        final SearchWord word = searchWordList.get(i);
                        TextView name = new TextView(this);
                        name.setText(word.getSearchWord());
                        name.setBackgroundResource(R.drawable.shop_hot_search_btn);
                        name.setTextColor(getResources().getColor(R.color.color_999999));
                        name.setTextSize(13);
                        name.setGravity(Gravity.CENTER);
                        // Padding values are raw pixels, not dp.
                        name.setPadding(30, 15, 30, 15);
                        hotSearchFlow.addView(name);

                        name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Like history chips, a hot word opens the results with its own
                                // type, not the selected category.
                                SearchResultActivity.start(SearchBaseActivity.this, word.getType(), word.getSearchWord());
                            }
                        });
                    }
                } else {
                    hotSearchLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {

        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1479);

        // Must be read before initFilters, which uses it to pick the starting category, label and
        // hint.
        searchType = getIntent().getIntExtra("search_type", 1);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBarLayout);

        View searchMiddleView = LayoutInflater.from(this).inflate(
                R.layout.search_box_base_view, null);
        searchInput = (AutoCompleteTextView) searchMiddleView.findViewById(R.id.acet_search_content);
        // The search box lives inside the title bar's middle slot, not in the activity layout.
        titleBarLayout.setDefaultMiddleView(searchMiddleView);


        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);
        historySearchLayout = (LinearLayout) findViewById(R.id.ll_history_search);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
        searchTypeText = (TextView) findViewById(R.id.tv_search_type);
        hotSearchFlow = (FlowLayout) findViewById(R.id.fl_hot_search);
        historySearchFlow = (FlowLayout) findViewById(R.id.fl_history_search);

        // Filters come before listeners so the starting label and hint are set before the text
        // watcher is attached.
        initFilters();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_type:
                showFilterPopup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onLoginSuccess(boolean isAutoLogin) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean isAutoLogin) {
        hideWaitingDialog();
    }
}
