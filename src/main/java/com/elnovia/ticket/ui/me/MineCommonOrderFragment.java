/*
 * Shows one paged list of the user's orders for a single order status and order type, loaded from
 * the server and kept current by pull gestures, order broadcasts and EventBus messages. The host
 * calls the setters before initView runs. initView builds the list and the empty view, registers
 * the broadcast receiver and EventBus, and starts a refresh only for index 0; other tabs wait for
 * onDisplay. dispatcherRequest picks the endpoint by orderType, handleResponse sends the reply by
 * msg.what, and updateData merges each page into dataList, which the adapter reads. Deleting goes
 * through delOrder, then handleResponse removes the item and posts an OrderDelEvent so fragments
 * with another status drop the same order.
 */
package com.elnovia.ticket.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.CommonOrderModel;
import com.elnovia.ticket.model.OrderDelEvent;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SeatOrderModel;
import com.elnovia.ticket.model.TransferOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.OrderChangeReceiver;
import com.elnovia.ticket.service.OrderChangeReceiver.OrderChangeListener;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.OrderAdapter;
import com.elnovia.ticket.ui.me.adapter.TransferOrderAdapter;
import com.elnovia.ticket.utils.ToastUtils2;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.EmptyViewLayout.ButtonClickListener;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.PullMode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineCommonOrderFragment extends BaseFragment implements
		OrderChangeListener,OnClickListener {
	/**
	 * Request kinds, passed to the success and error listeners; handleResponse compares msg.what
	 * against them to tell list pages from a delete.
	 */
	private final int GET_LIST_REFRESH = 1;
	private final int GET_LIST_LOAD = 2;
	private final int DEL_RODER = 3;
	/**
	 * Sent as the "type" parameter of every list request, passed to the detail screens, and
	 * compared with OrderDelEvent.getOrderType so a fragment ignores its own delete events.
	 */
	private int orderStatus;
	// 订单类型：1选座订单 2券码订单 3普通订单 4转让订单
	int orderType;
	/**
	 * This fragment's tab position, compared with visibleIndex to decide whether it is the tab on
	 * screen.
	 */
	int currentIndex;
	PullToRefreshListView pullToRefresh;
	ListView listView;
	ApiRequest request;
	BaseAdapter adapter;
	EmptyViewLayout emptyView;
	TextView findMovie;
	/**
	 * Mixed list of model objects shared with the adapter, so it must be changed in place and
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<Object> dataList = new ArrayList<Object>();
	OrderChangeReceiver receiver;
	/**
	 * Next page to request on load-more. A non-empty refresh sets it to 2, and each non-empty load
	 * adds one: refresh to 2, load page 2 to 3, load page 3 to 4.
	 */
	private int pageIndex = 1;
	/**
	 * Kind of the last request, reused by onLoginSuccess to retry the same kind.
	 */
	boolean isRefresh = true;
	int visibleIndex;  //获取展示的fragment的index
	/**
	 * Set once any response arrives, so onDisplay does not refresh an already loaded tab; the
	 * method isVisibleToUser() is a different check.
	 */
	boolean isVisibleToUser = false;
	/**
	 * Held from delOrder until its response, so handleResponse can remove that same object.
	 */
	private Object delOrder;  
	
	//列表项点击，进入订单详情
	private OnItemClickListener itemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			Object object = parent.getAdapter().getItem(position);
			if (object instanceof CommonOrderModel) {
				CommonOrderModel model = (CommonOrderModel) object;
				Intent intent = new Intent();
				// Type 2 opens its detail screen by id only, while type 3 passes the whole model.
				if (orderType == 2) {
					intent.setClass(getActivity(), TuanOrderDetailsActivity.class);
					intent.putExtra("orderId", model.getOrderId());
				} else if (orderType == 3) {
					intent.setClass(getActivity(), GoodsOrderDetailsActivity.class);
					intent.putExtra("model", model);
				}
				intent.putExtra("orderStatus", orderStatus);
				startActivity(intent);
			} else if (object instanceof TransferOrderModel) {
				TransferOrderModel model = (TransferOrderModel) object;
				Intent intent = new Intent();
				intent.setClass(getActivity(), TransOrderDetailsActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("orderStatus", orderStatus);
				startActivity(intent);
			} else if (object instanceof SeatOrderModel) {
				SeatOrderModel model = (SeatOrderModel) object;
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("orderId", model.getOrderId());
				intent.putExtra("orderStatus", orderStatus);
				startActivity(intent);
			}
		}
	};

	/**
	 * Types 2 and 3 share one endpoint and differ only in the qType parameter; any other orderType
	 * sends no request.
	 */
	final void dispatcherRequest(boolean isRefresh) {
		this.isRefresh = isRefresh;
		if (orderType == 4) {
			getTransferList(!isRefresh?GET_LIST_LOAD:GET_LIST_REFRESH);
		} else if (orderType == 2) {
			getCommonList(!isRefresh?GET_LIST_LOAD:GET_LIST_REFRESH);
		} else if (orderType == 3) {
			getCommonList(!isRefresh?GET_LIST_LOAD:GET_LIST_REFRESH);
		} else if (orderType == 1) {
			getSeatList(!isRefresh?GET_LIST_LOAD:GET_LIST_REFRESH);
		}
	}

	private void getCommonList(int stype) {
		request = new ApiRequest(1, ApiUrls.COMMON_ORDER_LIST_URL,
				getSuccessListener(stype, CommonOrderModel.class),
				getErrorListener(stype));
		request.addParam("type", orderStatus + "");
		// A refresh always asks for page 1 whatever pageIndex holds, so pageIndex only matters for
		// load-more; the page size is fixed at 10.
		if (stype == GET_LIST_REFRESH) {
			request.addParam("pageIndex", "1");
		} else
			request.addParam("pageIndex", pageIndex + "");
		request.addParam("pageNum", 10 + "");
		request.addParam("qType", orderType + "");
		executeRequest(request);
	}


	/** 访问网络获取相对应的数据 */
	private void getSeatList(int stype) {
		request = new ApiRequest(1, ApiUrls.SEAT_ORDER_LIST_URL,
				getSuccessListener(stype, SeatOrderModel.class),
				getErrorListener(stype));
		request.addParam("type", orderStatus + "");
		if (stype == GET_LIST_REFRESH) {
			request.addParam("pageIndex", "1");
		} else
			request.addParam("pageIndex", pageIndex + "");
		request.addParam("pageNum", 10 + "");
		executeRequest(request);
	}

	private void getTransferList(int stype) {
		request = new ApiRequest(1, ApiUrls.TRANSFER_ORDER_LIST_URL,
				getSuccessListener(stype, TransferOrderModel.class),
				getErrorListener(stype));
		request.addParam("type", orderStatus + "");
		if (stype == GET_LIST_REFRESH) {
			request.addParam("pageIndex", "1");
		} else
			request.addParam("pageIndex", pageIndex + "");
		request.addParam("pageNum", 10 + "");
		executeRequest(request);
	}

	/**
	 * A reply with null data changes nothing, though handleResponse still notifies the adapter.
	 */
	private void handleCommonOrder(int stype, ResultObject resultObject) {
		CommonOrderModel model = (CommonOrderModel) resultObject.getData();
		if (model != null) {
			ArrayList<CommonOrderModel> models = model.getOrders();
			updateData(stype, model.getTotalNum(), models);
		}
	}

	/**
	 * Coupon orders come back in the same shape as common orders, so they are parsed the same way.
	 */
	private void handleCouponOrder(int stype, ResultObject resultObject) {
		handleCommonOrder(stype, resultObject);
	}

	private void handleSeatOrder(int stype, ResultObject resultObject) {
		SeatOrderModel model = (SeatOrderModel) resultObject.getData();
		if (model != null) {
			ArrayList<SeatOrderModel> models = model.getListData();
			updateData(stype, model.getTotalNum(), models);
		}
	}

	private void handleTransferOrder(int stype, ResultObject resultObject) {
		TransferOrderModel model = (TransferOrderModel) resultObject.getData();
		if (model != null) {
			ArrayList<TransferOrderModel> models = model.getListData();
			updateData(stype, model.getTotalNum(), models);
		}
	}

	/**
	 * Needs listView, pullToRefresh and emptyView to exist, which is why initView calls it last.
	 */
	private void initData() {
		if (orderType == 4) {//获取转让订单的数据
			adapter = new TransferOrderAdapter(this, dataList);
		} else {
			adapter = new OrderAdapter(this, dataList, orderType);
		}
		listView.setAdapter(adapter);
		//上下拉刷新数据
		pullToRefresh.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 //下拉刷新，上拉加载
				if (pullToRefresh.getCurrentMode() == PullMode.PULL_FROM_START) {
					dispatcherRequest(true);
				} else {
					dispatcherRequest(false);
				}
			}
		});
		emptyView.setButtonClickListener(new ButtonClickListener() {

			@Override
			public void onClick(int type) {
				// The empty view's button starts the pull animation and a fresh refresh.
				pullToRefresh.setRefreshingOnCreate(null);
			}
		});
	}

	/** 当前持有订单所在fragment是否可见 */
	private boolean isVisibleToUser() {
		// True when the host's shown tab index equals this fragment's index.
		return visibleIndex == currentIndex;
	}

	/** 更新数据 */
	private <T> void updateData(int type, int totalNum, ArrayList<T> data) {
		if ((data != null) && (data.size() != 0)) {
			if (type == GET_LIST_REFRESH) {
				pageIndex = 2;
				dataList.clear();
			} else {
				pageIndex++;
			}
			dataList.addAll(data);
			if (dataList != null) {
				// Pull up is enabled only once some data has arrived.
				pullToRefresh.setMode(PullMode.BOTH);//设置上下拉
			}
		} else {
			if (type == GET_LIST_REFRESH) {
				dataList.clear();
				emptyView.setState(2);
			}
			if (type == GET_LIST_LOAD) {
				ToastUtils2.showToast(R.string.no_more_items);
			}
		}
	}

	/** 删除订单 */
	public void delOrder(String orderId, Object obj) {
		delOrder = obj;
		request = new ApiRequest(1, ApiUrls.DELETE_ORDER_URL,
				getSuccessListener(DEL_RODER, ResultObject.class),
				getErrorListener(DEL_RODER));
		request.addParam("orderId", orderId);
		executeRequest(request);
		// The waiting dialog is closed in handleResponse or handleResponseError.
		showWaiting();
	}

	@Override
	public int getLayoutId() {
		return R.layout.mine_attention;
	}

	@Override
	public void handleResponse(Message msg) {
		isVisibleToUser = true;
		// The spinner and dialog are stopped before the null checks, so they end even when the
		// message is empty.
		pullToRefresh.onRefreshComplete();
		hideWaitingDialog();
		if (null == msg)
			return;
		ResultObject resultObject = (ResultObject) msg.obj;
		if (null == resultObject)
			return;
		if(msg.what == DEL_RODER){
			dataList.remove(delOrder);
			adapter.notifyDataSetChanged();
			// When a delete empties the list, a refresh fetches whatever the server still has.
			if (dataList.size() == 0) {
				emptyView.setState(0);
				dispatcherRequest(true);
			}
			//取出被删除订单的id
			String orderId = (delOrder instanceof SeatOrderModel) ? ((SeatOrderModel) delOrder).getOrderId():"";
			orderId = (delOrder instanceof CommonOrderModel) ? ((CommonOrderModel) delOrder).getOrderId():orderId;
			orderId = (delOrder instanceof TransferOrderModel) ? ((TransferOrderModel) delOrder).getOrderId():orderId;
			// The event carries this fragment's orderStatus, so onEventMainThread here ignores it
			// while fragments with another status remove the order.
			EventBus.getDefault().post(new OrderDelEvent(orderStatus, orderId));
		}else{
			if (dataList == null) {
				dataList = new ArrayList<Object>();
			}
			if (orderType == 4) {
				handleTransferOrder(msg.what, resultObject);
			} else if (orderType == 3) {
				handleCommonOrder(msg.what, resultObject);
			} else if (orderType == 2) {
				handleCouponOrder(msg.what, resultObject);
			} else if (orderType == 1) {
				handleSeatOrder(msg.what, resultObject);
			}
			// Runs after any list reply, including one whose data was null.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean handleResponseError(Message msg) {
		// State 1 is also used by onLoginFail.
		emptyView.setState(1);
		pullToRefresh.onRefreshComplete();
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView(View v) {
		//订单改变的广播接收器
		receiver = new OrderChangeReceiver(MineCommonOrderFragment.this);
		// Unregistered in onDestroy; the receiver calls back into onActive, onPayment,
		// onPaymentTimeOut and onTransfer below.
		getActivity().registerReceiver(receiver, receiver.getIntentFilter());

		v.findViewById(R.id.title_bar).setVisibility(View.GONE);
		pullToRefresh = (PullToRefreshListView) v
				.findViewById(R.id.refreshListView);
		listView = pullToRefresh.getRefreshableView();
		listView.setOnItemClickListener(itemClick);
		LoadingLayoutProxy loadingLayout = pullToRefresh.getLoadingLayoutProxy();
		// Labels are set separately for the top pull (refresh) and the bottom pull (load more).
		loadingLayout.setPullLabel(getString(R.string.pull_load_more),
				PullMode.PULL_FROM_START);
		loadingLayout.setReleaseLabel(
				getString(R.string.release_to_notifyDateChanged),
				PullMode.PULL_FROM_START);
		loadingLayout.setRefreshingLabel(getString(R.string.loading_refresh),
				PullMode.PULL_FROM_START);
		loadingLayout.setPullLabel(getString(R.string.pull_up_load_more),
				PullMode.PULL_FROM_END);
		loadingLayout.setReleaseLabel(getString(R.string.release_to_getmore),
				PullMode.PULL_FROM_END);
		loadingLayout.setRefreshingLabel(getString(R.string.loading_getmore),
				PullMode.PULL_FROM_END);
		// The empty view shows a custom no-data layout whose find_movie button is handled in
		// onClick.
		emptyView = new EmptyViewLayout(mContext);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_order_list, null);
		findMovie = (TextView) view.findViewById(R.id.find_movie);
		findMovie.setOnClickListener(this);
		emptyView.setLogo(getResources().getDrawable(R.drawable.ing_3));
		emptyView.setNoDataView(view);
		pullToRefresh.setEmptyView(emptyView);
		emptyView.setState(0);
		initData();
		// Only the first tab loads at once; others load on their first onDisplay.
		if (currentIndex == 0) {//判断当前要展示的是第几个fragment,类似于前端中的tab切换
			pullToRefresh.setRefreshingOnCreate(null);// 显示下拉动画并且触发刷新事件
		}
		// Paired with unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onActive(String orderId) {
		// 设置相对应的订单已激活
		if (dataList != null) {
			for (Object obj : dataList) {
				// Items are cast by orderType, so the list must hold models of that type. Type 4
				// has no branch, so nothing changes for transfer orders.
				if (orderType == 2 || orderType == 3) {
					CommonOrderModel model = (CommonOrderModel) obj;
					String oid = model.getOrderId();
					if (oid != null && oid.equals(orderId)) {
						model.setIsActive(1);
						adapter.notifyDataSetChanged();
						// Stops at the first matching id.
						return;
					}
				} else if (orderType == 1) {
					SeatOrderModel model = (SeatOrderModel) obj;
					String oid = model.getOrderId();
					if (oid != null && oid.equals(orderId)) {
						model.setIsActive(1);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_movie:
				Intent mineIntent = new Intent();
				mineIntent.setClass(getActivity(), MainTabActivity.class);
				// CLEAR_TOP brings an existing MainTabActivity to the top, with tab_change 0, and
				// the host activity is then finished.
				mineIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mineIntent.putExtra("tab_change", 0);
				startActivity(mineIntent);
				getActivity().finish();
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		// Leaves the empty view in state 2 and visible when the list is empty on teardown.
		if (dataList.size() == 0) {
			emptyView.setState(2);
			emptyView.setVisibility(View.VISIBLE);
		}
		pullToRefresh.onRefreshComplete();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/** 标签第一次展示 */
	public void onDisplay(int position) {
		//获取展示的fragment中index
		visibleIndex = position;
		// Refreshes only when this is the tab on screen and no response has arrived yet. For
		// example, showing tab 1 for the first time gives visibleIndex 1 equal to currentIndex 1
		// with the field false, so it refreshes; later visits skip it.
		if (isVisibleToUser() && !isVisibleToUser) {
			pullToRefresh.setRefreshingOnCreate(null);// 显示下拉动画并且触发刷新事件
		}
	}
	
	public void onEventMainThread(OrderDelEvent event) {
		// The fragment that sent the delete already removed the item, so only other statuses act.
		if(orderStatus == event.getOrderType()){
			return;
		}
		Object delObj = null;
		for(Object object:dataList){
			// The default "-1" stays when the object matches no known model type.
			String orderId = "-1";
			if(object instanceof SeatOrderModel){
				SeatOrderModel seatModel = (SeatOrderModel)object;
				orderId = seatModel.getOrderId();
			}
			if(object instanceof CommonOrderModel){
				CommonOrderModel commonModel = (CommonOrderModel)object;
				orderId = commonModel.getOrderId();
			}
			if(object instanceof TransferOrderModel){
				TransferOrderModel transferModel = (TransferOrderModel)object;
				orderId = transferModel.getOrderId();
			}
			if(orderId.equals(event.getOrderId())){
				delObj = object;
				break;
			}
		}
		if(delObj != null){
			dataList.remove(delObj);
			adapter.notifyDataSetChanged();
		}
		// Runs even when nothing was removed, so an already empty list also triggers a refresh.
		if (dataList.size() == 0) {
			emptyView.setState(0);
			dispatcherRequest(true);
		}
	}
	
	// 当登陆取消的时候
	@Override
	public void onLoginFail(boolean isEnterBtn) {
		// The error state is shown only on the visible tab, but the spinner is stopped on every
		// tab.
		if (isVisibleToUser()) {
			emptyView.setState(1);
		}
		pullToRefresh.onRefreshComplete();
	}
	
	@Override
	public void onLoginSuccess(boolean isEnterBtn) {
		// A null request means nothing was ever sent, so there is nothing to retry; otherwise the
		// last request kind is sent again.
		if (request == null) {
			pullToRefresh.onRefreshComplete();
		} else {
			if (isVisibleToUser()) {
				emptyView.setState(0);
			}
			dispatcherRequest(isRefresh);
		}
	}
	// 支付成功，刷新list
	@Override
	public void onPayment(String orderId) {
		// A payment reloads the whole list from page 1.
		pullToRefresh.setRefreshingOnCreate(null);
	}
	
	@Override
	public void onPaymentTimeOut(String orderId) {
		if (dataList != null) {
			for (Object obj : dataList) {
				if (orderType == 2 || orderType == 3) {
					CommonOrderModel model = (CommonOrderModel) obj;
					String oid = model.getOrderId();
					if (oid != null && oid.equals(orderId)) {
						// The matching order is marked with status 3 and redrawn; the first match
						// ends the loop.
						model.setOrderStatus(3);
						adapter.notifyDataSetChanged();
						return;
					}
				} else if (orderType == 1) {
					SeatOrderModel model = (SeatOrderModel) obj;
					String oid = model.getOrderId();
					if (oid != null && oid.equals(orderId)) {
						model.setOrderStatus(3);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTransfer(String orderId) {
		// 从本页删除相对应的订单
		if (dataList != null) {
			for (Object obj : dataList) {
				String oid = null;
				// Reads the id with the model type that orderType implies.
				if (orderType == 4) {
					TransferOrderModel model = (TransferOrderModel) obj;
					oid = model.getOrderId();
				} else if (orderType == 2 || orderType == 3) {
					CommonOrderModel model = (CommonOrderModel) obj;
					oid = model.getOrderId();
				} else if (orderType == 1) {
					SeatOrderModel model = (SeatOrderModel) obj;
					oid = model.getOrderId();
				}
				if (oid != null && oid.equals(orderId)) {
					// Returning right after the removal means the for-each never advances past a
					// changed list.
					dataList.remove(obj);
					if (dataList.size() == 0) {
						emptyView.setState(2);
						emptyView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * These setters must run before initView, which reads currentIndex and orderType.
	 */
	protected void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	protected void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	protected void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
}
