/*
 * Base for per-item actions in the dynamic list. It holds either an activity or a fragment as host
 * and sends thumb-up, cancel-thumb-up and report requests through that host. A request is built
 * only when the host says no login is needed; it carries one of the four what codes and gets its
 * success and error listeners from the host. handleMessage maps those codes back to a toast and a
 * callback call. Subclasses supply item binding, delete, and the type and report-access values the
 * requests send.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.os.Message;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThumbUpModel;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.CommonUtils;

import org.json.JSONObject;

public abstract class DynamicAction
{
	protected BaseActivity activity;
	protected Context context;
	protected BaseFragment fragment;
	
	protected DynamicActionListener callback;
	
	/**
	 * Codes that tie a reply to its action; as constant expressions they serve as case labels in
	 * handleMessage, and they must stay distinct.
	 */
	public final int thumbUpWhat = 100;
	public final int cancelThumbUpWhat = 101;
	public final int reportWhat = 102;
	public final int deleteWhat = 103;
	
	/**
	 * Each constructor sets only one of activity and fragment, so every delegating method below
	 * reaches exactly one host.
	 */
	public DynamicAction(BaseActivity activity, DynamicActionListener callback)
	{
		this.activity = activity;
		this.callback = callback;
		context = activity;
	}
	
	public DynamicAction(BaseFragment fragment, DynamicActionListener callback)
	{
		this.fragment = fragment;
		// Context is read from the fragment's getActivity at construction and is not refreshed
		// later.
		context = fragment.getActivity();
		this.callback = callback;
	}
	
	protected abstract int getType();
	
	/**
	 * Asks the host for a listener keyed by what; the result is null only when no host is set.
	 */
	public Response.Listener<JSONObject> getSuccessListener(int what)
	{
		if (activity != null)
		{
			return activity.getSuccessListener(what);
		}
		else if (fragment != null)
		{
			return fragment.getSuccessListener(what);
		}
		return null;
	}
	
	/**
	 * The clazz form is used where handleMessage later casts rs.getData() to that class.
	 */
	public Response.Listener<JSONObject> getSuccessListener(int what, Class clazz)
	{
		if (activity != null)
		{
			return activity.getSuccessListener(what, clazz);
		}
		else if (fragment != null)
		{
			return fragment.getSuccessListener(what, clazz);
		}
		return null;
	}
	
	public abstract void bindView(Context context, int position,
	        BaseDynamic dynamic, DynamicViewHolder holder);
	
	/**
	 * msg.obj must be a ResultObject; for the thumb and report codes its data must be the model
	 * class given when the request was built, or the cast fails. Delete ignores the data, and
	 * unknown codes fall through with no effect.
	 */
	public void handleMessage(Message msg)
	{
		ResultObject rs = (ResultObject) msg.obj;
		switch (msg.what)
		{
			case thumbUpWhat:
				CommonUtils.showToast("点赞成功");
				ThumbUpModel model = (ThumbUpModel) rs.getData();
				callback.onThumbUpSucceeded(model);
				break;
			case cancelThumbUpWhat:
				CommonUtils.showToast("取消点赞成功");
				ThumbUpModel cancelModel = (ThumbUpModel) rs.getData();
				callback.onThumbUpCancelled(cancelModel);
				break;
			case reportWhat:
				AddReportModel reportModel = (AddReportModel) rs.getData();
				CommonUtils.showToast(reportModel.getTip());
				callback.onReportAdded(reportModel);
				break;
			case deleteWhat:
				CommonUtils.showToast("删除动态成功");
				callback.onRefreshRequested();
				break;
		}
	}
	
	/**
	 * Both hosts are checked on their own, but the constructors set only one, so a request is
	 * executed once.
	 */
	public void executeRequest(ApiRequest request)
	{
		if (activity != null)
		{
			activity.executeRequest(request);
		}
		if (fragment != null)
		{
			fragment.executeRequest(request);
		}
	}
	
	protected abstract int getReportAccess();
	
	public Response.ErrorListener getErrorListener(int what)
	{
		if (activity != null)
			return activity.getErrorListener(what);
		if (fragment != null)
			return fragment.getErrorListener(what);
		return null;
	}
	
	/**
	 * Does nothing when login is needed; id and getType() are sent as strings.
	 */
	public void thumbUp(String id)
	{
		if (!isNeedLogin())
		{
			ApiRequest request = new ApiRequest(1,
			        ApiEndpoints.thumbCommentUrl, getSuccessListener(
			                thumbUpWhat, ThumbUpModel.class),
			        getErrorListener(thumbUpWhat));
			request.addParam("id", id);
			request.addParam("type", getType() + "");
			executeRequest(request);
		}
	}
	
	public void cancelThumbUp(String id)
	{
		if (!isNeedLogin())
		{
			ApiRequest request = new ApiRequest(1,
			        ApiEndpoints.cancelThumbUrl, getSuccessListener(
			                cancelThumbUpWhat, ThumbUpModel.class),
			        getErrorListener(cancelThumbUpWhat));
			request.addParam("id", id);
			request.addParam("type", getType() + "");
			executeRequest(request);
		}
	}
	
	/**
	 * reportAccess comes from the subclass's getReportAccess, so the same call reports different
	 * content kinds.
	 */
	public void report(String reportUserId, String reportType, String contentId)
	{
		if (!isNeedLogin())
		{
			ApiRequest request = new ApiRequest(1,
			        ApiEndpoints.addReportUrl, getSuccessListener(reportWhat,
			                AddReportModel.class), getErrorListener(reportWhat));
			request.addParam("reportUserId", reportUserId);
			request.addParam("reportType", reportType);
			request.addParam("reportAccess", getReportAccess()+"");
			request.addParam("reportContentId", contentId);
			executeRequest(request);
		}
	}
	
	public abstract void delete(String id);
	
	/**
	 * With no host it returns false, so the request methods would go ahead and build their
	 * requests.
	 */
	public boolean isNeedLogin()
	{
		if(activity!=null)
		{
			return activity.isNeedLogin();
		}
		
		if(fragment!=null)
		{
			return fragment.isNeedLogin();
		}
		return false;
	}
	
}
