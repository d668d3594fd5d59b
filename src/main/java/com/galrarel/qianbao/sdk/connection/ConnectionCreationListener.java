package com.galrarel.qianbao.sdk.connection;

/**
 * Told when a Connection is connected for the first time.
 */
public interface ConnectionCreationListener {
    void connectionCreated(Connection connection);
}
