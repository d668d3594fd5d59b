package com.elnovia.ticket.model;

import java.util.HashMap;

/**
 * 接口返回的统一结果：{"success", "responseCode", "errorMsg", "data"}。
 * data 按请求时给的类型解析；staticData 是发请求时带上、随结果带回的数据。
 */
public class ResultObject<T> {

    /** 成功的返回码 */
    public static final int CODE_SUCCESS = 1000;

    /** 网络不通或服务器出错时的返回码 */
    public static final int CODE_NETWORK_ERROR = -1;

    private boolean success;

    private int responseCode;

    private String message;

    private T data;

    private HashMap<String, Object> staticData;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public HashMap<String, Object> getStaticData() {
        return staticData;
    }

    public void setStaticData(HashMap<String, Object> staticData) {
        this.staticData = staticData;
    }
}
