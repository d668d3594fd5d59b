/*
 * Lets the user pick a topic from a paged server list and hands the choice back through EventBus.
 * Each request tags itself with refreshWhat or loadMoreWhat. handleResponse reads that tag back,
 * and handleListData merges the page into the topics list shown by the adapter. The isIdle flag
 * guards the delayed first load and the retry button against overlapping requests; every response
 * or error resets it. The search icon opens TopicSearchActivity, which can close this screen
 * through the static instance.
 */
package com.elnovia.ticket.ui.discovery;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * Static handle so TopicSearchActivity can also close this picker after a search pick. It is
	 * set in initView and cleared in onDestroy.
	 */
	public static TopicListActivity instance = null;
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	private TopicListAdapter adapter;
	private List<TopicInfo> topics=new ArrayList<TopicInfo>();
	private boolean isIdle = true;
	/**
	 * Next page to request: 1 before any data, then one past the last page that returned items.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private EmptyViewLayout emptyView;
	private boolean firstLoad = true;
	/**
	 * refreshWhat and loadMoreWhat mark the request kind inside userTags; topicListWhat is the
	 * message id the listeners deliver for the topic request.
	 */
	final private int refreshWhat = 1;
    final private int loadMoreWhat = 2;
    final private int topicListWhat = 3;

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_list;
	}

	@Override
	public void handleResponse(Message msg) {
		// Refresh indicators and the waiting dialog are cleared before the switch, so they stop
		// whatever message arrives.
		pullToRefreshHelper.finishRefresh();
        pullRefreshListView.onRefreshComplete();
        hideWaitingDialog();
		final ResultObject obj = (ResultObject) msg.obj;
		switch (msg.what) {
		case topicListWhat:
			@SuppressWarnings("unchecked")
			List<TopicInfo> topicInfos = (List<TopicInfo>) obj.getData();
			// The tag that requestPage put into userTags comes back here and tells a refresh apart
			// from a load-more.
			int reflushType = (Integer) obj.getStaticData().get("reflushType");
			handleListData(reflushType, topicInfos);
			adapter.notifyDataSetChanged();
			break;
		
		}
		isIdle = true;
	}

	/**
	 * Example: a refresh returning 20 topics clears the list, stores them and sets pageIndex to 2.
	 * A pull-up then asks for page 2 and, if it returns items, appends them and moves pageIndex to
	 * 3. An empty load-more leaves pageIndex and the list unchanged and shows a toast. An empty
	 * refresh clears the list and sets empty-view state 3. A null list counts as empty.
	 */
	private void handleListData(int reflushType, List<TopicInfo> topicInfos) {
		if(topicInfos!=null&&topicInfos.size()!=0){
			if(reflushType==refreshWhat){
				pageIndex = 2;
				topics.clear();
			}else{
				pageIndex++;
			}
			topics.addAll(topicInfos);
			adapter.setData(topics);
		}else{
			if(reflushType==refreshWhat){
				topics.clear();
				emptyView.setState(3);
			}
			if(reflushType==loadMoreWhat){
				CommonUtils.showToast(R.string.no_more_items);
			}
		}
	}

	/**
	 * A refresh restarts at page 1 before the parameters are built. A load-more sends pageIndex as
	 * it stands, since handleListData already advanced it.
	 */
	private void requestPage(int requestTipe) {
		if(requestTipe==refreshWhat){
			pageIndex = 1;
		}
		HashMap<String,Object> userTags=new HashMap<String, Object>();
		userTags.put("reflushType", requestTipe);
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.topicListUrl,
				getSuccessListener(topicListWhat,
						new TypeToken<ArrayList<TopicInfo>>() {
						}.getType(), userTags), getErrorListener(topicListWhat));
		request.addParam("pageNum", "" + pageSize);
		request.addParam("pageIndex", "" + pageIndex);
		executeRequest(request);
		
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		pullToRefreshHelper.finishRefresh();
        pullRefreshListView.onRefreshComplete();
        emptyView.setState(1);
		switch (msg.what) {
             default:
				// isIdle is reset here so the retry button set in bindListeners can start a new
				// refresh.
				isIdle = true;
				return super.handleResponseError(msg);
		}
	}

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1371);
		instance = this;
		titleBarLayout = (TitleBarLayout) findViewById(R.id.titleBarLayout);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.icon_search_near,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_title_topic));
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_topic_list);
		listView=pullRefreshListView.getRefreshableView();
		pullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(pullRefreshListView);
		emptyView = (EmptyViewLayout)findViewById(R.id.emptyViewLayout);
		pullRefreshListView.setEmptyView(emptyView);		
		pullToRefreshHelper=new PullRefreshFooter(pullRefreshListView,emptyView);
		setupContent();
		bindListeners();
	}

	public void setupContent() {
		adapter = new TopicListAdapter(this);
		adapter.setData(topics);	 
		pullRefreshListView.setAdapter(adapter);
		// The first load is posted 500 ms later and runs only if no request is in flight.
		// firstLoad then stays false, so a later call of setupContent does not load again.
		if(firstLoad){
			final Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(pullRefreshListView!=null&&isIdle){
						isIdle = false;
						showWaiting();
						emptyView.setState(0);
						requestPage(refreshWhat);
						firstLoad = false;
					}					
				}
			}, 500);
			
		}
		
		
	}

	public void bindListeners() {
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.setOnItemClickListener(this);
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int action) {//重新刷新
            	// Starts only when no request is pending; handleResponse or handleResponseError
            	// sets isIdle back.
            	if(isIdle){
    				isIdle = false;
    				showWaiting();
    				emptyView.setState(0);
    				requestPage(refreshWhat);
    			}
            }
        });
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1372);
				TopicSearchActivity.start(TopicListActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	/**
	 * Pull gestures call requestPage directly, without checking or setting isIdle.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		showWaiting();
		requestPage(refreshWhat);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPage(loadMoreWhat);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// Posts the chosen TopicInfo on the default EventBus for whichever screen subscribed, then
		// closes the picker.
		EventBus.getDefault().post(topics.get(position));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer instance's handle survives an older
		// one being destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
