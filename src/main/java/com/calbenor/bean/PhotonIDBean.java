/*
 * Mutable holder for the strings ret, msg and errcode plus an untyped List named data, all set by
 * the constructor and exposed through matching getters and setters.
 */
package com.calbenor.bean;

import java.util.List;

public class PhotonIDBean {
    private String ret;
    private String msg;
    private String errcode;
    /**
     * Raw List with no element type, so callers must cast what they read; getData hands back this
     * same reference.
     */
    private List data;

    public PhotonIDBean(String  ret, String msg, String errcode, List data) {
        this.ret = ret;
        this.msg = msg;
        this.errcode = errcode;
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getRet() {
        return ret;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
