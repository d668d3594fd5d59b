/*
 * Base fragment that connects each page to a RequestHandler for network calls, a login broadcast
 * receiver, a loading dialog built on first use and runtime-permission helpers. onCreateView
 * creates the handler with this fragment as its listener and registers the receiver once. It
 * inflates getLayoutId() and calls initView only the first time, so later view creations reuse the
 * same root. Requests sent through executeRequest carry a private tag, which cancelRequest and
 * onDestroy use to cancel everything this page sent. onDestroy expects onCreateView to have run,
 * since it unregisters the receiver without a null check.
 */
package com.elnovia.ticket.ui.communal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.Request;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.service.LoginResponseReceiver;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses supply getLayoutId and initView and override the response and login callbacks; the
 * defaults here only hide the dialog, cancel requests or do nothing.
 */
public abstract class BaseFragment extends Fragment implements PageView,
		LoginListener, ResponseHandler {
	/**
	 * 数据显示布局
	 */
	protected PullRefreshFooter pullToRefreshHelper;
	/**
	 * Stays null until a dialog method first needs it.
	 */
	private LoadingController loadingDialogHelper = null;
	/**
	 * 上下文信息
	 */
	protected Context mContext = null;
	/**
	 * 封装了请求相关信息
	 */
	protected RequestHandler jsonRequest = null;
	/**
	 * 自定义actionbar控件
	 */
	protected TitleBarLayout  titleBarLayout = null;
	/**
	 * fragment根视图
	 */
	protected View mRoot = null;
	/**
	 * 登录、注册广播信息接收
	 */
	LoginResponseReceiver receiver;
	/**
	 * 是否分离
	 */
	public boolean isDetach = true;
	/**
	 * 是否需要重新加载
	 */
	public boolean isNeedReload = false;
	/** 请求标记，用于取消本页面的请求 */
	private Object tag = new Object();

	/**
	 * Every dialog method calls this first, so the controller is built once and reused; it takes
	 * getActivity() as it is at that moment, which is null before onAttach.
	 */
	private void initLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			loadingDialogHelper = new LoadingController(getActivity());
		}
	}

	/**
	 * 　加载本地缓存
	 * 
	 * @param url
	 * @param what
	 * @param clazz
	 */
	public <T> boolean GetCacheData(String url, int what, Class<T> clazz) {
		// jsonRequest is only set in onCreateView, so this and the createRequest overloads must be
		// called after the view is created.
		return jsonRequest.loadFromCache(url, what, clazz);
	}

	/**
	 * 取消本页面发出的请求
	 */
	public void cancelRequest() {
		// Cancels by the page tag, so only requests this fragment sent through executeRequest are
		// affected.
		if (jsonRequest != null) {
			jsonRequest.cancelRequests(tag);
		}
	}

	/**
	 * 统一创建请求类
	 * 
	 * @param method
	 * @param url
	 * @param action
	 */
	public ApiRequest createRequest(int method, String url, int action) {
		// The success and error listeners are both built for the same action code.
		return new ApiRequest(method, url,
				jsonRequest.createJsonListener(action),
				jsonRequest.createErrorListener(action));
	}

	public <T> ApiRequest createRequest(int method, String url,
			int action, Class<T> clas) {
		// Differs from the JSON overload only in the success listener, which the handler builds
		// from the class as well as the action.
		return new ApiRequest(method, url,
				jsonRequest.createObjectListener(action, clas),
				jsonRequest.createErrorListener(action));
	}

	/**
	 * 统一创建请求类
	 * 
	 * @param method
	 * @param url
	 * @param action
	 */
	public ApiRequest createRequest(int method, String url,
			int action, Type clas) {
		// A reflective Type can describe generic types, such as a list of some class, that a Class
		// object cannot.
		return new ApiRequest(method, url,
				jsonRequest.createTypedListener(action, clas),
				jsonRequest.createErrorListener(action));
	}

	/**
	 * 执行请求
	 * 
	 * @param request
	 */
	public void executeRequest(Request<?> request) {
		if (jsonRequest != null) {
			// Both executeRequest overloads call onStart on the handler before each send.
			jsonRequest.onStart();
			// The page tag is attached so that cancelRequest can find this request later.
			jsonRequest.sendRequest(request, tag);
		}
	}

	/**
	 * 执行请求请求
	 * 
	 * @param request
	 * @param isCache
	 */
	public void executeRequest(Request<?> request, boolean isCache) {
		if (jsonRequest != null) {
			jsonRequest.onStart();
			jsonRequest.sendRequestCached(request, tag, isCache);
		}
	}

	/**
	 * 统一错误监听
	 * 
	 * @param action
	 */
	public Response.ErrorListener getErrorListener(int action) {
		return jsonRequest == null ? null : jsonRequest
				.createErrorListener(action);
	}

	/**
	 * 检验用户是否登陆
	 */
	public boolean isNeedLogin() {
		// Returns false when the user is logged in; otherwise it opens LoginActivity and returns
		// true, so the caller can stop its action.
		if (QBaoApplication.getInstance().isLoggedIn()) {
			return false;
		}
		startActivity(new Intent(getActivity(), LoginActivity.class));
		return true;
	}

	public int getSessionInvaidRequestCode() {
		// Returns -1 when no handler exists yet; otherwise it returns the handler's pending action
		// code.
		return jsonRequest == null ? -1 : jsonRequest.getPendingWhat();
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(int action) {
		return jsonRequest == null ? null : jsonRequest
				.createJsonListener(action);
	}

	@Override
	public void onLoginFail(boolean fromRegister) {
		// A failed login or registration only dismisses the waiting dialog.
		hideWaitingDialog();
	}

	@Override
	public void onLoginSuccess(boolean fromRegister) {

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> Response.Listener<JSONObject> getSuccessListener(int action,
			Class<T> clazz) {
		return jsonRequest == null ? null : jsonRequest.createObjectListener(
				action, clazz);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(int action,
			Type type) {
		return jsonRequest == null ? null : jsonRequest.createTypedListener(
				action, type);
	}

	/**
	 * 重写增加参数
	 * 
	 * @param action
	 * @param clazz
	 * @param childKey
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> Response.Listener<JSONObject> getSuccessListener(int action,
			Class<T> clazz, HashMap childKey) {
		return jsonRequest == null ? null : jsonRequest.createMappedListener(
				action, clazz, childKey);
	}

	@Override
	public void onAttach(Activity activity) {
		// isDetach stays false from attach until onDetach sets it back to true.
		isDetach = false;
		super.onAttach(activity);
	}

	/**
	 * 由子Fragment初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// 初始化请求相关信息
		jsonRequest = new RequestHandler();
		// A new handler is made on every onCreateView, even when the root view is reused.
		jsonRequest.setListener(this);

		// The null check means the receiver is registered once per fragment instance; onDestroy
		// unregisters it and clears the field.
		if (receiver == null) {
			receiver = new LoginResponseReceiver(this);
			// 注册登录、注册广播
			getActivity().registerReceiver(receiver, receiver.createIntentFilter());
		}

		if (mRoot == null) {
			// Inflated with a null parent; initView runs only on this first inflation.
			mRoot = inflater.inflate(getLayoutId(), null);
			initView(mRoot);
		} else {
			// A reused root can still be attached to the previous container, and Android refuses
			// to add a view that already has a parent.
			if (mRoot.getParent() instanceof ViewGroup) {
				((ViewGroup) mRoot.getParent()).removeView(mRoot);
			}
		}
		// The back-button wiring is skipped unless initView set titleBarLayout.
		if (titleBarLayout != null) {
			titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
					CommonUtils.hideKeyboard(getActivity());
				}
			});
		}
		return mRoot;
	}

	@Override
	public void onDestroy() {
		// Stops the receiver from calling back into this fragment before it is unregistered.
		receiver.clearListener();
		getActivity().unregisterReceiver(receiver);
		receiver = null;
		if (jsonRequest != null) {
			// Requests are cancelled while tag is still set; tag is cleared afterwards because
			// cancelRequest looks requests up by it.
			cancelRequest();
			jsonRequest.onStop();
			jsonRequest.detachListener();
			jsonRequest.releaseListener();
		}
		tag = null;
		mContext = null;
		if (pullToRefreshHelper != null) {
			pullToRefreshHelper.release();
			pullToRefreshHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		isDetach = true;
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the TCAgent.onResume call in onResume, reporting the host activity to the
		// analytics SDK.
		TCAgent.onPause(this.getActivity());
	}

	/**
	 * 
	 * 子Fragment重新加载时，会走重新加载方法
	 */
	public void onReload() {
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this.getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setOnDialogKeyBackListener(LoadingController.KeyBackListener kl) {
		initLoadingDialogHelper();
		loadingDialogHelper.setKeyBackListener(kl);
	}

	public void setViewFlow() {

	}

	/**
	 * 显示缺少权限的提示对话框
	 * 
	 * @param content
	 * @param isClose
	 */
	public void showMissingPermissionDialog(String content, boolean isClose) {
		String title = "";
		// Null or empty content falls back to the notifyMsg string resource.
		if (content == null || content.equals("")) {
			title = getResources().getString(R.string.notifyMsg);
		} else {
			title = content;
		}
		final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
		dialog.setButtonStyle(0);
		dialog.showMessage(title);
		// Both buttons get empty text; confirm closes the dialog and then opens the app settings,
		// cancel only closes it.
		dialog.setConfirmButtonText("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();

				startAppSettings();
			}
		});
		dialog.setCancelButtonText("", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});

	}

	/**
	 * 显示等待对话框
	 */
	public void showWaiting() {
		initLoadingDialogHelper();
		loadingDialogHelper.show();
	}

	@Override
	public void handleResponse(Message msg) {
		
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Returning true asks for the default error prompt; subclasses return false to handle
		// errors themselves.
		return true;
	}

	@Override
	public void handleSessionError() {
		// When the session is invalid, every request this page has in flight is cancelled.
		cancelRequest();
	}

	/** 隐藏等待对话框 */
	public void hideWaitingDialog() {
		// Hiding before any show still creates the controller, then dismisses it.
		initLoadingDialogHelper();
		loadingDialogHelper.dismissDialog();
	}

	/**
	 * 检查权限
	 *
	 * @return 未授予的权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public List<String> findDeniedPermissions(String... permission) {
		// Keeps the permissions that are not granted, in the order given; an empty list means all
		// of them are granted.
		List<String> denyPermissions = new ArrayList<>();
		for (String value : permission) {
			if (ContextCompat.checkSelfPermission(getActivity(), value) != PackageManager.PERMISSION_GRANTED) {
				denyPermissions.add(value);
			}
		}
		return denyPermissions;
	}

	/**
	 * 权限检测
	 *
	 * @param requestCode
	 * @param permissions
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(int requestCode, String[] permissions) {
		// Below Android M, permissions are granted at install, so nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> applyPermissions = findDeniedPermissions(permissions);
			if (applyPermissions.size() > 0) {//有没有允许的权限，就需要发送消息去请求
				// The request goes through the host activity, so the result arrives in the
				// activity's onRequestPermissionsResult with this requestCode.
				ActivityCompat.requestPermissions(getActivity(), applyPermissions.toArray(new String[applyPermissions.size()]), requestCode);
			}
		}
	}

	/**
	 * 权限检测请求码默认为0
	 *
	 * @param permissions
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(String... permissions) {
		// Uses request code 0.
		requestPermissions(0, permissions);
	}

	/**
	 * 启动应用的设置
	 */
	public void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI opens the settings detail screen for this app.
		intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
		startActivity(intent);
	}

}
