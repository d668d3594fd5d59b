/*
 * Stand-in for ShareSDK's store of a platform's signed-in account: the open id and token.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
