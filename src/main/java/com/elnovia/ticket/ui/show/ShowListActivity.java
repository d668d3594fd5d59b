/*
 * Shows a list of shows that arrives whole through the Intent and filters it locally by a time
 * range. loadIntentData reads the list and the two start indexes, fills shows through filterShows,
 * and syncs the FilterPopup to those indexes. When the user picks a filter, the popup listener
 * refilters the same source list into shows and hands the adapter a copy. onItemClick maps the row
 * back into shows. Neither pull direction loads anything, so the data never changes after the
 * Intent is read.
 */
package com.elnovia.ticket.ui.show;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.activities.ShowItemInfo;
import com.elnovia.ticket.model.activities.ShowListInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.show.adapter.ShowListAdapter;
import com.elnovia.ticket.utils.DateUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.RedTitleBarLayout;
import com.elnovia.ticket.widget.popup.FilterPopup;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 演出搜索列表
 */
public class ShowListActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private ShowListAdapter adapter;
    private FilterPopup filterPopup;
    private int filterIndex = 0;
    private int subFilterIndex = 0;
    ShowListInfo showListInfo;
    RedTitleBarLayout titleBar;/*头部*/
    EmptyViewLayout emptyView;/*空白页面*/
    PullToRefreshListView listView;/*上拉刷新view*/
    ArrayList<ShowItemInfo> shows;/*数据*/
    private boolean firstLoad = true;
    
    /**
     * Only filter2 decides what is kept. 0 keeps every show. Values 1 to 4 keep shows whose play
     * time DateUtils puts in today, tomorrow, next week or next month. Any other value returns an
     * empty list. Needs showListInfo, which is read from the Intent, to be non-null.
     */
    private ArrayList<ShowItemInfo> filterShows(int filter1 ,int filter2){
        ArrayList<ShowItemInfo> shows = new ArrayList<ShowItemInfo>();
        for (int i = 0; i < showListInfo.getShows().size(); ++i) {
            ShowItemInfo item = showListInfo.getShows().get(i);
            if (filter2 == 0) {
                shows.add(item);
            } else if (filter2 == 1 && DateUtils.isInToday(item.getPlayTime())) {
                shows.add(item);
            } else if (filter2 == 2 && DateUtils.isInTomorrow(item.getPlayTime())) {
                shows.add(item);
            } else if (filter2 == 3 && DateUtils.isInNextWeek(item.getPlayTime())) {
                shows.add(item);
            } else if (filter2 == 4 && DateUtils.isInNextMonth(item.getPlayTime())) {
                shows.add(item);
            }
        }
        return shows;
    }
    
	@Override
	public int getLayoutId() {
        return R.layout.activity_show_list;
	}

	@Override
	public void initView(View view) {
		titleBar = (RedTitleBarLayout) $(R.id.tbl_title);
		emptyView = (EmptyViewLayout) $(R.id.emptyViewLayout);
		listView = (PullToRefreshListView) $(R.id.pl_show_list);
		
		//添加头部控件显示内容
		titleBar.setLeftResources(R.drawable.arrow_back_white, RedTitleBarLayout.ContentType.IMAGE);
		titleBar.setMiddleResources(R.string.str_show, RedTitleBarLayout.ContentType.TEXT);
		titleBar.setRightResources(R.drawable.cinema_search, RedTitleBarLayout.ContentType.IMAGE);
		
		ViewInitHelper.initPullToRefreshListView(listView);
		listView.setEmptyView(emptyView);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(0);
		pullToRefreshHelper = new PullRefreshFooter(listView);//底部加载（实质为上拉刷新）
		
		loadIntentData();
		bindListeners();
	}
	
	private void loadIntentData() {
		shows = new ArrayList<ShowItemInfo>();
		// The extras "showlistinfo", "pos1" and "pos2" come from the caller; missing indexes fall
		// back to 0, which keeps every show.
		showListInfo = (ShowListInfo)getIntent().getSerializableExtra("showlistinfo");
		filterIndex = getIntent().getIntExtra("pos1", 0);
		subFilterIndex = getIntent().getIntExtra("pos2", 0);
		shows.addAll(filterShows(filterIndex, subFilterIndex));
		adapter = new ShowListAdapter(this);
		// The adapter gets a copy, so later clear and addAll calls on shows do not change what it
		// holds until setData is called again.
		adapter.setData(new ArrayList<Object>(shows));
		listView.setAdapter(adapter);

		filterPopup = new FilterPopup(this, buildFilterMenu());
		// Puts the popup's highlighted option in line with the indexes the list was first filtered
		// by.
		filterPopup.select(filterIndex, subFilterIndex);
		
		// State 3 is the no-data page; it is set only when the first filtered list is empty.
		if(shows.isEmpty()){
			emptyView.setState(3);//没有加载到数据
		}
	}
    
    //筛选
    private ArrayList<FilterGroup> buildFilterMenu() {
        ArrayList<FilterGroup> data = new ArrayList<FilterGroup>();
        ArrayList<String> options = new ArrayList<String>();

        FilterGroup time = new FilterGroup();
        time.title = "\u65f6\u95f4\u8303\u56f4";

        options.add("\u5168\u90e8\u65f6\u95f4");
        options.add("\u4eca\u5929");
        options.add("\u660e\u5929");
        options.add("\u4e00\u5468\u5185");
        options.add("\u4e00\u4e2a\u6708\u5185");
        time.options.addAll(options);

        data.add(time);

		return data;
	}

	
	private void bindListeners() {
		
		listView.setOnRefreshListener(this);

        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {//空白页面的点击刷新事件
            @Override
            public void buttonClickListener(View view, int flag) {
                // firstLoad makes the empty page's button start refreshBoth at most once for the
                // lifetime of this activity.
                if (firstLoad) {
                    firstLoad = false;
                    pullToRefreshHelper.refreshBoth();//刷新（加载）数据
                }
            }
        });
        
        titleBar.setOnLeftClickListener(new View.OnClickListener() {//头部左侧点击事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        titleBar.setOnRightClickListener(new View.OnClickListener() {//头部最右侧点击事件
			@Override
			public void onClick(View v) {
				filterPopup.show(titleBar);
			}
		});
        
        filterPopup.setListener(new FilterPopup.OnSelectListener() {
            @Override
            public void onDismiss(int position) {

            }

            @Override
            public void onSelect(int filter1, int filter2) {//用户选择筛选项后触发
                // shows is refilled in place, not replaced, so onItemClick keeps indexing the same
                // list the adapter was last given.
                shows.clear();
                shows.addAll(filterShows(filter1, filter2));
                adapter.setData(new ArrayList<Object>(shows));

                // Jumps back to the top so the new filter result is seen from its first row.
                listView.getRefreshableView().setSelection(0);
                if(shows.isEmpty()){
                	emptyView.setState(3);
                }
            }
        });
        
        listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Removes header rows from the list position. For example, with one header a tap at
		// position 3 opens shows.get(2). Taps on headers or footers fall outside 0..size-1 and are
		// ignored.
		int index = position - listView.getRefreshableView().getHeaderViewsCount();
		if (index < 0 || index >= shows.size()) {
			return;
		}
		ConcertDetailActivity.start(this, shows.get(index).getShowId());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		// Neither pull direction loads anything here, so the indicator is ended right away.
		pullToRefreshHelper.finishRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		pullToRefreshHelper.finishRefresh();
	}
	
}
