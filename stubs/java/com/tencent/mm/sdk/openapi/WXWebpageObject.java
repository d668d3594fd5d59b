// Stand-in for the WeChat open SDK's shared web page.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
