/*
 * Shows one tab of the user's orders in a paged pull-to-refresh list. orderType chooses the
 * endpoint, the model class and the adapter: SeatOrderModel for 1, CommonOrderModel for 2 and 3,
 * TransferOrderModel for 4. A pull gesture calls loadOrders, which sends a request whose success
 * tag is the pull mode (1 refresh, 2 load more); handleResponse sends the result to appendOrders,
 * which fills the orders list that the adapter shares. Deletes use tag 3. Order broadcasts change
 * items in place, and EventBus events keep other tabs and the editor state in step. setOrderType,
 * setRequestType and setTabPosition must be called before initView, because setupList and the
 * first auto-load read them.
 */
package com.elnovia.ticket.ui.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.CommonOrderModel;
import com.elnovia.ticket.model.OrderDelEvent;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.SeatOrderModel;
import com.elnovia.ticket.model.TransferOrderModel;
import com.elnovia.ticket.model.eventbus.DelResultEvent;
import com.elnovia.ticket.model.eventbus.EditorResultEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.OrderChangeReceiver;
import com.elnovia.ticket.service.OrderChangeReceiver.OrderListener;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.adapter.OrderListAdapter;
import com.elnovia.ticket.ui.me.adapter.TransferOrderAdapter;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderListFragment2 extends BaseFragment implements OnClickListener,
		OrderListener {
	
	private final int seatType = 1, commonType = 2, pendingType = 3;
	/**
	 * Only tab 0 starts loading from initView; this value is also compared with currentPosition in
	 * isCurrentPage.
	 */
	int tabPosition;
	int currentPosition;

	BaseAdapter adapter;
	/**
	 * Holds model objects of the class that orderType selects. The casts in item clicks and
	 * broadcast handlers depend on that match, and the adapter shares this instance.
	 */
	private ArrayList<Object> orders = new ArrayList<Object>();
	PullToRefreshListView pullRefreshList;
	ListView listView;
	TextView findMovieButton;
	/**
	 * The last request built; onLoginSuccess treats null as nothing attempted yet.
	 */
	ApiRequest request;
	OrderChangeReceiver orderChangeReceiver;

	private int orderType;

	private int requestType;
	
	/**
	 * The order handed to deleteOrder, removed from orders by equals when the tag-3 response
	 * succeeds.
	 */
	private Object pendingOrder;

	/**
	 * Next page for load-more: set to 2 after a non-empty refresh and increased by 1 after each
	 * non-empty load-more.
	 */
	private int pageIndex = 1;

	EmptyViewLayout emptyView;

	/**
	 * Direction of the last load, replayed by onLoginSuccess.
	 */
	boolean isRefresh = true;

	/**
	 * Set by the first successful response of any tag. setUserVisibleHint reads it to choose
	 * between starting a load and posting editor state.
	 */
	boolean dataLoaded = false;

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in initView.
		if (orderChangeReceiver != null) {
			getActivity().unregisterReceiver(orderChangeReceiver);
		}
		if (orders.size() == 0) {
			emptyView.setState(2);
			emptyView.setVisibility(View.VISIBLE);
		}
		pullRefreshList.onRefreshComplete();
		super.onDestroy();
		// Pairs with EventBus register at the end of initView.
		EventBus.getDefault().unregister(this);
	}

	private void setupList() {
		// Transfer tabs use TransferOrderAdapter; all other types share OrderListAdapter, which
		// also receives orderType.
		if (orderType == 4) {
			adapter = new TransferOrderAdapter(this, orders);
		} else {
			adapter = new OrderListAdapter(this, orders, orderType);
		}
		listView.setAdapter(adapter);
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新订单
						emptyView.setState(0);
						loadOrders(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadOrders(false);
					}
				});
		emptyView
				.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

					@Override
					public void buttonClickListener(View view, int state) {
						pullRefreshList.setCurrentMode(Mode.PULL_FROM_START);
						pullRefreshList.setRefreshing();
					}
				});

	}

	private void handleSeatResponse(int pullMode, ResultObject resultObject) {
		SeatOrderModel seatOrderModel = (SeatOrderModel) resultObject.getData();
		if (seatOrderModel != null) {
			appendOrders(pullMode, seatOrderModel.getListData());
		}
	}

	/**
	 * pullMode 1 replaces the list and sets pageIndex to 2; pullMode 2 appends and adds 1. For
	 * example, refresh then two load-mores send pages 1, 2 and 3 and leave pageIndex at 4. Any
	 * non-empty page switches the list to Mode.BOTH so pull-up is enabled.
	 */
	private <T> void appendOrders(int pullMode, ArrayList<T> orderList) {
		if (orderList != null && orderList.size() != 0) {
			if (pullMode == 1) {
				pageIndex = 2;
				orders.clear();
			} else {
				pageIndex += 1;
			}
			orders.addAll(orderList);
			if (orders != null) {
				pullRefreshList.setMode(Mode.BOTH);
			}
		} else {
			// An empty refresh clears the list and shows empty state 2; an empty load-more keeps
			// the list, shows a toast and leaves pageIndex unchanged.
			if (pullMode == 1) {
				// 刷新
				orders.clear();

				emptyView.setState(2);
			}
			if (pullMode == 2) {
				ToastUtil.showToast(R.string.no_more_items);
			}
		}
	}

	/**
	 * true maps to mode 1 and false to mode 2. Types 2 and 3 share the common endpoint and are
	 * told apart by the qType parameter.
	 */
	private void loadOrders(boolean pullMode) {
		this.isRefresh = pullMode;
		if (orderType == 4) {
			requestTransferOrders(pullMode ? 1 : 2);
		} else if (orderType == 2) {
			requestCommonOrders(pullMode ? 1 : 2);
		} else if (orderType == 3) {
			requestCommonOrders(pullMode ? 1 : 2);
		} else if (orderType == 1) {
			requestSeatOrders(pullMode ? 1 : 2);
		}
	}

	private void handleCommonResponse(int pageNum, ResultObject resultObject) {
		parseCommonResult(pageNum, resultObject);
	}

	private boolean isCurrentPage() {
		return currentPosition == tabPosition;
	}

	/**
	 * 更新编辑状态，可编辑还是不能编辑
	 */
	private void postEditorState() {
		// Only runs while the fragment's user-visible hint is true. For orderType 4 orderStatus
		// stays 0, so no transfer order is counted as editable. orderStatus is not reset between
		// orders, but types 1 to 3 overwrite it on every pass.
		if (getUserVisibleHint()) {
			ArrayList<Object> canEditorOrders = new ArrayList<Object>();
			int orderStatus = 0;
			for (Object orderObj : orders) {
				switch (orderType) {
				case 1:
					orderStatus = ((SeatOrderModel) orderObj).getOrderStatus();
					break;
				case 2:
				case 3:
					orderStatus = ((CommonOrderModel) orderObj)
							.getOrderStatus();
					break;
				default:
					break;
				}
				// 只有状态 1 和 3 的订单可编辑
				switch (orderStatus) {
				case 1:
				case 3:
					canEditorOrders.add(orderObj);
					break;
				default:
					break;
				}
			}
			// The flag is true exactly when at least one order has status 1 or 3, and the matching
			// orders are sent along with it.
			if (canEditorOrders.size() == 0) {
				EventBus.getDefault().post(
						new EditorResultEvent(false, canEditorOrders));
			} else {
				EventBus.getDefault().post(
						new EditorResultEvent(true, canEditorOrders));
			}
		}
	}

	private void parseCommonResult(int pullMode, ResultObject resultObject) {
		CommonOrderModel commonModel = (CommonOrderModel) resultObject
				.getData();
		if (commonModel != null) {
			appendOrders(pullMode, commonModel.getOrders());
		}
	}

	/**
	 * pullMode doubles as the success tag, so handleResponse gets back 1 or 2 in msg.what. qType
	 * carries orderType (2 or 3).
	 */
	private void requestCommonOrders(int pullMode) {
		request = new ApiRequest(1,
				ApiEndpoints.userPromotionListUrl,
				getSuccessListener(pullMode, CommonOrderModel.class),
				getErrorListener(pullMode));
		request.addParam("type", requestType + "");
		if (pullMode == 1) {
			request.addParam("pageIndex", "1");
		} else {
			request.addParam("pageIndex", pageIndex + "");
		}
		request.addParam("pageNum", "10");
		request.addParam("qType", orderType + "");
		executeRequest(request);
	}

	private void handleTransferResponse(int pageNum, ResultObject resultObject) {
		TransferOrderModel transferModel = (TransferOrderModel) resultObject
				.getData();
		if (transferModel != null) {
			appendOrders(pageNum, transferModel.getListData());
		}
	}

	/**
	 * Same paging rules as requestCommonOrders, against the seat order endpoint and without qType.
	 */
	private void requestSeatOrders(int pullMode) {
		request = new ApiRequest(1,
				ApiEndpoints.seatOrderListUrl,
				getSuccessListener(pullMode, SeatOrderModel.class),
				getErrorListener(pullMode));
		request.addParam("type", requestType + "");
		if (pullMode == 1) {
			request.addParam("pageIndex", "1");
		} else {
			request.addParam("pageIndex", pageIndex + "");
		}
		request.addParam("pageNum", "10");
		executeRequest(request);
	}

	/**
	 * Same paging rules as requestCommonOrders, against the transfer endpoint and without qType.
	 */
	private void requestTransferOrders(int pullMode) {
		request = new ApiRequest(1,
				ApiEndpoints.userTransferListUrl,
				getSuccessListener(pullMode, TransferOrderModel.class),
				getErrorListener(pullMode));
		request.addParam("type", requestType + "");
		if (pullMode == 1) {
			request.addParam("pageIndex", "1");
		} else {
			request.addParam("pageIndex", pageIndex + "");
		}
		request.addParam("pageNum", "10");
		executeRequest(request);
	}

	/**
	 * position indexes orders directly. Seat orders with status 4 to 9 and common orders with
	 * status 4 to 8 do not open a details screen; transfer orders always open one.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (orderType == 1) {
				int orderStatus;
				SeatOrderModel order = (SeatOrderModel) orders.get(position);
				orderStatus = order.getOrderStatus();
				// 以下状态不进入详情
				switch (orderStatus) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					break;
				default:
					Intent orderDetailIntent = new Intent(getActivity(),
							SeatOrderDetailsActivity.class);
					orderDetailIntent.putExtra("order",
							order.getOrderDetailsInfo());
					startActivity(orderDetailIntent);
					break;
				}

			} else if (orderType == 4) {
				TransferOrderModel order = (TransferOrderModel) orders
						.get(position);
				Intent detailIntent = new Intent(getActivity(),
						TransferOrderDetailActivity.class);
				detailIntent.putExtra("order", order);
				startActivity(detailIntent);
			} else {
				CommonOrderModel order = (CommonOrderModel) orders.get(position);
				int orderStatus = order.getOrderStatus();
				switch (orderStatus) {
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					break;
				default:
					Intent intent = new Intent(getActivity(),
							CommonOrderDetailsActivity.class);
					// The model's orderType is set before its details are extracted for the
					// intent.
					order.setOrderType(orderType);
					intent.putExtra("order", order.getOrderDetailsInfo());
					startActivity(intent);
					break;
				}
			}
		}

	};

	protected void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	@Override
	public void onOrderTransferred(String orderId) {
		if (orders != null) {
			String id;
			for (Iterator<Object> iterator = orders.iterator(); iterator
					.hasNext();) {
				Object object = iterator.next();
				id = null;
				if (orderType == 4) {
					id = ((TransferOrderModel) object).getOrderId();
				} else if (orderType == 2
						|| orderType == 3) {
					id = ((CommonOrderModel) object).getOrderId();
				} else if (orderType == 1) {
					id = ((SeatOrderModel) object).getOrderId();
				}
				if (id != null && id.equals(orderId)) {
					iterator.remove();
					if (orders.size() == 0) {
						emptyView.setState(2);
						emptyView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void onOrderActivated(String orderId, int isActive) {
		String id;
		if (orders != null) {
			for (Iterator<Object> iterator = orders.iterator(); iterator
					.hasNext();) {
				Object object = iterator.next();
				if (orderType == 2
						|| orderType == 3) {
					CommonOrderModel order = (CommonOrderModel) object;
					id = order.getOrderId();
					if (id == null || !id.equals(orderId)) {
						continue;
					}
					order.setIsActive(1);
					adapter.notifyDataSetChanged();
					return;
				} else if (orderType == 1) {
					SeatOrderModel order = (SeatOrderModel) object;
					id = order.getOrderId();
					if (id == null || !id.equals(orderId)) {
						continue;
					}
					order.setIsActive(isActive);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void onPaymentTimeout(String orderId) {
		String id;
		if (orders != null) {
			for (Iterator<Object> iterator = orders.iterator(); iterator
					.hasNext();) {
				Object object = iterator.next();
				if (orderType == 2
						|| orderType == 3) {
					CommonOrderModel order = (CommonOrderModel) object;
					id = order.getOrderId();
					if (id == null || !id.equals(orderId)) {
						continue;
					}
					order.setOrderStatus(3);
					adapter.notifyDataSetChanged();
					return;
				} else if (orderType == 1) {
					SeatOrderModel order = (SeatOrderModel) object;
					id = order.getOrderId();
					if (id == null || !id.equals(orderId)) {
						continue;
					}
					order.setOrderStatus(3);
					adapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * The result comes back through handleResponse with tag 3; the waiting dialog is closed there
	 * or in handleResponseError.
	 */
	public void deleteOrder(String orderId, Object order) {
		this.pendingOrder = order;
		request = new ApiRequest(1,
				ApiEndpoints.deleteOrderUrl,
				getSuccessListener(3, ResultObject.class),
				getErrorListener(3));
		request.addParam("orderId", orderId);
		executeRequest(request);
		showWaiting();
	}

	/**
	 * The editor receives the chosen orders and this tab's orderType.
	 */
	public void openEditor(ArrayList<Object> entOrders) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), OrderEditorActivity.class);
		intent.putExtra("orders", entOrders);
		intent.putExtra("type", orderType);
		getActivity().startActivity(intent);
	}

	protected void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public void onRePayment(String orderId) {
		// Reloads the tab so a re-paid order shows its new state.
		pullRefreshList.setRefreshingOnCreate(null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_order;
	}

	@Override
	public void handleResponse(Message msg) {
		// Set for delete results too, so a delete alone also counts as loaded.
		dataLoaded = true;
		pullRefreshList.onRefreshComplete();
		hideWaitingDialog();
		if (msg != null) {
			ResultObject resultObject = (ResultObject) msg.obj;
			if (resultObject != null) {
				// 删除订单的结果
				if (msg.what == 3) {
					// If the list becomes empty, page 1 is reloaded. The OrderDelEvent carries
					// requestType and the deleted id so tabs with a different requestType drop it
					// too. orderId stays empty if pendingOrder is none of the three model classes.
					orders.remove(pendingOrder);
					adapter.notifyDataSetChanged();
					if (orders.size() == 0) {
						emptyView.setState(0);
						// 重新刷新订单
						loadOrders(true);
					}
					String orderId = "";
					if (pendingOrder instanceof SeatOrderModel) {
						orderId = ((SeatOrderModel) pendingOrder).getOrderId();
					}
					if (pendingOrder instanceof CommonOrderModel) {
						orderId = ((CommonOrderModel) pendingOrder)
								.getOrderId();
					}
					if (pendingOrder instanceof TransferOrderModel) {
						orderId = ((TransferOrderModel) pendingOrder)
								.getOrderId();
					}
					EventBus.getDefault().post(
							new OrderDelEvent(requestType, orderId));
					postEditorState();
				} else {
					// msg.what here is 1 or 2, the pull mode used as the tag, so appendOrders
					// knows whether to replace or append.
					if (orders == null) {
						orders = new ArrayList<Object>();
					}
					if (orderType == 4) {
						handleTransferResponse(msg.what, resultObject);
					} else if (orderType == 3) {
						parseCommonResult(msg.what, resultObject);
					} else if (orderType == 2) {
						handleCommonResponse(msg.what, resultObject);
					} else if (orderType == 1) {
						handleSeatResponse(msg.what, resultObject);
					}

					adapter.notifyDataSetChanged();
					postEditorState();
				}
			}
		}

	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Every failure, including a failed delete, switches the empty view to state 1.
		emptyView.setState(1);
		pullRefreshList.onRefreshComplete();
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView(View view) {
		// Order broadcasts reach onOrderTransferred, onOrderActivated, onPaymentTimeout and
		// onRePayment until onDestroy unregisters the receiver.
		orderChangeReceiver = new OrderChangeReceiver(this);
		getActivity().registerReceiver(orderChangeReceiver,
				orderChangeReceiver.createIntentFilter());
		view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		pullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.refreshListView);
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(itemClickListener);
		LoadingLayoutProxy proxy = pullRefreshList
				.getLoadingLayoutProxy();
		// Labels are set for both ends, because appendOrders later enables Mode.BOTH.
		proxy.setPullLabel(getString(R.string.pull_load_more),
				Mode.PULL_FROM_START);
		proxy.setReleaseLabel(
				getString(R.string.release_to_notifyDateChanged),
				Mode.PULL_FROM_START);
		proxy.setRefreshingLabel(getString(R.string.loading_refresh),
				Mode.PULL_FROM_START);
		proxy.setPullLabel(getString(R.string.pull_up_load_more), Mode.PULL_FROM_END);
		proxy.setReleaseLabel(getString(R.string.release_to_getmore),
				Mode.PULL_FROM_END);
		proxy.setRefreshingLabel(getString(R.string.loading_getmore),
				Mode.PULL_FROM_END);
		// The no-data layout carries a button that onClick sends to the main tab screen.
		emptyView = new EmptyViewLayout(mContext);
		View emptyLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_order_list, null);
		findMovieButton = (TextView) emptyLayout
				.findViewById(R.id.find_movie);
		findMovieButton.setOnClickListener(this);
		emptyView.setNoDataView(emptyLayout);
		pullRefreshList.setEmptyView(emptyView);
		emptyView.setState(0);
		setupList();

		// Other tabs load when they first become visible, through setUserVisibleHint.
		if (tabPosition == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					pullRefreshList.setRefreshingOnCreate(null);
				}
			}, 500);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_movie:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainTabActivity.class);
			// Clears activities above MainTabActivity, asks it to switch to tab 1, then finishes
			// the host activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tab_change", 1);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	protected void setTabPosition(int position) {
		this.tabPosition = position;
	}

	@Override
	public void onLoginSuccess(boolean isLogin) {
		// With no earlier request it only stops the indicator; otherwise it repeats the last load
		// in the same direction.
		if (request == null) {
			pullRefreshList.onRefreshComplete();
		} else {
			if (isCurrentPage()) {
				emptyView.setState(0);
			}
			loadOrders(isRefresh);
		}
	}

	@Override
	public void onLoginFail(boolean isLogin) {
		if (isCurrentPage()) {
			emptyView.setState(1);
		}
		pullRefreshList.onRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("event", "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d("event", "setUserVisibleHint " + String.valueOf(isVisibleToUser));
		// This may be called before initView, when pullRefreshList is still null; in that case
		// nothing loads here.
		if (isVisibleToUser) {
			if (!dataLoaded) {
				if(pullRefreshList != null){
					pullRefreshList.setRefreshingOnCreate(null);					
				}
			}
			if (dataLoaded) {
				postEditorState();
			}
		}
	}

	public void onEventMainThread(OrderDelEvent delEvent) {
		// Events that carry this tab's own requestType are ignored, because the deleting tab
		// already removed the order in handleResponse. Other tabs remove the matching id, and
		// reload page 1 if that leaves the list empty.
		if (requestType != delEvent.getOrderType()) {
			// 不是同一个界面删除
			Object delObject = null;
			for (Object orderObject : orders) {
				// The id defaults to "-1" so equals is called on a non-null string when the object
				// matches none of the three model classes.
				String id = "-1";
				if (orderObject instanceof SeatOrderModel) {
					id = ((SeatOrderModel) orderObject).getOrderId();
				}
				if (orderObject instanceof CommonOrderModel) {
					id = ((CommonOrderModel) orderObject).getOrderId();
				}
				if (orderObject instanceof TransferOrderModel) {
					id = ((TransferOrderModel) orderObject).getOrderId();
				}
				if (id.equals(delEvent.getOrderId())) {
					delObject = orderObject;
					break;
				}
			}
			if (delObject != null) {
				orders.remove(delObject);
				adapter.notifyDataSetChanged();
			}
			if (orders.size() == 0) {
				// 重新刷新订单
				emptyView.setState(0);
				loadOrders(true);
			}

			postEditorState();
		}
	}

	/**
	 * A true result reloads the tab from the start.
	 */
	public void onEventMainThread(DelResultEvent delResultEvent) {
		if (delResultEvent.isResult()) {
			if (pullRefreshList != null) {
				pullRefreshList.setRefreshingOnCreate(null);
			}
		}
	}

}
