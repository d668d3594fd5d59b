package com.galrarel.qianbao.sdk.logic.chat;

import android.content.Context;

import com.galrarel.qianbao.sdk.connection.PacketListener;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the IM managers: the context and the listeners the manager passes packets on to.
 */
public abstract class IMMgr {
    protected Context mContext;
    private final Collection<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();

    protected IMMgr(Context context) {
        mContext = context;
    }

    protected Collection<PacketListener> getPacketListeners() {
        return packetListeners;
    }
}
