/*
 * Shows paged search results for one of six categories (movies, cinemas, shows, scenic spots,
 * pay-at-store shops, vending machines), chosen by an integer type in the launching intent, and
 * lets the user edit the keyword and search again. initView reads the extras, builds the title-bar
 * search box and the list, and binds listeners; setupViews then picks the adapter and starts the
 * first search. A search goes through the pull-to-refresh helper. Pulling calls loadData, which
 * sends the category's request tagged with a request code and a refresh mode. handleResponse uses
 * both of these to merge the page into the shared items list and notify the matching adapter.
 */
package com.elnovia.ticket.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.handlers.SearchHistory;
import com.elnovia.ticket.model.MoiveMainFragmentItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShowItemInfo;
import com.elnovia.ticket.model.activities.ShowListInfo;
import com.elnovia.ticket.model.cinema.CinemaListInfo;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.model.o2o.StoreList;
import com.elnovia.ticket.model.search.SearchWord;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.model.travel.TravelListInfo;
import com.elnovia.ticket.model.ubox.UBoxVMIndex;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.CinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.OpenSoonCinemaDetailActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.cinema.adapter.CinemaListAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.movie.adapter.MovieListAdapter;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.ui.o2o.store.adapter.StoreListAdapter;
import com.elnovia.ticket.ui.show.adapter.ShowListAdapter;
import com.elnovia.ticket.ui.travel.TravelDetailActivity;
import com.elnovia.ticket.ui.travel.adapter.TravelAdapter;
import com.elnovia.ticket.ui.ubox.UBoxDetailActivity;
import com.elnovia.ticket.ui.ubox.adapter.UBoxVMAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    
    private PullToRefreshListView resultList;
    
    private AutoCompleteTextView searchInput;
    
    private TextView typeText;
    
    private EmptyViewLayout emptyView;
    
    /**
     * Category code 1 to 6 from the intent, defaulting to 1; any other value leaves no adapter set
     * and sends no request.
     */
    private int searchType;
    
    private TravelAdapter travelAdapter;
    
    private StoreListAdapter storeAdapter;
    
    private MovieListAdapter movieAdapter;
    
    private CinemaListAdapter cinemaAdapter;
    
    private ShowListAdapter showAdapter;
    
    private UBoxVMAdapter uboxAdapter;
    
    /**
     * The refresh and load-more modes travel in the request params map and come back with the
     * response, telling updateList whether to replace or append.
     */
    private final int REFRESH_MODE = 2;
    
    private final int LOAD_MORE_MODE = 3;
    
    private String keyword = "";
    
    /**
     * Next page to request; loadData resets it to 1 for a refresh, and updateList advances it only
     * when a page arrives non-empty.
     */
    private int pageIndex = 1;
    
    /**
     * Sent to the server under the parameter name pageNum.
     */
    private int pageSize = 20;
    
    /**
     * Single backing list for whichever adapter is active; its elements are the category's item
     * type and are cast back in onItemClick.
     */
    private List<Object> items = new ArrayList<Object>();
    
    /**
     * Display name of the category; setupViews sets it, and getSearchHint and recordSearch read
     * it, so both must run after it is set.
     */
    private String typeName = "电影";
    
    /**
     * Request codes passed to the success and error listeners; handleResponse switches on msg.what
     * to find the category of a reply.
     */
    private final int MOVIE_REQUEST = 0x101;
    
    private final int CINEMA_REQUEST = 0x102;
    
    private final int SHOW_REQUEST = 0x103;
    
    private final int TRAVEL_REQUEST = 0x104;
    
    private final int STORE_REQUEST = 0x105;
    
    private final int UBOX_REQUEST = 0x106;
    
    /**
     * True when the input holds non-blank text; it decides whether the right title button searches
     * or closes the screen.
     */
    private boolean hasSearchText = false;
    
    private boolean dropDownEnabled = true;
    
    /**
     * Merges one page into items. For example, a refresh that returns 20 movies clears items, adds
     * them and sets pageIndex to 2. A following pull-up that returns 20 more appends them and sets
     * pageIndex to 3. A pull-up that returns nothing only shows the no-more toast and keeps
     * pageIndex.
     */
    private void updateList(int reflushType, List<? extends Object> list) {
        // An empty page on refresh clears the old results and switches the empty view to state 3.
        if (list == null || list.size() == 0) {
            if (reflushType == REFRESH_MODE) {
                items.clear();
                emptyView.setState(3);
            }
            if (reflushType == LOAD_MORE_MODE) {
                CommonUtils.showToast(R.string.no_more_items);
            }
        } else {
            if (reflushType == REFRESH_MODE) {
                pageIndex = 2;
                items.clear();
            } else {
                pageIndex++;
            }
            items.addAll(list);
        }
    }
    
    /**
     * Launch entry point; these extra keys must match the ones read in initView.
     */
    public static void start(Context context, int type, String keyword) {
        Intent intent = new Intent();
        intent.setClass(context, SearchResultActivity.class);
        intent.putExtra("search_type", type);
        intent.putExtra("search_keyword", keyword);
        context.startActivity(intent);
    }
    
    /**
     * Saves the keyword with the current category and type name, using the history key, prefix and
     * size limit held by SearchBaseActivity.
     */
    private void recordSearch(String keyword) {
        SearchWord word = new SearchWord();
        word.setType(searchType);
        word.setTypeName(typeName);
        word.setSearchWord(keyword);
        SearchHistory.addSearchWord(SearchBaseActivity.historyKey,
                SearchBaseActivity.historyKeyPrefix, SearchBaseActivity.historyLimit, word);
    }
    
    /**
     * Reads the trimmed input into keyword, which every request method sends, and records it only
     * when asked to.
     */
    private void search(boolean history) {
        CommonUtils.hideSoftInput(this);
        // 搜索框输入的关键词
        keyword = searchInput.getText().toString().trim();
        // 存储到历史搜索记录
        if (history) {
            recordSearch(keyword);
        }
        // The request is started half a second later by the pull-to-refresh helper rather than by
        // a direct loadData call; the Handler is bound to the calling UI thread.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                pullToRefreshHelper.refreshBoth();
            }
        }, 500);
    }
    
    /**
     * Types 1 to 4 and 6 build the hint from typeName, type 5 has its own wording, and other types
     * keep the movie hint.
     */
    private String getSearchHint(int type) {
        String hint = "搜索电影名称";
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                hint = "搜索" + typeName + "名称";
                break;
            case 5:
                hint = "搜索门店名称";
                break;
            default:
                break;
        }
        return hint;
    }
    
    /*
     * 搜索特定关键词的电影列表
     */
    private void requestMovies(final int requestType, final HashMap<String, Integer> requestParams) {
        
        // Movie search sends the keyword and page parameters; the params map rides along to the
        // success listener.
        String masterUrl = ApiEndpoints.filmSearchUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, MoiveMainFragmentItem.class, requestParams),
                getErrorListener(requestType));
        request.addParam("searchWord", keyword);
        request.addParam("pageNum", pageSize + "");
        request.addParam("pageIndex", pageIndex + "");
        executeRequest(request);
    }
    
    /*
     * 按关键词搜索影院
     */
    private void requestCinemas(final int requestType, final HashMap<String, Integer> requestParams) {
        // Cinema search matches by name near the current location and sends no page parameters.
        String masterUrl = ApiEndpoints.searchCinemaUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, CinemaListInfo.class, requestParams),
                getErrorListener(requestType));
        request.addParam("likeName", keyword);
        // Location is read from LocationUtil.location at the moment the request is built.
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");
        executeRequest(request);
    }
    
    /*
     * 按关键词搜索演出
     */
    private void requestShows(final int requestType, final HashMap<String, Integer> requestParams) {
        
        String masterUrl = ApiEndpoints.showIndexUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, ShowListInfo.class, requestParams),
                getErrorListener(requestType));
        // Show type and play time are sent as fixed -1 values, and the city comes from
        // AppConstants.showCityId.
        request.addParam("showType", "-1");
        request.addParam("showCityId", AppConstants.showCityId);
        request.addParam("playTime", "-1");
        request.addParam("searchWord", keyword);
        request.addParam("pageIndex", pageIndex + "");
        request.addParam("pageNum", pageSize + "");
        executeRequest(request);
    }
    
    /*
     * 搜索特定关键词的景点
     */
    private void requestTravels(final int requestType, final HashMap<String, Integer> requestParams) {
        // Scenic spot search, like cinema search, sends the name and location but no page
        // parameters.
        String masterUrl = ApiEndpoints.searchTravelUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, TravelListInfo.class, requestParams),
                getErrorListener(requestType));
        request.addParam("likeName", keyword);
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");
        executeRequest(request);
    }
    
    /*
     * 搜索特定关键词的到店付门店
     */
    private void requestStores(final int requestType, final HashMap<String, Integer> requestParams) {
        
        String masterUrl = ApiEndpoints.shopListUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, StoreList.class, requestParams),
                getErrorListener(requestType));
        
        // Store search is limited to AppConstants.cityId, sends empty area, condition and
        // working-group filters, and matches by store name.
        request.addParam("cityID", AppConstants.cityId);
        request.addParam("cityArea", "");
        request.addParam("condition", "");
        request.addParam("pageNum", pageSize + "");
        request.addParam("pageIndex", pageIndex + "");
        request.addParam("workingGroup", "");
        request.addParam("storeName", keyword);
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng", LocationUtil.location.longitude + "");
        
        executeRequest(request);
    }
    
    /*
     * 搜索特定关键词的售货机
     */
    public void requestUBoxes(final int requestType, final HashMap<String, Integer> requestParams) {
        // Vending machine search sends the keyword as searchStr, plus page parameters.
        String masterUrl = ApiEndpoints.vmListUrl;
        ApiRequest request = new ApiRequest(1, masterUrl,
                getSuccessListener(requestType, UBoxVMIndex.class, requestParams),
                getErrorListener(requestType));
        request.addParam("searchStr", keyword);
        request.addParam("pageNum", pageSize + "");
        request.addParam("pageIndex", pageIndex + "");
        executeRequest(request);
    }
    
    /**
     * Must run after initView has created the views and read keyword and searchType; it ends by
     * searching, so the intent keyword is also recorded in history.
     */
    public void setupViews() {
        switch (searchType) {
            case 1:
                typeName = "电影";
                movieAdapter = new MovieListAdapter(this, items);
                resultList.setAdapter(movieAdapter);
                break;
            case 2:
                typeName = "影院";
                cinemaAdapter = new CinemaListAdapter(this);
                cinemaAdapter.setData(items);
                resultList.setAdapter(cinemaAdapter);
                break;
            case 3:
                typeName = "演出";
                showAdapter = new ShowListAdapter(this);
                showAdapter.setData(items);
                resultList.setAdapter(showAdapter);
                break;
            case 4:
                typeName = "景点";
                travelAdapter = new TravelAdapter(this);
                travelAdapter.setData(items);
                resultList.setAdapter(travelAdapter);
                break;
            case 5:
                typeName = "到店付";
                storeAdapter = new StoreListAdapter(this);
                storeAdapter.setData(items);
                resultList.setAdapter(storeAdapter);
                break;
            case 6:
                typeName = "售货机";
                uboxAdapter = new UBoxVMAdapter(this);
                uboxAdapter.setData(items);
                resultList.setAdapter(uboxAdapter);
                break;
        }
        // typeName now matches the category, so the hint built next uses the right name.
        typeText.setText(typeName);
        searchInput.setHint(getSearchHint(searchType));
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.string.cancel, TitleBarLayout.ContentType.TEXT);
        titleBarLayout.getRightButton().setTextSize(15);
        // Filling the box fires the text watcher bound earlier, which sets the right button before
        // the lines below set it again.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        // The right button ends as a search action with hasSearchText true, even for an empty
        // intent keyword, because a search runs straight away.
        titleBarLayout.setDefaultRightMainContent(R.string.str_search, TitleBarLayout.ContentType.TEXT);
        hasSearchText = true;
        search(true);
    }
    
    /**
     * Builds the params map that the success listener carries back, so that handleResponse knows
     * the mode; types outside 1 to 6 send nothing.
     */
    public void loadData(int reflushType) {
        if (reflushType == REFRESH_MODE) {
            pageIndex = 1;
        }
        
        HashMap<String, Integer> requestParams = new HashMap<String, Integer>();
        requestParams.put("reflushType", reflushType);
        
        switch (searchType) {
            case 1:
                requestMovies(MOVIE_REQUEST, requestParams);
                break;
            case 2:
                requestCinemas(CINEMA_REQUEST, requestParams);
                break;
            case 3:
                requestShows(SHOW_REQUEST, requestParams);
                break;
            case 4:
                requestTravels(TRAVEL_REQUEST, requestParams);
                break;
            case 5:
                requestStores(STORE_REQUEST, requestParams);
                break;
            case 6:
                requestUBoxes(UBOX_REQUEST, requestParams);
                break;
        }
    }
    
    public void bindListeners() {
        resultList.setOnRefreshListener(this);
        resultList.setOnItemClickListener(this);
        // The empty view's button always reloads page one, whatever state the view shows.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int state) {
                loadData(REFRESH_MODE);
            }
        });
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search started from this button is recorded in history; with a blank box the
                // same button closes the screen instead.
                if (hasSearchText) {
                    search(true);
                } else {
                    finish();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-blank text makes the right button a search action; blank text turns it into
                // cancel and opens the suggestion drop-down if it is allowed and not already
                // showing.
                if (s != null && s.toString() != null && !s.toString().trim().equals("")) {
                    titleBarLayout.setDefaultRightMainContent(R.string.str_search,
                            TitleBarLayout.ContentType.TEXT);
                    hasSearchText = true;
                } else {
                    titleBarLayout.setDefaultRightMainContent(R.string.cancel,
                            TitleBarLayout.ContentType.TEXT);
                    hasSearchText = false;
                    if (dropDownEnabled && !searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                }
                if (!dropDownEnabled) {
                    searchInput.dismissDropDown();
                }
            }
        });

        // 点击下拉列表项后直接搜索,不记入历史
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // AutoCompleteTextView writes the chosen entry into the box before this callback, so
            // search reads the picked word; passing false keeps it out of history.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 根据keyword搜索数据
                search(false);
            }
        });

        // 点击编辑框
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Editable search = searchInput.getText();
                // Both branches open the drop-down in the same way when it is enabled and not
                // already open.
                if (search == null || search.toString() == null || search.toString().trim().equals("")) {

                    // 搜索内容为空时显示下拉列表
                    if (dropDownEnabled && !searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                } else {
                    // 搜索内容不为空时显示下拉列表
                    if (dropDownEnabled && !searchInput.isPopupShowing()) {
                        searchInput.showDropDown();
                    }
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release triggers a search, so one Enter press searches once;
                // returning true consumes the event, and other keys return false so they still
                // reach the box.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // 如果是展开的,收起
                    if (searchInput.isPopupShowing()) {
                        searchInput.dismissDropDown();
                    }
                    search(true);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }
    
    @Override
    public void handleResponse(Message msg) {
        // The refresh indicator is stopped first, whatever the response holds.
        pullToRefreshHelper.finishRefresh();
        int requestType = msg.what;
        ResultObject resultObject = (ResultObject)msg.obj;
        // The mode that loadData stores under this key comes back through the result's static
        // data.
        int reflushType = (Integer)resultObject.getStaticData().get("reflushType");
        List<Object> tmpList = new ArrayList<Object>();
        switch (requestType) {
            case MOVIE_REQUEST:
                MoiveMainFragmentItem itemData = (MoiveMainFragmentItem)resultObject.getData();
                // A null or empty page leaves tmpList empty, which updateList treats as no
                // results.
                if (itemData.getFilms() != null && !itemData.getFilms().isEmpty()) {
                    tmpList.addAll(itemData.getFilms());
                }
                updateList(reflushType, tmpList);
                // The movie adapter received items at construction, so only a notify follows; the
                // other cases hand items over again through setData.
                movieAdapter.notifyDataSetChanged();
                break;
            case CINEMA_REQUEST:
                CinemaListInfo cinemaData = (CinemaListInfo)resultObject.getData();
                if (cinemaData.getListData() != null && !cinemaData.getListData().isEmpty()) {
                    tmpList.addAll(cinemaData.getListData());
                }
                updateList(reflushType, tmpList);
                cinemaAdapter.setData(items);
                cinemaAdapter.notifyDataSetChanged();
                break;
            case SHOW_REQUEST:
                ShowListInfo showData = (ShowListInfo)resultObject.getData();
                if (showData.getShows() != null && !showData.getShows().isEmpty()) {
                    tmpList.addAll(showData.getShows());
                }
                updateList(reflushType, tmpList);
                showAdapter.setData(items);
                showAdapter.notifyDataSetChanged();
                break;
            case TRAVEL_REQUEST:
                TravelListInfo travelData = (TravelListInfo)resultObject.getData();
                if (travelData.getTravelList() != null && !travelData.getTravelList().isEmpty()) {
                    tmpList.addAll(travelData.getTravelList());
                }
                updateList(reflushType, tmpList);
                travelAdapter.setData(items);
                travelAdapter.notifyDataSetChanged();
                break;
            case STORE_REQUEST:
                StoreList storeData = (StoreList)resultObject.getData();
                if (storeData.getShopList() != null && !storeData.getShopList().isEmpty()) {
                    tmpList.addAll(storeData.getShopList());
                }
                updateList(reflushType, tmpList);
                storeAdapter.setData(items);
                storeAdapter.notifyDataSetChanged();
                break;
            case UBOX_REQUEST:
                UBoxVMIndex uboxData = (UBoxVMIndex)resultObject.getData();
                if (uboxData.getVMs() != null && !uboxData.getVMs().isEmpty()) {
                    tmpList.addAll(uboxData.getVMs());
                }
                updateList(reflushType, tmpList);
                uboxAdapter.setData(items);
                uboxAdapter.notifyDataSetChanged();
                break;
        }
    }
    
    @Override
    public boolean handleResponseError(Message msg) {
        // On failure the indicator stops and the empty view shows state 1, whose button reloads
        // page one; the base class then handles the error, and its result is returned.
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }
    
    /**
     * Login results only close the waiting dialog on this screen.
     */
    @Override
    public void onLoginSuccess(boolean isPreLogin) {
        hideWaitingDialog();
    }
    
    @Override
    public void onLoginFail(boolean isPreLogin) {
        hideWaitingDialog();
    }
    
    @Override
    public void initView(View contentView) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1514);
        // A missing extra leaves keyword null; setupViews then skips filling the box, and search
        // overwrites keyword from the box.
        keyword = getIntent().getStringExtra("search_keyword");
        searchType = getIntent().getIntExtra("search_type", 1);
        titleBarLayout = (TitleBarLayout)findViewById(R.id.titleBarLayout);
        
        View view = LayoutInflater.from(this).inflate(R.layout.search_result_view, null);
        searchInput = (AutoCompleteTextView)view.findViewById(R.id.acet_search_content);
        // AutoCompleteTextView applies a threshold of 1 for any value of 0 or less, so suggestions
        // can appear after one character.
        searchInput.setThreshold(-1); // 设置阈值为-1
        // The drop-down sits 10 dp below the box, converted to pixels by screen density, and spans
        // the full screen width.
        searchInput.setDropDownVerticalOffset((int)(10 * ScreenUtils.getDensity()));
        searchInput.setDropDownWidth((int)ScreenUtils.getScreenWidth());
        typeText = (TextView)view.findViewById(R.id.tv_search_type);
        titleBarLayout.setDefaultMiddleView(view);
        
        resultList = (PullToRefreshListView)findViewById(R.id.pl_result_list);
        // The list cannot be scrolled while a refresh is running.
        resultList.setScrollingWhileRefreshingEnabled(false);
        emptyView = (EmptyViewLayout)findViewById(R.id.emptyViewLayout);
        ListView listView = resultList.getRefreshableView();
        // The empty view replaces the list whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        ViewInitHelper.initPullToRefreshListView(resultList);
        // This helper starts refreshes through search and is stopped in handleResponse and
        // handleResponseError.
        pullToRefreshHelper = new PullRefreshFooter(resultList, emptyView);
        
        // Listeners are bound before setupViews so that the text watcher reacts when the keyword
        // is put into the box.
        bindListeners();
        setupViews();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (searchType) {
            case 1:
                break;
            case 2: {
                CinemaListInfo.Cinema item = (CinemaListInfo.Cinema)items.get(position);
                // An openStatus of 0 opens the open-soon cinema page; any other value opens the
                // normal detail page.
                if (item.getOpenStatus() == 0) {
                    OpenSoonCinemaDetailActivity.startActivity(this, item.getCinemaId());
                } else {
                    CinemaDetailActivity.startActivity(this, item.getCinemaId());
                }
                break;
            }
            case 3: {
                ShowItemInfo item = (ShowItemInfo)items.get(position);
                ConcertDetailActivity.start(this, item.getShowId());
                break;
            }
            case 4: {
                TravelInfo info = (TravelInfo)items.get(position);
                TravelDetailActivity.startWithInfo(this, info);
                break;
            }
            case 5: {
                StoreInfo info = (StoreInfo)items.get(position);
                // The store id is passed on as a string.
                StoreDetailActivity.launch(this, info.getId() + "");
                break;
            }
            case 6: {
                UBoxVMInfo info = (UBoxVMInfo)items.get(position);
                UBoxDetailActivity.start(this, info);
                break;
            }
        }
    }
    
    /**
     * Pulling down reloads from page one.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(REFRESH_MODE);
    }
    
    /**
     * Pulling up asks for the page held in pageIndex, which is the next unloaded page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(LOAD_MORE_MODE);
    }
    
}
