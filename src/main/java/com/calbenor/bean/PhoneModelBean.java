/*
 * Mutable holder for three strings, ret, msg and errcode, filled by the constructor or setters and
 * read back through getters, with no checks or conversion of any value.
 */
package com.calbenor.bean;

public class PhoneModelBean {
    private String ret;
    private String msg;
    private String errcode;


    public PhoneModelBean(String ret, String msg, String errcode) {
        this.ret = ret;
        this.msg = msg;
        this.errcode = errcode;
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
