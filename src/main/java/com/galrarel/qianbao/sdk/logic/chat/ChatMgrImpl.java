/*
 * Sends outgoing chat packets and handles incoming ones for a shared instance. send() queues each
 * packet on a background HandlerThread. That thread connects first if needed and then writes the
 * packet through ConnectionManager, so callers never block on the network. Incoming packets arrive
 * through processPacket(). A heartbeat request is answered and not passed on; a message-list
 * packet is acknowledged and then passed to the registered listeners, like every other type.
 * Tearing the thread down drops queued sends, and the next send() starts a fresh thread.
 */
package com.galrarel.qianbao.sdk.logic.chat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.galrarel.qianbao.sdk.connection.ConnectionManager;
import com.galrarel.qianbao.sdk.connection.PacketListener;
import com.galrarel.qianbao.sdk.utils.LogX;

import java.io.IOException;

import org.json.JSONObject;

public class ChatMgrImpl extends IMMgr implements PacketListener {
    private ChatThread mChatThread = null;
    public static final int BASE = 0x01;
    public static final int SEND = BASE << 1;
    public static final int REQ_CODE_GET_PERSONALINFO = BASE << 3;
    public static final int REQ_CODE_GET_PERSONALINFO_AGREE = BASE << 4;
    public static final int REQ_CODE_GET_MULTIPLE_PERSONALINFO = BASE << 5;
    public static final int REQ_GROUP_DETAIL = BASE << 6;
    private static ChatMgrImpl instance;
    
    public ChatMgrImpl(Context context) {
        super(context);
    }
    /**
     * The thread is replaced when it has never been started or has finished, for example after its
     * looper was quit.
     */
    private void ensureChatThread() {
        if (mChatThread == null || mChatThread.getState() == Thread.State.TERMINATED) {
            mChatThread = new ChatThread();
            mChatThread.start();
        }
    }
    public synchronized static ChatMgrImpl getInstance(Context context) {
        if(instance == null){
            instance = new ChatMgrImpl(context);
        }
        return instance;
    }
    private void sendHeartBeatResponse(Packet packet) {
        LogX.getInstance().d("ChatMgrImpl", "sendHeartBeatResponse");
        // The incoming packet object is reused as the reply: only its type changes, so its data
        // and id go back unchanged.
        packet.setMessageType(Packet.HEARBEAT_RESP);
        send(packet);
    }
    private void sendResponse(Packet packet) {
        LogX.getInstance().d("ChatMgrImpl", "sendResponse");
        Packet response = new ResponsePacket(packet);
        send(response);
    }
    public synchronized void destroyHandlerThread() {
        if (mChatThread != null) {
            Looper looper = mChatThread.getLooper();
            if (looper != null)
                looper.quit();
            mChatThread = null;
        }
    }
    public boolean isConnected(){
        return ConnectionManager.getInstance(mContext).isConnected();
    }
    @Override
    public void processPacket(Packet packet) {
        // JSONObject.NULL.equals is true both for null and for JSONObject.NULL, so a packet with
        // no data is ignored.
        if (packet == null || JSONObject.NULL.equals(packet.getData())) {
            return;
        }
        LogX.getInstance().d("ChatMgrImpl", "processPacket");
        if (packet.getMessageType() == Packet.HEARBEAT_REQ) {//心跳包
            sendHeartBeatResponse(packet);
        } else {
            // The acknowledgement is queued before the listeners run, so the server is answered
            // even if a listener is slow.
            if (packet.getMessageType() == Packet.CONTENT_MESSAGE_LIST) {//聊天消息包
                sendResponse(packet);
            }
            for (PacketListener pl : getPacketListeners()) {
                pl.processPacket(packet);
            }
        }
    }
    /**
     * The method is synchronized, so checking or replacing the thread and posting the message
     * cannot interleave with destroyHandlerThread.
     */
    public synchronized void send(Packet packet) {
        ensureChatThread();
        Handler handler = mChatThread.getChatHandler();
        Message msg = handler.obtainMessage();
        msg.what = SEND;
        msg.obj = packet;
        handler.sendMessage(msg);
    }
    private class ChatThread extends HandlerThread implements Handler.Callback {
        private Handler mChatHandler;
        public ChatThread() {
            super("chat_thread", Process.THREAD_PRIORITY_BACKGROUND);
        }
        private void ensureHandler() {
            if (mChatHandler == null) {
                // HandlerThread.getLooper waits until the thread has prepared its looper, so this
                // handler is always bound to the chat thread.
                mChatHandler = new Handler(getLooper(), this);
            }
        }
        public Handler getChatHandler() {
            ensureHandler();
            return mChatHandler;
        }
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case SEND:
                Packet packet = (Packet) msg.obj;
                ConnectionManager cm = ConnectionManager.getInstance(mContext);
                // If not connected, one connection attempt is made. If it returns false or throws
                // IOException, the packet is dropped and nothing retries it.
                if (cm.isConnected()) {
                    cm.sendPacket(packet);
                } else {
                    try {
                        if (cm.connectToServer()) {
                            cm.sendPacket(packet);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
            }
            return true;
        }

    }
    public void shutdown(){
        destroyHandlerThread();
    }
}
