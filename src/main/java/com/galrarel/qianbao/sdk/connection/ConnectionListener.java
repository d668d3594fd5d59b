package com.galrarel.qianbao.sdk.connection;

/**
 * 连接状态监听
 */
public interface ConnectionListener {
    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);

    void reconnectionFailed(Exception e);

    void reconnectionSuccessful();
}
