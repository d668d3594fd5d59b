/*
 * Keeps a per-user blacklist flag in a memory map that sits in front of the vCard store, and
 * refreshes it from a server request. setBlack writes the flag to the vCard store and the map
 * together. isBlack reads the map first; on a miss it reads the vCard once and caches the result,
 * including false. fetchBlackList sends a request whose typed reply arrives in handleResponse,
 * which marks each returned user as blacklisted; users absent from the reply are not cleared.
 */
package com.elnovia.ticket.chat;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.BlackListModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlackListManager implements ResponseHandler{
	private static BlackListManager instance;
	/**
	 * Once a user id is present here, isBlack no longer reads the vCard store, so changes must go
	 * through setBlack to keep both in step.
	 */
	private HashMap<String, Boolean> blackCache = new HashMap<String, Boolean>();
	private RequestHandler requestHelper = null;
	private Object requestLock = new Object();
	
	/**
	 * Creates the instance lazily; the constructor starts the request handler and registers this
	 * object as its listener.
	 */
	public static BlackListManager getInstance(){
		if(instance == null){
			instance = new BlackListManager();
		}
		return instance;
	}
	
	private BlackListManager(){
		requestHelper = new RequestHandler();
		requestHelper.onStart();
		requestHelper.setListener(this);
	}
	
	/**设置或取消黑名单*/
	public void setBlack(String userId, boolean isBlack){
		// Empty or null ids are ignored, so neither the store nor the cache gets such a key.
		if(!TextUtils.isEmpty(userId)){
			VcardHandler.getInstance().setBlacklist(userId, isBlack);
			blackCache.put(userId, isBlack);
		}
	}
	
	/**更新黑名单列表*/
	public void updateBlackList(List<BlackListModel> list){
		if(list != null){
			for(BlackListModel model : list){
				setBlack(model.getUserId(), true);
			}
		}
	}
	
	/**查询是否黑名单*/
	public boolean isBlack(String userId){
		boolean isBlack = false;
		// A missing vCard yields false, and that false is cached too, so a later vCard change for
		// that user is not seen here until setBlack is called.
		if(!TextUtils.isEmpty(userId)){
			if(blackCache.containsKey(userId)){
				isBlack = blackCache.get(userId);
			}else{
				IMVcard vcard = VcardHandler.getInstance().getVcard(userId);
				if(vcard!=null){
					isBlack = (vcard.getIsBlackList() == 1);
				}
				blackCache.put(userId, isBlack);
			}
		}
		return isBlack;
	}
	
	/**获取黑名单列表*/
	public void fetchBlackList(){
		// Request id 1 ties the typed success listener and the error listener to this call; the
		// body is parsed as a list of BlackListModel.
		ApiRequest request = new ApiRequest(1,ApiEndpoints.blackListUrl, 
				requestHelper.createTypedListener(
						1, 
						new TypeToken<ArrayList<BlackListModel>>(){}.getType()), 
						requestHelper.createErrorListener(1));
		requestHelper.sendRequest(request, requestLock);
	}

	@Override
	public void handleResponse(Message msg) {
		ResultObject rto = (ResultObject) msg.obj;
		// The unchecked cast relies on the type token given in fetchBlackList.
		List<BlackListModel> models = (List<BlackListModel>) rto.getData();
		if (null != models && !models.isEmpty()) {
			BlackListManager.getInstance().updateBlackList(models);
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		return false;
	}

	@Override
	public void handleSessionError() {
		
	}

}
