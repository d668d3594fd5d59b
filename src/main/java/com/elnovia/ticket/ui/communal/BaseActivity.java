/*
 * Base class for the app's screens. onCreate creates a RequestHandler that reports back through
 * this class's ResponseHandler methods, adds the activity to the application and ActivityStack,
 * and registers a login broadcast receiver. It then inflates getLayoutId(), calls initView and
 * collects every EditText in the window. Subclasses build requests with createRequest, which ties
 * success and error listeners to a pendingWhat code, and send them through executeRequest under
 * one shared tag, so cancelRequest and onDestroy can drop them all at once. A touch outside the
 * collected EditTexts hides the soft keyboard. showWaiting and hideWaitingDialog keep a counter so
 * that one loading dialog covers overlapping requests.
 */
package com.elnovia.ticket.ui.communal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.eguan.monitor.EguanMonitorAgent;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.Request;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.service.LoginResponseReceiver;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.utils.ActivityStack;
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
 * @fileName BaseActivity.java
 * @description:所有activity父类
 */
public abstract class BaseActivity extends FragmentActivity implements
		PageView, LoginListener, ResponseHandler {

	/**
	 * Created lazily by initLoadingDialogHelper, so every show, hide and key-back call goes
	 * through that method first.
	 */
	private LoadingController loadingDialogHelper = null; // 网络请求等待loadingDialog

	protected Context mContext = null; // 上下文

	protected PullRefreshFooter pullToRefreshHelper;

	protected RequestHandler jsonRequest = null; // 网络请求对象

	protected TitleBarLayout titleBarLayout = null; // 通用标题

	/**
	 * Passed with every request in executeRequest and to cancelRequests, which groups all of this
	 * activity's requests; onDestroy sets it to null only after cancelRequest has run.
	 */
	private Object tag = new Object(); // 取消全部请求队列标志

	/**
	 * Created and registered in onCreate with this activity as its listener; onDestroy clears the
	 * listener before unregistering it.
	 */
	LoginResponseReceiver receiver;

	/**
	 * Filled by getAllChildViews and read by dispatchTouchEvent; it stays null when the layout
	 * holds no EditText, which dispatchTouchEvent treats the same as an empty list.
	 */
	public ArrayList<View> viewList;
	/**
	 * Number of showWaiting calls not yet matched by hideWaitingDialog; the dialog is dismissed
	 * only when this drops to zero or below.
	 */
	int count;

	/** 获取当前view下的所有EditText **/
	private List<View> getAllChildViews(View view) {
		// Depth-first walk. Each EditText found is appended to the shared viewList, and every
		// child, EditText or not, is searched in turn. Results build up in the field itself, and
		// nothing clears it before a walk starts.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof EditText) {
					if (viewList == null) {
						viewList = new ArrayList<View>();
					}
					viewList.add(child);
				}
				// 递归查找子view
				getAllChildViews(child);
			}
		}
		return viewList;
	}

	/** 创建每次loading对象 方法**/
	private void initLoadingDialogHelper() {
		if (loadingDialogHelper == null) {
			loadingDialogHelper = new LoadingController(this);
		}
	}

	/**
	 * The cast is unchecked, so T is taken from the caller's assignment; an id whose view has a
	 * different type fails with ClassCastException at the caller.
	 */
	protected final <T extends View> T $(View f, int ResId) {
		return (T) f.findViewById(ResId);
	}

	/**
	 * Cancels every request sent through executeRequest, because all of them carry the same tag.
	 */
	public void cancelRequest() {
		if (jsonRequest != null) {
			jsonRequest.cancelRequests(tag);
		}
	}

	/**
	 * The three createRequest overloads differ only in the success listener: raw JSON, parsed into
	 * clazz, or parsed into a generic Type. All of them report errors under the same pendingWhat.
	 * They use jsonRequest without a null check, so they rely on onCreate having set it.
	 */
	public ApiRequest createRequest(int requestCode, String url,
			int pendingWhat) {
		return new ApiRequest(requestCode, url,
				jsonRequest.createJsonListener(pendingWhat),
				jsonRequest.createErrorListener(pendingWhat));
	}

	public <T> ApiRequest createRequest(int requestCode, String url,
			int pendingWhat, Class<T> clazz) {
		return new ApiRequest(requestCode, url,
				jsonRequest.createObjectListener(pendingWhat, clazz),
				jsonRequest.createErrorListener(pendingWhat));
	}

	public ApiRequest createRequest(int requestCode, String url,
			int pendingWhat, Type type) {
		return new ApiRequest(requestCode, url,
				jsonRequest.createTypedListener(pendingWhat, type),
				jsonRequest.createErrorListener(pendingWhat));
	}

	/**
	 * onStart is called on the handler before every send; when there is no handler, the request is
	 * dropped without any error.
	 */
	public void executeRequest(Request<?> request) {
		if (jsonRequest != null) {
			jsonRequest.onStart();
			jsonRequest.sendRequest(request, tag);
		}
	}

	/**
	 * Returns -1 when no handler exists; otherwise returns the handler's pending code.
	 */
	public int getSessionInvaidRequestCode() {
		return jsonRequest == null ? -1 : jsonRequest.getPendingWhat();
	}

	/**
	 * These getters mirror the createRequest listeners but return null instead of throwing when
	 * jsonRequest is missing; the HashMap overloads pass the map to the handler's map-based
	 * listeners.
	 */
	public Response.ErrorListener getErrorListener(int pendingWhat) {
		return jsonRequest == null ? null : jsonRequest
				.createErrorListener(pendingWhat);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat) {
		return jsonRequest == null ? null : jsonRequest
				.createJsonListener(pendingWhat);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat, Class<T> clazz) {
		return jsonRequest == null ? null : jsonRequest.createObjectListener(
				pendingWhat, clazz);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat, Type type) {
		return jsonRequest == null ? null : jsonRequest.createTypedListener(
				pendingWhat, type);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat, HashMap hashMap) {
		return jsonRequest == null ? null : jsonRequest.createMapListener(
				pendingWhat, hashMap);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat, Class<T> clazz, HashMap hashMap) {
		return jsonRequest == null ? null : jsonRequest.createMappedListener(
				pendingWhat, clazz, hashMap);
	}

	public <T> Response.Listener<JSONObject> getSuccessListener(
			int pendingWhat, Type type, HashMap hashMap) {
		return jsonRequest == null ? null : jsonRequest
				.createTypedMappedListener(pendingWhat, type, hashMap);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is examined, and every branch still ends in super.dispatchTouchEvent,
		// so the event always reaches the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// With no collected EditTexts, the decision falls to isHideInput on the currently
			// focused view.
			if (viewList == null || viewList.size() == 0) {
				if (isHideInput(getCurrentFocus(), ev)) {
					CommonUtils.hideSoftInput(this);
				}
				return super.dispatchTouchEvent(ev);
			}
			// 这里在BaseActivity中实现Activity中所有EditText的软键盘隐藏
			for (View v : viewList) {
				// Each EditText's window position is compared with the touch point. Example: a
				// field at (40,300) sized 600x120 spans x 40–640 and y 300–420, so a press at
				// (100,350) lies inside it and the keyboard stays open.
				int location[] = { 0, 0 };
				v.getLocationInWindow(location);
				int left = location[0], top = location[1], right = left
						+ v.getWidth(), bootm = top + v.getHeight();
				// 判断当前点击的位置是不是EditText 有则不隐藏键盘
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top
						&& ev.getY() < bootm) {
					return super.dispatchTouchEvent(ev);
				}
			}

			// The press missed every collected EditText. The keyboard is hidden only if a focused
			// view is attached to a window, and never in ChatActivity.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null
					&& !(this instanceof ChatActivity)) {
				CommonUtils.hideSoftInput(this);
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断点击位置是否在当前获得焦点的EditText之外
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		// True only when v is an EditText and the press lies outside its bounds; the strict
		// comparisons count a press exactly on an edge as outside.
		boolean result = false;
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// 判断当前点击的位置是不是EditText 有则不隐藏键盘
			if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
					.getY() < bottom)) {
				result = true;
			}
		}
		return result;
	};

	@Override
	public void finish() {
		// The keyboard is hidden before the window goes away.
		CommonUtils.hideSoftInput(this);
		super.finish();
	}

	public List<View> getAllChildViews() {
		// Starts from the decor view so that the whole window is searched.
		return getAllChildViews(getWindow().getDecorView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this comes before
		// the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// The handler exists before initView runs, so subclasses can create requests from
		// initView.
		jsonRequest = new RequestHandler();
		jsonRequest.setListener(this);
		QBaoApplication.getInstance().addActivity(this);
		ActivityStack.getInstance().push(this);
		receiver = new LoginResponseReceiver(this);
		registerReceiver(receiver, receiver.createIntentFilter());
		// Order matters: the layout is set, then initView finds views and may assign
		// titleBarLayout, then the title bar is wired, and last the EditText scan sees the
		// finished layout.
		setContentView(getLayoutId());
		initView(null);
		// init titleBar event
		if (titleBarLayout != null) {
			titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onBackPressed();
					CommonUtils.hideSoftInput(BaseActivity.this);
				}
			});
		}

		// 获取当前页面的所有EditText，然后用ArrayList保存起来
		getAllChildViews();

	}

	@Override
	protected void onDestroy() {
		// The receiver's listener is cleared and the receiver unregistered first, so a login
		// broadcast cannot call back into a destroyed activity.
		receiver.clearListener();
		unregisterReceiver(receiver);
		if (jsonRequest != null) {
			// Requests are cancelled while tag is still set; the handler is then stopped and its
			// listeners released before tag is nulled below.
			cancelRequest();
			jsonRequest.onStop();
			jsonRequest.detachListener();
			jsonRequest.releaseListener();
		}
		tag = null;
		mContext = null;
		viewList = null;
		QBaoApplication.getInstance().removeActivity(this);

		ActivityStack.getInstance().removeAndFinish(this);
		if (pullToRefreshHelper != null) {
			pullToRefreshHelper.release();
			pullToRefreshHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLoginFail(boolean isAuto) {
		// A failed login closes one level of the loading dialog counter.
		hideWaitingDialog();
	}

	@Override
	public void onLoginSuccess(boolean isAuto) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		EguanMonitorAgent.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		EguanMonitorAgent.getInstance().onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Returns false when the user is logged in. Otherwise it opens LoginActivity and returns true,
	 * so a caller should stop its own action on true.
	 */
	public boolean isNeedLogin() {
		if (QBaoApplication.getInstance().isLoggedIn()) {
			return false;
		} else {
			startActivity(new Intent(BaseActivity.this, LoginActivity.class));
			return true;
		}
	}

	@Override
	public void handleResponse(Message msg) {
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// The default reports every error as handled; subclasses override it to change this.
		return true;
	}

	@Override
	public void handleSessionError() {
		// A session error only cancels pending requests here.
		cancelRequest();
	}

	/**
	 * Every call must be paired with one hideWaitingDialog. Example: two requests each call
	 * showWaiting, so count is 2; the first hide leaves 1 and the dialog stays; the second brings
	 * count to 0 and dismisses it.
	 */
	public void showWaiting() {
		initLoadingDialogHelper();
		count++;
		loadingDialogHelper.show();
	}

	public void hideWaitingDialog() {
		initLoadingDialogHelper();
		count--;
		if (count <= 0) {
			loadingDialogHelper.dismissDialog();
		}
	}

	/**
	 * 对话框的返回键的事件监听
	 * 
	 * @param listener
	 */
	public void setOnDialogKeyBackListener(LoadingController.KeyBackListener listener) {
		initLoadingDialogHelper();
		loadingDialogHelper.setKeyBackListener(listener);
	}

	protected final <T extends View> T $(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 检测拒绝的权限(用在6.0权限的检测申请)
	 * 
	 * @param permissions
	 * @return
	 */
	@TargetApi(value = Build.VERSION_CODES.M)
	public List<String> findDeniedPermissions(String... permissions) {
		// Collects every permission not yet granted; an empty list means all were granted.
		List<String> result = new ArrayList<>();
		for (String perm : permissions) {
			if (ContextCompat.checkSelfPermission(this, perm)
					!= PackageManager.PERMISSION_GRANTED) {
				result.add(perm);
			}

		}
		return result;
	}

	/**
	 * 请求权限 (用在6.0权限的检测申请)
	 * 
	 * @param requestCode
	 * @param permissions
	 */
	@TargetApi(value = Build.VERSION_CODES.M)
	public void requestPermissions(int requestCode, String[] permissions) {
		// Below API level M nothing is requested. Only denied permissions are asked for, and when
		// none are denied no prompt appears; the answer comes back through
		// onRequestPermissionsResult with requestCode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> deniedPermissions = findDeniedPermissions(permissions);
			if (deniedPermissions.size() > 0) {
				String[] perms = new String[deniedPermissions.size()];
				perms = deniedPermissions.toArray(perms);
				// 每次弹框必须经过权限授予的回调才授予权限
				ActivityCompat.requestPermissions(this, perms, requestCode);
			}
		}

	}

	@TargetApi(value = Build.VERSION_CODES.M)
	// 请求权限
	public void requestPermissions(String... permissions) {
		// Uses request code 0.
		requestPermissions(0, permissions);
	}

	/**
	 * 显示缺少权限的提示(用在6.0权限的检测申请)
	 * 
	 * @param message
	 *            要显示的信息
	 * @param finish
	 *            点击取消按钮后，退出还是留在这个Activity
	 */
	public void showMissingPermissionDialog(String message, boolean finish) {
		// A null or empty message is replaced by R.string.notifyMsg.
		if (message == null || message.equals(""))
			message = getResources().getString(R.string.notifyMsg);
		// 新建dialog提示是否设置将应用权限
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setButtonStyle(0);
		dialog.showMessage(message);
		// Confirm dismisses the dialog and opens the app's settings; cancel dismisses it and
		// finishes the activity only when finish is true.
		dialog.setConfirmButtonText("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				startAppSettings();
			}
		});
		dialog.setCancelButtonText("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				if (finish) {
					finish();
				}
			}
		});
	}

	/**
	 * 启动本应用的设置 (用在跳转系统授权界面去申请权限)
	 */
	public void startAppSettings() {
		// Opens the system details page for this package.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
}
