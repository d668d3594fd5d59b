/*
 * Shows one tab of the user's order history for one of five order kinds (concert, travel, O2O
 * shop, ubox, goods) and one status filter, and lets the user open, pay for, delete or track those
 * orders. Pull-down and pull-up gestures pick a request method by `orderType`, and
 * `handleResponse` routes each reply by its `Message.what` tag: 1 and 2 carry list pages, 101 and
 * 103 end a state change, and 102 carries express data. List pages go through `handleListData`
 * into the shared `items` list and `pageIndex` counter, and `postEditorResult` then tells
 * listeners which loaded orders can be edited. EventBus links sibling fragments: a successful
 * delete or pay posts `DelResultEvent`, and every registered instance reloads in response.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ConcertCommonInfo;
import com.elnovia.ticket.model.ConcertCommonModel;
import com.elnovia.ticket.model.ConcertInfo;
import com.elnovia.ticket.model.ConcertModel;
import com.elnovia.ticket.model.ConcertOrderUpdateEvent;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TravelModel;
import com.elnovia.ticket.model.TravelOrderInfo;
import com.elnovia.ticket.model.eventbus.DelResultEvent;
import com.elnovia.ticket.model.eventbus.EditorResultEvent;
import com.elnovia.ticket.model.goods.GoodExpressInfo;
import com.elnovia.ticket.model.goods.GoodsOrderDetailInfo;
import com.elnovia.ticket.model.goods.GoodsOrderListInfo;
import com.elnovia.ticket.model.o2o.O2oListOrderModel;
import com.elnovia.ticket.model.ubox.UboxOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.goods.EquityCardActivity;
import com.elnovia.ticket.ui.goods.MineEquityOrderDetailActivity;
import com.elnovia.ticket.ui.me.adapter.MyOrderAdapter;
import com.elnovia.ticket.ui.o2o.scanpay.ShopPayDetailActivity;
import com.elnovia.ticket.ui.o2o.store.StoreListActivity;
import com.elnovia.ticket.ui.travel.TravelRecommendActivity;
import com.elnovia.ticket.ui.ubox.UBoxListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Also serves as the refresh listener for its own pull-to-refresh list and as the click handler
 * for the empty view's action text.
 */
public class OrderListFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private MyOrderAdapter adapter;
	private EmptyViewLayout emptyView;

    /**
     * Page numbering starts at 1. After a first page loads, the next request asks for page 2.
     */
    private final int firstPageIndex = 1;
    private final int nextPageIndex = 2;

	private ArrayList<ConcertCommonInfo> items = new ArrayList<>();
	/**
	 * Holds the page number that the next pull-up request sends. `handleListData` advances it only
	 * when a page comes back with rows.
	 */
	private int pageIndex = firstPageIndex;
    // 0: concert, 1: travel, 2: O2O, 3: ubox, 4: goods
    private int orderType;
    /**
     * Status filter sent to the server with every list request. When it is 0, the list also loads
     * itself as soon as the view is built.
     */
    private int filterState;

    /**
     * Stores both values in the arguments bundle so that they survive fragment recreation.
     * `initView` reads them back under the same keys and uses 0 when a key is absent.
     */
    public static OrderListFragment newInstance(int orderType, int filterState) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type_key", orderType);
        bundle.putInt("type_key", filterState);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public int getLayoutId() {
		return R.layout.concert_list;
	}

	@Override
	public void initView(View view) {
        // Arguments are read here, not in a constructor, because the framework may recreate the
        // fragment through its no-argument constructor.
        orderType = getArguments().getInt("order_type_key", 0);
        filterState = getArguments().getInt("type_key", 0);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.refreshListView);

		// Stops the list from scrolling while a refresh is running.
		listView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(listView);
		// The field keeps the `EmptyViewLayout` wrapper, while the local `emptyView` below is the
		// inflated no-data layout placed inside it. The local name hides the field, which is why
		// the field is reached as `this.emptyView` further down.
		emptyView = new EmptyViewLayout(mContext);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyView = inflater.inflate(R.layout.empty_order_list, null);

        TextView messageTextview = (TextView) emptyView.findViewById(R.id.message);
        TextView findMovie = (TextView) emptyView.findViewById(R.id.find_movie);
        // Chooses the empty-state message for the order kind. Only goods orders hide the action
        // text, so for that kind the click handler below cannot be reached from the screen.
        if (orderType == 0) {
            findMovie.setText("");
            messageTextview.setText(R.string.non_attention_show);
        } else if (orderType == 1) {
            findMovie.setText("");
            messageTextview.setText(R.string.non_travel_show);
        } else if (orderType == 3) {
            findMovie.setText("");
            messageTextview.setText(R.string.non_ubox_show);
        } else if (orderType == 2) {
            findMovie.setText("");
            messageTextview.setText(R.string.non_oto_show);
        } else if (orderType == 4) {
            findMovie.setText("");
            findMovie.setVisibility(View.GONE);
            messageTextview.setText("还没有这类订单记录哦!\n快去购买商品吧！");
        }
        findMovie.setOnClickListener(this);
        this.emptyView.setNoDataView(emptyView);
		// State 0 is the starting state. Errors and login failure later set state 1, and an empty
		// first page sets state 2.
		this.emptyView.setState(0);
		listView.setEmptyView(this.emptyView);

		adapter = new MyOrderAdapter(getActivity(),this);
		adapter.setData(items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				openOrderDetail(position);
			}
		});
		listView.setOnRefreshListener(this);

		// The empty view's button starts the same pull-from-start refresh as `refreshList`, so a
		// failed or empty list can be retried without a gesture.
		this.emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

			@Override
			public void buttonClickListener(View neighbor, int id) {
				listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.setRefreshing();
			}
		});

        // Only the unfiltered tab loads itself, after a 500 ms delay. Tabs with another filter
        // wait until `setUserVisibleHint` makes them visible. The null check guards against the
        // delay outlasting the view.
        if (filterState == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView!=null) {
                        listView.setRefreshingOnCreate(null);
                    }
                }
            }, 500);
        }

        // Registration is undone in `onDestroy`. The fragment must stay registered to receive
        // `DelResultEvent` and `ConcertOrderUpdateEvent`.
        EventBus.getDefault().register(this);
	}

    /**
     * Switches to pull-from-start mode before triggering the refresh, so the list reloads page 1
     * through `onPullDownToRefresh` instead of loading a further page.
     */
    public void refreshList() {
        listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }

    /**
     * `position` is used directly as an index into `items`, so it must match the adapter's row
     * order.
     */
    public void openOrderDetail(int position) {
        ConcertCommonInfo info = items.get(position);
        // For status types 4, 6, 8, 9, 10, 12, 16 and 17, tapping does nothing. For types 5 and 7,
        // goods, concert, travel and ubox orders also stop here, so only the remaining kinds reach
        // the final `ShopPayDetailActivity` branch.
        switch (CommonUtils.getStatusType(info.getStatus())) {
            case 4:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 16:
            case 17:
                return;
            case 5:
            case 7:{
                if (info instanceof GoodsOrderDetailInfo || info instanceof ConcertInfo
                        || info instanceof TravelOrderInfo || info instanceof UboxOrderModel)
                    return;
            }
            break;
        }

        // The detail screen is chosen by the runtime class of the item, not by `orderType`. Any
        // class not tested here falls through to the shop-pay detail.
        if (info instanceof ConcertInfo) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ConcertOrderDetailActivity.class);
            intent.putExtra("orderId", info.getId());
            // Concert and travel details are started for a result from the host activity with
            // request code 4132. Ubox and goods details are started without a result.
            getActivity().startActivityForResult(intent, 4132);
        } else if (info instanceof TravelOrderInfo) {
        	StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1288);
            Intent intent = new Intent();
            intent.setClass(getActivity(), TravelOrderDetailActivity.class);
            intent.putExtra("orderId", info.getId());
            getActivity().startActivityForResult(intent,
                    4132);
        } else if(info instanceof UboxOrderModel) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), UboxOrderDetailActivity.class);
            intent.putExtra("orderId", info.getId());
            startActivity(intent);
        } else if (info instanceof GoodsOrderDetailInfo) {
            MineEquityOrderDetailActivity
                    .start(getActivity(), info.getId());
        } else {
            ShopPayDetailActivity.start(getActivity(), info.getId(), false);
        }
    }

    public void openPhotonDetail(String orderId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MinePhotonActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    // response tag 103: order paid
    public void payOrder(String orderId, String password) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.goodsOrderConfirmReceiptUrl,
                getSuccessListener(103),
                getErrorListener(103));

        request.addParam("orderId", orderId);
        request.addParam("tradePassWord", password);
        executeRequest(request);
        showWaiting();
    }

	/**
	 * Maps `orderType` 0, 1, 2, 3 and 4 to editor types 5, 6, 7, 8 and 10. Any other `orderType`
	 * starts the editor with no `type` extra.
	 */
	public void openOrderEditor(ArrayList<Object> mSelectedOrders) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OrderEditorActivity.class);
        intent.putExtra("orders", mSelectedOrders);
        if (orderType == 0) {
            intent.putExtra("type",
                    5);
        }
        else if (orderType == 1) {
            intent.putExtra("type",
                    6);
        }
        else if (orderType == 2) {
            intent.putExtra("type",
                    7);
        }
        else if (orderType == 3) {
            intent.putExtra("type",
                    8);
        }
        else if (orderType == 4) {
            intent.putExtra("type",
                    10);
        }
        getActivity().startActivity(intent);
	}

    // response tag 101: order state modified
    public void deleteOrders(final String orderIds) {
        if (orderType == 2) {
            ApiRequest request = new ApiRequest(1,
                    ApiEndpoints.cancelShopOrderUrl,
                    getSuccessListener(101),
                    getErrorListener(101));
            request.addParam("orderIds", orderIds);
            executeRequest(request);
        } else if(orderType == 4){
            // Goods orders are not removed directly. A state change is posted with state "70", and
            // 70 is also one of the goods statuses that `postEditorResult` counts as editable.
            ApiRequest request = new ApiRequest(1,
                    ApiEndpoints.goodsOrderStateAltUrl,
                    getSuccessListener(101),
                    getErrorListener(101));
            request.addParam("orderIds", orderIds);
            request.addParam("state", "70");
            executeRequest(request);
        } else {
            // Concert and ubox orders use the delete endpoint, and travel orders switch to the
            // cancel endpoint and also log a tracking event.
            String url = ApiEndpoints.deleteOrderUrl;
            if (orderType == 1) {
                url = ApiEndpoints.cancelTravelOrderUrl;
            	StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1287);
			}
            ApiRequest request = new ApiRequest(1, url,
                    getSuccessListener(101,ResultObject.class),
                    getErrorListener(101));
            request.addParam("orderId", orderIds);
            executeRequest(request);
        }
        showWaiting();
    }

    /**
     * Builds the text by joining the courier company, waybill number and service phone number. The
     * text is made selectable so that the user can copy it.
     */
    private void showExpressDialog(GoodExpressInfo info) {
        String expressInfo = "" + info.getExpressCompany() + ""
                + info.getWayBillNo() + ""
                + info.getExpressServiceTel();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TextView texView = (TextView) inflater.inflate(R.layout.dialog_good_textview, null);
        texView.setBackgroundColor(Color.parseColor(""));
        texView.setTextIsSelectable(true);
        texView.setText(expressInfo);

        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle("");
        dialog.setButtonStyle(2);
        dialog.addContentView(texView);
        dialog.setConfirmButtonText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    // response tag 102: express info
    public void requestExpressInfo(String orderId) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.goodsOrderExpressUrl,
                getSuccessListener(102,
                        GoodExpressInfo.class),
                getErrorListener(102));
        request.addParam("orderId", orderId);
        executeRequest(request);
        showWaiting();
    }

    public void showTradePwdDialog(final String orderId) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.view_check_pwd, null);
        final EditText pswEd = (EditText) view.findViewById(R.id.password_ed);
        pswEd.requestFocus();
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle("");
        dialog.setButtonStyle(0);
        dialog.addContentView(view);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password keeps the dialog open, puts focus back on the field and shows
                // a tip. Otherwise the soft keyboard is hidden before the dialog closes, and the
                // entered text is handed to `submitWithPassword`.
                if (TextUtils.isEmpty(pswEd.getText().toString())) {
                    pswEd.requestFocus();
                    CommonUtils.showTip(R.string.str_trade_pwd_null);
                } else {
                    CommonUtils.hideSoftInput(getActivity(), pswEd);
                    dialog.dismissDialog();
                    submitWithPassword(pswEd.getText().toString(), orderId);
                }
            }
        });

        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(getActivity(), pswEd);
                dialog.dismissDialog();
            }
        });
    }

    /**
     * `initContext` is called before `checkPassword`. Only a password that passes the check is
     * encrypted and sent through `payOrder`. A failed check sends nothing.
     */
    private void submitWithPassword(String value, String orderId) {
        CommonUtils.initContext(getActivity());
        if (CommonUtils.checkPassword(value, true)) {
            payOrder(orderId, CommonUtils.encryptPassword(value, new LoginRequestInfo().userName));
        }
    }

    // responseTag 1: first page, 2: next page
    private void requestGoodsOrders(int responseTag) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.productOrderListUrl,
                getSuccessListener(responseTag, GoodsOrderListInfo.class),
                getErrorListener(responseTag));
        request.addParam("state", String.valueOf(filterState));
        if (responseTag == 1)
            request.addParam("pageIndex", String.valueOf(firstPageIndex));
        else
            request.addParam("pageIndex", String.valueOf(pageIndex));
        request.addParam("pageNum", String.valueOf(10));
        executeRequest(request);
    }

    /**
     * Serves concert orders by default and switches the endpoint and reply class for travel (1)
     * and ubox (3). `onPullDownToRefresh` and `onPullUpToRefresh` send O2O (2) and goods (4) to
     * their own request methods.
     */
    private void requestTypedOrders(int what) {
		String url = ApiEndpoints.myTicketsUrl;
		Class clazz = ConcertModel.class;
        if (orderType == 1) {
            url = ApiEndpoints.travelOrderListUrl;
            clazz = TravelModel.class;
        }

        if (orderType == 3) {
            url = ApiEndpoints.youbaoOrderListUrl;
            clazz = UboxOrderModel.class;
        }

        ApiRequest request = new ApiRequest(1, url,
                getSuccessListener(what ,clazz),
                getErrorListener(what));

        // The same filter value is sent under three parameter names. `status` is the exception:
        // filter 0 is sent as -1 and any other filter as itself, so filter 3 sends type=3,
        // orderStatus=3 and status=3.
        request.addParam("type", String.valueOf(filterState));
        request.addParam("orderStatus", String.valueOf(filterState));
        if (filterState == 0) {
            request.addParam("status", String.valueOf(-1));
        } else {
            request.addParam("status", String.valueOf(filterState));
        }

        if (what == 1) {
            request.addParam("pageIndex", String.valueOf(firstPageIndex));
        } else {
            request.addParam("pageIndex", String.valueOf(pageIndex));
        }

        request.addParam("pageNum", String.valueOf(10));
		executeRequest(request);
	}

    @Override
    public boolean handleResponseError(Message msg) {
        emptyView.setState(1);
        listView.onRefreshComplete();
        hideWaitingDialog();

        return super.handleResponseError(msg);
    }

    /**
     * Example: page 1 with 10 rows clears the list, adds the rows and sets `pageIndex` to 2. A
     * pull-up then requests page 2, and if rows come back, `pageIndex` becomes 3. An empty or null
     * page 1 clears the list and shows the empty state. An empty later page shows a toast and
     * leaves `pageIndex` unchanged.
     */
    private void handleListData(int what, ArrayList<? extends ConcertCommonInfo> items) {
        if (items == null || items.size() == 0) {
            if (what == 1) {
                this.items.clear();
                emptyView.setState(2);
            }

            if (what == 2) {
                ToastUtil.showToast(R.string.no_more_items);
            }
        } else {
            if (what == 1) {
                pageIndex = nextPageIndex;
                this.items.clear();
            }
            else
                pageIndex ++;
            this.items.addAll(items);
        }
    }

	@Override
	public void handleResponse(Message msg) {
        // Set for every successful reply, including tags 101 to 103. After this, becoming visible
        // sends the editor result again instead of reloading.
        dataLoaded = true;

		hideWaitingDialog();
		listView.onRefreshComplete();

		if(null != msg){
			// `msg.obj` is expected to hold a `ResultObject`. Its data is cast according to the
			// tag and, for list replies, according to `orderType`, so the class passed to
			// `getSuccessListener` in each request method must match the cast here.
			ResultObject rom = (ResultObject) msg.obj;
			if(null != rom){
                int what = msg.what;
				if (what == 101 ||
                        what == 103) {
                    // This instance also receives the event and reloads through
                    // `onEventMainThread(DelResultEvent)`, as does every other registered order
                    // list.
                    EventBus.getDefault().post(new DelResultEvent(true));
                }
                else if (what == 102) {
                    GoodExpressInfo expressInfo = (GoodExpressInfo) rom.getData();
                    showExpressDialog(expressInfo);
                } else {
                    if (orderType == 2) {
                        O2oListOrderModel model = (O2oListOrderModel) rom.getData();
                        // A reply with no data model returns before `notifyDataSetChanged` and
                        // `postEditorResult`, so the list and the edit state stay as they were.
                        if (null == model)
                            return;
                        handleListData(what, model.getListData());
                    } else if (orderType == 3) {
                        UboxOrderModel model = (UboxOrderModel) rom.getData();
                        if (null == model)
                            return;
                        handleListData(what, model.getOrders());
                    } else  if (orderType == 4) {
                        GoodsOrderListInfo model = (GoodsOrderListInfo) rom.getData();
                        if (null == model)
                            return;
                        handleListData(what, model.getOrderList());
                    } else {
                        ConcertCommonModel model = (ConcertCommonModel) rom.getData();
                        if (null == model)
                            return;
                        handleListData(what, model.getListData());
                    }

                    adapter.notifyDataSetChanged();
                    postEditorResult();
                }
			}
		}

	}

    /**
     * A pull-down always sends tag 1, which reloads page 1 and replaces the list in
     * `handleListData`.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (orderType == 2) {
            requestO2oOrders(1);
        }
        else if (orderType == 4) {
            requestGoodsOrders(1);
        } else {
            requestTypedOrders(1);
        }
    }


    /**
     * A pull-up sends tag 2, which asks for `pageIndex` and appends the rows to the list.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (orderType == 2) {
            requestO2oOrders(2);
        }
        else if (orderType == 4) {
            requestGoodsOrders(2);
        } else {
            requestTypedOrders(2);
        }
    }

    /**
     * Sends the status filter as `state`, without the -1 mapping that `requestTypedOrders`
     * applies.
     */
    private void requestO2oOrders(int what) {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.shopOrderListUrl,
                getSuccessListener(what ,O2oListOrderModel.class),
                getErrorListener(what));

        request.addParam("state", String.valueOf(filterState));
        if (what == 1) {
            request.addParam("pageIndex", String.valueOf(firstPageIndex));
        } else {
            request.addParam("pageIndex", String.valueOf(pageIndex));
        }

        request.addParam("pageNum", String.valueOf(10));
        executeRequest(request);
    }

    /**
     * Read by `setUserVisibleHint`, which can run before `initView`. That is why the checks there
     * also test `listView` for null.
     */
    boolean dataLoaded = false;

    /**
     * Becoming visible loads a tab that has no data yet, or re-posts the editable orders so that
     * the host's editor state matches the tab now on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d("event","setUserVisibleHint "+String.valueOf(isVisibleToUser));
        if (isVisibleToUser) {
            if (!dataLoaded && listView!=null)
                listView.setRefreshingOnCreate(null);

            if (dataLoaded)
                postEditorResult();
        }
    }

    // Posts the orders that can be edited in the current list
    private void postEditorResult() {
        if (getUserVisibleHint()) {
            ArrayList<Object> list = new ArrayList<>();
            if (orderType == 4) {
                for (ConcertCommonInfo item : items) {
                    int status = item.getStatus();
                    if(status == 80
                            || status == 60
                            || status == 70)
                        list.add(item);
                }
            }
            else {
                for (ConcertCommonInfo item : items) {
                    int status = item.getStatus();
                    if(status == 1
                            || status == 3)
                        list.add(item);
                }
            }

            if(list.size() == 0)
                EventBus.getDefault().post(new EditorResultEvent(false, list));
            else
                EventBus.getDefault().post(new EditorResultEvent(true, list));
        }
    }

    /**
     * Reloads only when the event reports success and the view has been built.
     */
    public void onEventMainThread(DelResultEvent event) {
        if (event.isResult() && listView!=null){
            listView.setRefreshingOnCreate(null);
        }
    }

    /**
     * Replaces only the first row whose id equals the old order id, through the adapter. If no row
     * matches, nothing changes.
     */
    public void onEventMainThread(ConcertOrderUpdateEvent event) {
        String oldId = event.getOldOrderId();
        ConcertInfo concertInfo = event.getInfo();
        for(int i = 0; i < items.size(); ++i){
            if(items.get(i).getId().equals(oldId)){
                adapter.replaceItem(i, concertInfo);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch leaves the order screen by finishing the host activity. Concert orders
            // go back to the main tabs with `FLAG_ACTIVITY_CLEAR_TOP` and tab 2. Any `orderType`
            // not matched above, which is 2 in practice, opens the store list.
            case R.id.find_movie:
                {
                    if(orderType == 0){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("tab_change", 2);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (orderType == 1) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TravelRecommendActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if (orderType == 3) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UBoxListActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }else if (orderType == 4){

                        EquityCardActivity.start(getActivity());
                        getActivity().finish();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), StoreListActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }

                break;
        }
    }

    @Override
    public void onLoginFail(boolean autoLogin) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onLoginSuccess(boolean autoLogin) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        refreshList();
    }
}
