/*
 * Runs one screen in two modes, chosen by the "type" extra: 1 lists the account's ledger entries
 * under a balance header, and 2 lists today's shop orders under sales totals. initView builds the
 * header, tab and footer views, then starts a pull-down refresh 500 ms later. Each pull calls
 * requestData, and its replies (codes 100 and 101) go through handleListResult, which keeps the
 * shared items list, pageIndex, the footer and the pull mode in step. In ledger mode,
 * loadAccountInfo (code 102) fills the balance header and stores financeResult, which the withdraw
 * button's bank-card check (code 103) needs before it opens the withdraw screen. An
 * O2oSellerOrderModel posted on EventBus forces a refresh while the screen is registered.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.FinanceModel;
import com.elnovia.ticket.model.FinanceResult;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MerchantCardModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.O2oOrderInfo;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.O2oOrderDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.EmptyViewLayout.ButtonClickListener;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.TitleBarLayout.ContentType;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *          账单管理界面
 */
public class FinanceManagerActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@Override
	public int getLayoutId() {
		return R.layout.activity_finance_manager;
	}

	@Override
	public void handleResponse(Message msg) {
		// Every reply ends both the waiting dialog and the pull gesture, whatever its code.
		hideWaitingDialog();
		refreshListView.onRefreshComplete();
		int what = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		if (result != null) {

			switch (what) {
			case 100:
				// "reflushType" is the map that requestData passed to the success listener,
				// returned here through getStaticData, so the handler knows whether this page
				// replaces the list or extends it.
				HashMap itemsTypeMap = result.getStaticData();
				int pullType = (Integer) itemsTypeMap.get("reflushType");
				FinanceModel financeModel = (FinanceModel) result.getData();
				ArrayList<FinanceModel> financeList = financeModel.getResult();
				handleListResult(pullType, financeList);
				listAdapter.notifyDataSetChanged();
				break;
			case 101:
				itemsTypeMap = result.getStaticData();
				pullType = (Integer) itemsTypeMap.get("reflushType");
				O2oOrderInfo orderInfo = (O2oOrderInfo) result.getData();
				// todaySalesAmount is used only when it is non-empty and all digits; "12.50" or
				// "-5" fail isDigitsOnly and are shown as 0.
				String totalIncome = orderInfo.todaySalesAmount;
				String todayOrderNum = orderInfo.todayOrderCount;
				if (TextUtils.isEmpty(totalIncome)
						|| !TextUtils.isDigitsOnly(totalIncome)) {
					totalIncome = "0";
				}
				// The order count is only checked for emptiness, because it is displayed as text
				// and never parsed.
				if (TextUtils.isEmpty(todayOrderNum)) {
					todayOrderNum = "0";
				}
				todayReceiptView.setText(CommonUtils.formatMoney(Integer
						.valueOf(totalIncome)));
				todayOrderNumView.setText(todayOrderNum);
				ArrayList<O2oSellerOrderModel> orderList = orderInfo.todayOrderList;
				handleListResult(pullType, orderList);
				listAdapter.notifyDataSetChanged();
				break;
			case 102:
				// The result is kept in a field because the withdraw flow in case 103 reads the
				// withdrawable amount from it later.
				financeResult = (FinanceResult) result.getData();
				// Each amount is cast to int before formatMoney, so any fractional part is
				// dropped.
				allFinanceView.setText(CommonUtils.formatMoney((int) financeResult
						.getBalance()));
				postalView.setText(CommonUtils.formatMoney((int) financeResult
						.getWithdrawAmount()));
				freezeView.setText(CommonUtils.formatMoney((int) financeResult
						.getDrawalFreezeAmount()));
				freezeTimeView.setText("冻结周期："
						+ financeResult.getFrozenDays() + "天");
				break;
			case 103:
				// The element type comes from the TypeToken built in loadBankCards.
				ArrayList<MerchantCardModel> bankList = (ArrayList<MerchantCardModel>) result
						.getData();
				// There are three outcomes. With no bound cards, an explanatory dialog is built.
				// With cards but no account info loaded yet, the account info is fetched. With
				// both present, the withdraw screen opens with the withdrawable amount.
				if (bankList == null || bankList.size() == 0) {
					CustomAlertDialog dialog = new CustomAlertDialog(
							FinanceManagerActivity.this);
					dialog.addContentText(
							"您还未绑定银行卡，请登录示例应用商家平台网页端绑定银行卡后进行提现",
							Gravity.CENTER);
					dialog.setButtonStyle(2);
					dialog.setConfirmButton(R.string.str_i_know,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismissDialog();
								}
							});
				} else if (financeResult == null) {
					// The 102 reply only fills the header and does not go on to the withdraw
					// screen, so the user has to tap withdraw again.
					loadAccountInfo();
				} else {
					Intent intent = new Intent(FinanceManagerActivity.this,
							ShopWithdrawActivity.class);
					intent.putExtra("withdrawAmount",
							financeResult.getWithdrawAmount());
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		refreshListView.onRefreshComplete();
		// State 1 is also set on login failure; the empty view's button then forces a pull-down
		// refresh.
		emptyView.setState(1);
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View root) {
		EventBus.getDefault().register(this);
		// When the extra is missing the screen defaults to 1, which is ledger mode.
		listType = getIntent().getIntExtra("type", 1);
		shopId = getIntent().getStringExtra("shopId");
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("账单明细");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				ContentType.IMAGE);
		// Order mode gets a search icon in the title bar, and ledger mode gets a text link to the
		// withdrawal records.
		if (listType == orderType) {
			titleBarLayout.setDefaultRightMainContent(
					R.drawable.icon_search_near, ContentType.IMAGE);
			titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1300);
					OrderSearchActivity.start(FinanceManagerActivity.this,
							shopId);
				}
			});
		} else {
			titleBarLayout.setDefaultRightMainContent(R.string.withdraw_list,
					ContentType.TEXT);
			titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(FinanceManagerActivity.this,
							WithdrawRecordListActivity.class));
				}

			});
		}
		topLookAllView = (TextView) findViewById(R.id.top_look_all_finance);
		if (listType == financeType) {
			// freezeTimeView is bound only in ledger mode, which is why its later use is guarded
			// by listType == financeType.
			headerView = LayoutInflater.from(this).inflate(R.layout.head_finance,
					null);
			freezeTimeView = (TextView) headerView.findViewById(R.id.freeze_time);
		} else {
			headerView = LayoutInflater.from(this).inflate(R.layout.head_oto_order,
					null);
		}
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_finance_manager, null);
		todayOrderNumView = (TextView) $(headerView, R.id.tv_today_order_num);
		todayReceiptView = (TextView) $(headerView,
				R.id.tv_today_receipt_money);
		allFinanceView = (TextView) headerView.findViewById(R.id.all_finance);
		postalView = (TextView) headerView.findViewById(R.id.postal);
		freezeView = (TextView) headerView.findViewById(R.id.freeze);
		View tabLayout = LayoutInflater.from(this).inflate(
				R.layout.head_finance_tab, null);
		lookAllView = (TextView) tabLayout.findViewById(R.id.look_all_finance);
		TextView tabTitleView = (TextView) tabLayout.findViewById(R.id.tab_title);
		withdrawView = (TextView) findViewById(R.id.withdraw);
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		if (listType == orderType) {
			tabTitleView.setText("今日订单记录");
			lookAllView.setText("查看全部记录");
			withdrawView.setVisibility(View.GONE);
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView);
		// Scrolling is disabled while a refresh runs.
		refreshListView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshListView(refreshListView);
		emptyView = new EmptyViewLayout(mContext);
		View noDataView = LayoutInflater.from(this).inflate(
				R.layout.empty_order_list, null);
		TextView emptyTextView = (TextView) noDataView
				.findViewById(R.id.message);
		TextView findMoviesView = (TextView) noDataView
				.findViewById(R.id.find_movie);
		emptyTextView.setText(R.string.non_finance_show);
		emptyView.setNoDataView(noDataView);
		emptyView.setState(0);
		// The adapter is given the same items list, so changes made in handleListResult show up
		// after notifyDataSetChanged.
		listAdapter = new FinanceFlowAdapter(this, listType);
		listAdapter.setData(items);
		// Both headers are added as non-selectable, and they shift list positions, so onItemClick
		// resolves rows through parent.getItemAtPosition instead of indexing items directly.
		refreshListView.getRefreshableView().addHeaderView(
				headerView, null, false);
		refreshListView.getRefreshableView().addHeaderView(
				tabLayout, null, false);
		refreshListView.setAdapter(listAdapter);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		emptyView.setButtonClickListener(new ButtonClickListener() {
			@Override
			public void buttonClickListener(View view, int state) {
				refreshListView
						.setCurrentMode(com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
				refreshListView.setRefreshing();
			}
		});
		lookAllView.setOnClickListener(this);
		topLookAllView.setOnClickListener(this);
		withdrawView.setOnClickListener(this);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FinanceAllActivity.start(FinanceManagerActivity.this, listType,
						shopId);
			}
		});
		// The first load is deferred by 500 ms rather than run inline; setRefreshingOnCreate then
		// starts it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshListView != null) {
					refreshListView.setRefreshingOnCreate(null);
				}
			}
		}, 500);
		refreshListView.setOnScrollListener(new OnScrollListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The sticky top bar appears once the first visible row is past position 0, which
				// means the balance or totals header has scrolled out of view.
				if (firstVisibleItem > 0) {
					topLayout.setVisibility(View.VISIBLE);
				} else {
					topLayout.setVisibility(View.GONE);
				}
			}
		});
		// Account info is loaded only in ledger mode; order mode instead swaps the title and the
		// empty-list text.
		if (listType == financeType) {
			freezeTimeView.setOnClickListener(this);
			loadAccountInfo();
		} else {
			titleBarLayout.setDefaultMiddResources("订单管理");
			emptyTextView.setText(R.string.non_oto_order_show);
		}
	}

	// pullType: 1 下拉刷新, 2 上拉加载更多
	private void requestData(int pullType) {
		showWaiting();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("reflushType", pullType);
		// A pull-down always requests page 1, while a pull-up requests pageIndex. For example,
		// after a non-empty refresh pageIndex is 2, so the first pull-up asks for page 2 and a
		// non-empty reply advances it to 3.
		int page = pullType == 1 ? 1 : pageIndex;
		if (listType == financeType) {
			ApiRequest request = new ApiRequest(1,
					ApiEndpoints.tpayAssetFlowsUrl, getSuccessListener(100,
							FinanceModel.class, map), getErrorListener(100));
			request.addParam("storeId", shopId);
			request.addParam("day", "0");
			request.addParam("bizType", "");
			request.addParam("pageIndex", String.valueOf(page));
			request.addParam("pageSize", String.valueOf(10));
			executeRequest(request);
		} else {
			ApiRequest request = new ApiRequest(1,
					ApiEndpoints.merchantIncomeListUrl, getSuccessListener(
							101, O2oOrderInfo.class, map),
					getErrorListener(101));
			// The user id is read from a fresh LoginSuccessInfo instance on every request.
			request.addParam("currentUserId", new LoginSuccessInfo().getUserId());
			request.addParam("shopId", shopId);
			request.addParam("pageIndex", String.valueOf(page));
			request.addParam("pageSize", String.valueOf(10));
			executeRequest(request);
		}
	}

	private void handleListResult(int pullType, ArrayList<? extends Object> list) {
		// On an empty page, a refresh clears items, resets pageIndex to 1, removes the footer and
		// shows no-data state 2, while a load-more shows a toast. If items still remain, which
		// only happens on load-more, the "see all" footer is appended and the mode is restricted
		// to pull-down, so no further pull-up can fire.
		if (list == null || list.size() == 0) {
			if (pullType == 1) {
				refreshListView.getRefreshableView()
						.removeFooterView(footerView);
				items.clear();
				pageIndex = 1;
				emptyView.setState(2);
			}
			if (pullType == 2) {
				ToastUtil.showToast(R.string.no_more_items);
			}
			if (items.size() != 0) {
				refreshListView.getRefreshableView()
						.addFooterView(footerView, null, true);
				refreshListView
						.setMode(com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			// A non-empty refresh replaces the list and sets pageIndex to 2 because page 1 is now
			// loaded; it also drops the footer and re-enables pulling in both directions. A
			// load-more only advances pageIndex before appending.
			if (pullType == 1) {
				pageIndex = 2;
				items.clear();
				refreshListView.getRefreshableView()
						.removeFooterView(footerView);
				refreshListView
						.setMode(com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode.BOTH);
			} else {
				pageIndex++;
			}
			items.addAll(list);
		}
	}

	/**
	 * type should be 1 or 2 to match financeType or orderType; the value is read back in initView.
	 */
	public static void start(Context context, int type, String shopId) {
		Intent intent = new Intent(context, FinanceManagerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("shopId", shopId);
		context.startActivity(intent);
	}

	private void loadAccountInfo() {
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.tpayAssetAccountUrl, getSuccessListener(102,
						FinanceResult.class), getErrorListener(102));
		request.addParam("accountType", String.valueOf(2));
		executeRequest(request);
	}

	public void loadBankCards() {
		showWaiting();
		// The TypeToken captures the generic list type so the parser yields the
		// ArrayList<MerchantCardModel> that case 103 casts to; this local listType shadows the
		// field inside this method.
		Type listType = new TypeToken<ArrayList<MerchantCardModel>>() {
		}.getType();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.merchantCardListUrl, getSuccessListener(103,
						listType), getErrorListener(103));
		executeRequest(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestData(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ledger rows open FinanceDetailActivity with the entry's id under the "id" extra that
		// screen reads, and order rows open the order detail by order id.
		if (listType == financeType) {
			FinanceModel item = (FinanceModel) parent
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.setClass(FinanceManagerActivity.this,
					FinanceDetailActivity.class);
			startActivity(intent);
		} else {
			O2oSellerOrderModel result = (O2oSellerOrderModel) parent
					.getItemAtPosition(position);
			O2oOrderDetailActivity.start(FinanceManagerActivity.this, result.getOrderId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both look-all links and all_finance behave the same way: they log a mode-specific
		// statistics event, then open FinanceAllActivity for the current mode and shop.
		case R.id.look_all_finance:
		case R.id.top_look_all_finance:
			if (listType == orderType) {
				StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1299);
			} else if (listType == financeType) {
				StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1311);
			}
			FinanceAllActivity
					.start(FinanceManagerActivity.this, listType, shopId);
			break;
		case R.id.all_finance:
			if (listType == orderType) {
				StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1299);
			} else if (listType == financeType) {
				StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1311);
			}
			FinanceAllActivity
					.start(FinanceManagerActivity.this, listType, shopId);
			break;
		case R.id.withdraw:
			loadBankCards();
			break;
		// This listener is attached only in ledger mode, where freezeTimeView exists.
		case R.id.freeze_time:
			CustomAlertDialog dialog = new CustomAlertDialog(
					FinanceManagerActivity.this);
			dialog.setTitle("冻结周期说明");
			dialog.addContentText("资金入账日起，冻结周期内不可提现",
					Gravity.CENTER);
			dialog.setButtonStyle(2);
			dialog.setConfirmButton(R.string.confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregister pairs with the register call at the start of initView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any O2oSellerOrderModel posted on the bus forces a pull-down refresh on the main thread; the
	 * event's contents are ignored.
	 */
	public void onEventMainThread(O2oSellerOrderModel refreshFinance) {
		refreshListView
				.setCurrentMode(com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setRefreshing();
	}

	@Override
	public void onLoginSuccess(boolean isFreeLogin) {

		// Only the list is reloaded after login; loadAccountInfo is not called here.
		hideWaitingDialog();
		refreshListView.onRefreshComplete();
		refreshListView.setRefreshingOnCreate(null);
	}

	@Override
	public void onLoginFail(boolean isFreeLogin) {
		hideWaitingDialog();
		refreshListView.onRefreshComplete();
		emptyView.setState(1);
	}

	/**
	 * This stays null until the first code-102 reply, and case 103 checks it before opening the
	 * withdraw screen.
	 */
	FinanceResult financeResult;
	private final int financeType = 1;
	private final int orderType = 2;
	private int listType = 1;
	private RelativeLayout topLayout;
	private View headerView;
	private TextView freezeTimeView;
	private View footerView;
	private FinanceFlowAdapter listAdapter;
	private PullToRefreshListView refreshListView;
	private TextView lookAllView;
	private TextView topLookAllView;
	private TextView postalView;
	private TextView allFinanceView;
	private TextView withdrawView;
	private TextView freezeView;
	private TextView todayOrderNumView;
	private TextView todayReceiptView;
	/**
	 * The list holds FinanceModel or O2oSellerOrderModel objects depending on the mode, and the
	 * adapter shares it.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private EmptyViewLayout emptyView;
	/**
	 * This is the next page a pull-up will request: 1 after an empty refresh and 2 after a
	 * non-empty one.
	 */
	private int pageIndex = 1;
	private String shopId;
}
