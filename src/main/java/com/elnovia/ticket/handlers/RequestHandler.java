package com.elnovia.ticket.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Cache;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.volley.Request;
import com.elnovia.ticket.net.volley.RequestQueue;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发送接口请求并把结果交给页面：成功时 {@link ResponseHandler#handleResponse}，
 * 失败时 {@link ResponseHandler#handleResponseError}（返回 true 时提示错误信息），
 * 登录失效（HTTP 401）时 {@link ResponseHandler#handleSessionError} 并打开登录页。
 * Message 的 what 是创建回调时给的请求码，obj 是 {@link ResultObject}。
 */
public class RequestHandler {

    /** 服务器表示登录失效的 HTTP 状态码 */
    public static final int STATUS_SESSION_INVALID = 401;

    private static final String LOGIN_ACTIVITY = "com.elnovia.ticket.ui.login.LoginActivity";

    private static final Gson gson = new Gson();

    private ResponseHandler listener;

    /** 最近一次登录失效的请求码，重新登录后页面据此重发 */
    private int pendingWhat = -1;

    private boolean stopped = false;

    public void setListener(ResponseHandler listener) {
        this.listener = listener;
    }

    /** 不再回调页面 */
    public void detachListener() {
        listener = null;
    }

    /** 页面销毁时释放 */
    public void releaseListener() {
        listener = null;
        pendingWhat = -1;
    }

    /** 开始（或重新开始）接收结果 */
    public void onStart() {
        stopped = false;
    }

    /** 停止后到达的结果不再交给页面 */
    public void onStop() {
        stopped = true;
    }

    public int getPendingWhat() {
        return pendingWhat;
    }

    /** 发送请求，tag 用于 {@link #cancelRequests(Object)} */
    public void sendRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        getQueue().add(request);
    }

    /** 发送请求，isCache 为 true 时结果存入缓存，供 {@link #loadFromCache} 读取 */
    public void sendRequestCached(Request<?> request, Object tag, boolean isCache) {
        request.setShouldCache(isCache);
        sendRequest(request, tag);
    }

    /** 取消 tag 下所有未完成的请求 */
    public void cancelRequests(Object tag) {
        if (tag != null) {
            getQueue().cancelAll(tag);
        }
    }

    /** 同 {@link #cancelRequests(Object)} */
    public void cancelAll(Object tag) {
        cancelRequests(tag);
    }

    /**
     * 用缓存中该地址上次的结果回调页面；没有缓存时返回 false。
     */
    public <T> boolean loadFromCache(String url, int what, Class<T> clazz) {
        Cache cache = getQueue().getCache();
        Cache.Entry entry = cache == null ? null : cache.get(Request.Method.POST + ":" + url);
        if (entry == null && cache != null) {
            entry = cache.get(Request.Method.GET + ":" + url);
        }
        if (entry == null || entry.data == null) {
            return false;
        }
        try {
            createObjectListener(what, clazz).onResponse(new JSONObject(new String(entry.data, "UTF-8")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 结果的 data 作为字符串交给页面 */
    public Response.Listener<JSONObject> createJsonListener(int what) {
        return new ResultListener(what, null, null);
    }

    /** 结果的 data 作为字符串交给页面，并带回 staticData */
    public Response.Listener<JSONObject> createMapListener(int what, HashMap staticData) {
        return new ResultListener(what, null, staticData);
    }

    /** 结果的 data 解析为 clazz */
    public <T> Response.Listener<JSONObject> createObjectListener(int what, Class<T> clazz) {
        return new ResultListener(what, clazz, null);
    }

    /** 同 {@link #createObjectListener(int, Class)} */
    public <T> Response.Listener<JSONObject> createSuccessListener(int what, Class<T> clazz) {
        return createObjectListener(what, clazz);
    }

    /** 结果的 data 解析为 type（如 List 的泛型类型） */
    public Response.Listener<JSONObject> createTypedListener(int what, Type type) {
        return new ResultListener(what, type, null);
    }

    /** 结果的 data 解析为 clazz，并带回 staticData */
    public <T> Response.Listener<JSONObject> createMappedListener(int what, Class<T> clazz,
            HashMap staticData) {
        return new ResultListener(what, clazz, staticData);
    }

    /** 结果的 data 解析为 type，并带回 staticData */
    public Response.Listener<JSONObject> createTypedMappedListener(int what, Type type,
            HashMap staticData) {
        return new ResultListener(what, type, staticData);
    }

    /** 网络错误、服务器错误和登录失效的回调 */
    public Response.ErrorListener createErrorListener(final int what) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null
                        && error.networkResponse.statusCode == STATUS_SESSION_INVALID) {
                    onSessionInvalid(what);
                    return;
                }
                ResultObject result = new ResultObject();
                result.setResponseCode(ResultObject.CODE_NETWORK_ERROR);
                result.setMessage("网络不给力，请稍后再试");
                deliverError(what, result);
            }
        };
    }

    private RequestQueue getQueue() {
        return QBaoApplication.getInstance().getQueue();
    }

    private void deliverSuccess(int what, ResultObject result) {
        if (listener == null || stopped) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = result;
        listener.handleResponse(msg);
    }

    private void deliverError(int what, ResultObject result) {
        if (listener == null || stopped) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = what;
        msg.obj = result;
        if (listener.handleResponseError(msg) && !TextUtils.isEmpty(result.getMessage())) {
            Toast.makeText(QBaoApplication.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSessionInvalid(int what) {
        pendingWhat = what;
        QBaoApplication app = QBaoApplication.getInstance();
        app.setLoggedIn(false);
        if (listener == null || stopped) {
            return;
        }
        listener.handleSessionError();
        Context context = app.getApplicationContext();
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra("session", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 解析 {"success", "responseCode", "errorMsg", "data"}：成功时按 type 解析 data
     * （type 为 null 时取 data 的字符串），失败时交给错误处理。
     */
    private class ResultListener implements Response.Listener<JSONObject> {
        private final int what;
        private final Type type;
        private final HashMap<String, Object> staticData;

        @SuppressWarnings("unchecked")
        ResultListener(int what, Type type, HashMap staticData) {
            this.what = what;
            this.type = type;
            this.staticData = staticData;
        }

        @Override
        public void onResponse(JSONObject response) {
            ResultObject result = new ResultObject();
            result.setResponseCode(response.optInt("responseCode"));
            result.setSuccess(response.optBoolean("success",
                    result.getResponseCode() == ResultObject.CODE_SUCCESS));
            result.setMessage(response.optString("errorMsg", ""));
            result.setStaticData(staticData);
            Object data = response.opt("data");
            if (!result.isSuccess()) {
                result.setData(data == null || data == JSONObject.NULL ? null : data.toString());
                deliverError(what, result);
                return;
            }
            try {
                if (data == null || data == JSONObject.NULL) {
                    result.setData(null);
                } else if (type == null) {
                    result.setData(data.toString());
                } else {
                    result.setData(gson.fromJson(data.toString(), type));
                }
            } catch (RuntimeException e) {
                result.setSuccess(false);
                result.setMessage("数据解析错误");
                deliverError(what, result);
                return;
            }
            deliverSuccess(what, result);
        }
    }
}
