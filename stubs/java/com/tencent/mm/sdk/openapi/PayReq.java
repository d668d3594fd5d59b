// Stand-in for the WeChat open SDK's pay request.
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
