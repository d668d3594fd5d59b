package com.elnovia.ticket.net;

import android.net.Uri;

import com.android.volley.toolbox.HttpHeaderParser;
import com.elnovia.ticket.net.volley.AuthFailureError;
import com.elnovia.ticket.net.volley.NetworkResponse;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 multipart/form-data 提交文字和文件的 POST 接口请求，应答按 JSON 解析后交给 listener。
 */
public class MultipartRequest extends
        com.elnovia.ticket.net.volley.toolbox.multipart.MultipartRequest<JSONObject> {

    public MultipartRequest(String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(1, url, listener, errorListener);
    }

    /** 加一段文字；contentType 为 "text/plain;charset=utf-8" */
    public MultipartRequest addStringPart(String name, String contentType, String value) {
        if (value != null) {
            addParam(name, value);
        }
        return this;
    }

    /** 同 {@link #addStringPart(String, String, String)} */
    public MultipartRequest addPart(String name, String contentType, String value) {
        return addStringPart(name, contentType, value);
    }

    /** 加一个文件，path 为本机文件路径 */
    public MultipartRequest addFilePart(String name, String path) {
        if (path != null) {
            addFileParam(name, path, new File(path).getName());
        }
        return this;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        String cookie = NetManager.getInstance().getCookieHeader(getHost());
        if (cookie != null) {
            addHeader("Cookie", cookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e.toString()));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e.toString()));
        }
    }

    private String getHost() {
        return Uri.parse(getUrl()).getHost();
    }
}
