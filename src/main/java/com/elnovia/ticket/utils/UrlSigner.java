package com.elnovia.ticket.utils;

/**
 * 为url生成签名字符串
 */
public class UrlSigner {
    
    /**
     * 生成形如 url/A/B 的字符串：
     *      A = hash(appKey{url})
     *      B = hash(url + A)
     * 
     * @param url 请求的Url
     * @param appKey 指定的密钥
     * @return 带签名的url
     */
    public static String buildSignedUrl(String url, String appKey) {
        // The second hash covers the first, so the order is fixed. The result is
        // url/secondSign/firstSign.
        String secondSign = HashUtil.hash(appKey + '{' + url + '}');
        String firstSign = HashUtil.hash(url + secondSign);
        return url + '/' + secondSign + '/' + firstSign;
    }

}
