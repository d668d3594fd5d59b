package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotonInfo;
import com.elnovia.ticket.model.PhotonListResult;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.adapter.PhotonAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 光子检票：一个订单（"orderId"）的座位票，每个订单一行标题加每张票一行（PhotonAdapter）。
 * 可检票、撤回赠送、兑换为兑换券、赠送好友。票有变化时以结果码4102返回，订单详情据此刷新。
 */
public class MinePhotonActivity extends BaseActivity {

	public static final int RESULT_CHANGED = 4102;

	private final int listRequest = 1;

	private final int exchangeRequest = 2;

	private final int revokeRequest = 3;

	private final int checkRequest = 4;

	private static final int giveRequestCode = 0x2001;

	private String orderId;

	private PhotonAdapter adapter;

	private PhotonListResult listResult;

	/**
	 * 与PhotonAdapter同一个文件：按光子票号记下已检过的票
	 */
	private SharedPreferences preferences;

	private String checkingTicketNumber;

	@Override
	public int getLayoutId() {
		return R.layout.account_mine_photon;
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.into_photon_check);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

		orderId = getIntent().getStringExtra("orderId");
		preferences = getSharedPreferences("photon_info", Context.MODE_PRIVATE);
		adapter = new PhotonAdapter(this);
		((ListView) findViewById(R.id.account_photon_list)).setAdapter(adapter);
		requestPhotonList();
	}

	private void requestPhotonList() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.photonTicketListUrl,
				getSuccessListener(listRequest, PhotonListResult.class), getErrorListener(listRequest));
		request.addParam("orderId", orderId);
		executeRequest(request);
	}

	/** 兑换为兑换券 */
	public void exchangeTicket(String id) {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.photonExchangeUrl,
				getSuccessListener(exchangeRequest), getErrorListener(exchangeRequest));
		request.addParam("orderId", id);
		executeRequest(request);
	}

	/** 赠送好友：把该行所属订单交给HandselActivity */
	public void giveToFriend(int index) {
		PhotonInfo info = adapter.getPhotonInfo(index);
		if (listResult == null || listResult.getListData() == null) {
			return;
		}
		for (PhotonListResult.PhotonResult result : listResult.getListData()) {
			if (result.getId() != null && result.getId().equals(info.getId())) {
				Intent intent = new Intent(this, HandselActivity.class);
				intent.putExtra("photonResult", result);
				startActivityForResult(intent, giveRequestCode);
				return;
			}
		}
	}

	/** 撤回赠送出去的一张票 */
	public void revokeGift(String id, String seatId) {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.photonRevokeUrl,
				getSuccessListener(revokeRequest), getErrorListener(revokeRequest));
		request.addParam("orderId", id);
		request.addParam("seatId", seatId);
		executeRequest(request);
	}

	/** 检自己的票 */
	public void checkTicket(String userId, String id, String lightTicketNumber, String photonId, boolean used) {
		requestCheck(userId, id, lightTicketNumber, photonId, used, false);
	}

	/** 检好友赠送的票 */
	public void checkGiftedTicket(String userId, String id, String lightTicketNumber, String photonId, boolean used) {
		requestCheck(userId, id, lightTicketNumber, photonId, used, true);
	}

	private void requestCheck(String userId, String id, String lightTicketNumber, String photonId, boolean used,
			boolean gifted) {
		showWaiting();
		checkingTicketNumber = lightTicketNumber;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.photonCheckUrl,
				getSuccessListener(checkRequest), getErrorListener(checkRequest));
		request.addParam("userId", userId);
		request.addParam("orderId", id);
		request.addParam("lightTicketNumber", lightTicketNumber);
		request.addParam("photonId", photonId);
		request.addParam("used", used ? "1" : "0");
		request.addParam("gifted", gifted ? "1" : "0");
		executeRequest(request);
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		if (result == null) {
			return;
		}
		switch (msg.what) {
		case listRequest:
			PhotonListResult data = (PhotonListResult) result.getData();
			if (data != null && data.getListData() != null) {
				listResult = data;
				adapter.setPhotonList(data.getFormatData());
				adapter.notifyDataSetChanged();
			}
			break;
		case exchangeRequest:
		case revokeRequest:
		case checkRequest:
			if (result.isSuccess()) {
				if (msg.what == checkRequest) {
					preferences.edit().putBoolean(checkingTicketNumber, true).commit();
				}
				setResult(RESULT_CHANGED);
				requestPhotonList();
			} else {
				CommonUtils.showToast(result.getMessage());
			}
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == giveRequestCode && resultCode == Activity.RESULT_OK) {
			setResult(RESULT_CHANGED);
			requestPhotonList();
		}
	}
}
