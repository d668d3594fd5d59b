/*
 * Connects to and logs in to the IM server, logs out and shuts down, all serialized on one
 * background HandlerThread. auth() stores the credentials and queues an immediate LOGIN_OP. If
 * that login fails with a network still present, or the connection later closes on error,
 * postReAuth queues a delayed LOGIN_OP with the same Auth. A shared retry counter stops this after
 * three retries. The field auth doubles as the logged-in flag: logout() clears it so that error
 * callbacks stop triggering re-login. Auth results go to AuthListeners, and incoming packets are
 * passed on to the packet listeners.
 */
package com.galrarel.qianbao.sdk.logic.chat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.galrarel.qianbao.sdk.connection.AuthListener;
import com.galrarel.qianbao.sdk.connection.ConnectionListener;
import com.galrarel.qianbao.sdk.connection.ConnectionManager;
import com.galrarel.qianbao.sdk.connection.PacketListener;
import com.galrarel.qianbao.sdk.exception.AuthFailedException;
import com.galrarel.qianbao.sdk.utils.LogX;
import com.galrarel.qianbao.sdk.utils.Utils;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM服务器连接、登录、长断线重连和消息收发
 */
public class RegMgrImpl extends IMMgr implements PacketListener {
    public static final int BASE = 0x01;
    public static final int LOGIN_OP = BASE << 1;
    public static final int LOGOUT_OP = BASE << 2;
    public static final int SHUTDOWN_OP = BASE << 3;
    /**
     * The default delay is in milliseconds: 240 * 1000 is four minutes between a failure and the
     * next login attempt.
     */
    private static final long DEFAULT_RECONNECT_DELAY = 240 * 1000;
    private static final long DEFAULT_MAX_RETRY_COUNT = 3;
    private static RegMgrImpl instance;
    private RegThread mRegThread = null;
    private long reconnect_delay = DEFAULT_RECONNECT_DELAY;
    /**
     * Shared by the connection listener and the reg thread. It is reset only in auth(), so retries
     * used earlier keep counting until the next explicit login.
     */
    int retryCount = 0;
    /**
     * Holds the credentials of the current session and is null after logout(); both the re-login
     * path and the error callback read it.
     */
    Auth auth;
    /**注册监听*/
    private final Collection<AuthListener> authListeners = new CopyOnWriteArrayList<AuthListener>();
    private RegMgrImpl(Context context) {
        super(context);
    }

    private void ensureRegThread() {
        if (mRegThread == null || mRegThread.getState() == Thread.State.TERMINATED) {
            mRegThread = new RegThread();
            mRegThread.start();
        }
    }

    public synchronized static RegMgrImpl getInstance(Context context) {
        if (instance == null) {
            instance = new RegMgrImpl(context);
        }
        return instance;
    }

    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connectionClosed() {
        }
        @Override
        public void connectionClosedOnError(Exception e) {
            LogX.getInstance().d("RegMgrImpl", "connectionClosedOnError");
            // A null auth means logout() ran first, so this closure was expected and no re-login
            // is scheduled.
            if (auth == null) {
                LogX.getInstance().d("RegMgrImpl", "connection shutdown by logout, no need to login any more.");
                return;
            }
            boolean isNetWorkAvaliable = Utils.isNetValid(mContext);
            // With no network nothing is scheduled and the counter is not raised, so an outage
            // does not use up retries.
            if (isNetWorkAvaliable) {
                LogX.getInstance().d("RegMgrImpl", "connectionClosedOnError, so try auth");
                retryCount++;
                if (retryCount > DEFAULT_MAX_RETRY_COUNT) {
                    LogX.getInstance().d("RegMgrImpl", "retry more than 3 times, so just cancel");
                    return;
                }
                LogX.getInstance().d("RegMgrImpl", "rety " + retryCount + " times");
                postReAuth();
            }
        }
        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }

        @Override
        public void reconnectionSuccessful() {
        }
    };

    /**
     * Creates the reg thread if needed. Any pending LOGIN_OP is
     * removed first, so at most one delayed login is queued. The current auth is used.
     */
    final void postReAuth() {
        ensureRegThread();
        Handler handler = mRegThread.getRegHandler();
        handler.removeMessages(LOGIN_OP);
        Message obtainMessage = handler.obtainMessage();
        obtainMessage.what = LOGIN_OP;
        obtainMessage.obj = auth;
        // The delay is read when posting, so a change made with setReconnectDelay applies only to
        // retries posted afterward.
        handler.sendMessageDelayed(obtainMessage, reconnect_delay);
    }

    public void auth(Auth auth) {
        LogX.getInstance().d("RegMgrImpl", "auth");
        // The reset comes before the message is posted, so the new session starts with the full
        // three retries.
        retryCount = 0;
        ensureRegThread();
        this.auth = auth;
        Handler handler = mRegThread.getRegHandler();
        Message msg = handler.obtainMessage();
        msg.what = LOGIN_OP;
        msg.obj = auth;
        handler.sendMessage(msg);
    }

    public void destroyHandlerThread() {
        if (mRegThread != null) {
            Looper looper = mRegThread.getLooper();
            if (looper != null) {
                looper.quit();
            }
            mRegThread = null;
        }
    }

    public Auth getAuth() {
        return auth;
    }

    public boolean isConnected() {
        return ConnectionManager.getInstance(mContext).isConnected();
    }

    public void logout() {
        LogX.getInstance().d("RegMgrImpl", "logout");
        // auth is cleared before LOGOUT_OP is queued, so an error callback caused by the
        // disconnect sees null and does not log in again.
        auth = null;
        ensureRegThread();
        Handler handler = mRegThread.getRegHandler();
        // Delayed retries that are still pending are removed, so no queued login runs after the
        // logout.
        handler.removeMessages(LOGIN_OP);
        Message msg = handler.obtainMessage();
        msg.what = LOGOUT_OP;
        handler.sendMessage(msg);
    }

    public void notifyAuthException(AuthFailedException afe) {
        for (AuthListener authListener : authListeners) {
            authListener.onError(afe);
        }
    }

    public void notifyAuthSuccess() {
        for (AuthListener authListener : authListeners) {
            authListener.onSuccess();
        }
    }

    @Override
    public void processPacket(Packet packet) {
        for (PacketListener pl : getPacketListeners()) {
            pl.processPacket(packet);
        }
    }

    /**
     * 注册登录监听
     * @param authListener
     * @return
     */
    public boolean registerAuthListener(AuthListener authListener) {
        if (authListener == null) {
            return false;
        }
        // Locking the list makes contains-then-add atomic against other register and unregister
        // calls. A listener is added at most once, and true is returned even if it was already
        // present.
        synchronized (authListeners) {
            if (!authListeners.contains(authListener)) {
                authListeners.add(authListener);
            }
        }
        return true;
    }

    public void setReconnectDelay(long delay) {
        this.reconnect_delay = delay;
    }

    /**
     * Only the connection is shut down; auth and the reg thread stay, so a later connection error
     * can still schedule a re-login.
     */
    public void shutdown() {
        LogX.getInstance().d("RegMgrImpl", "shutdown");
        ensureRegThread();
        Handler handler = mRegThread.getRegHandler();
        Message msg = handler.obtainMessage();
        msg.what = SHUTDOWN_OP;
        handler.sendMessage(msg);
    }

    /**
     * 移除登录监听
     * @param authListener
     * @return
     */
    public boolean unRegisterAuthListener(AuthListener authListener) {
        if (authListener == null) {
            return false;
        }
        synchronized (authListeners) {
            if (authListeners.contains(authListener)) {
                authListeners.remove(authListener);
            }
        }
        return true;
    }

    private class RegThread extends HandlerThread implements Handler.Callback {
        private Handler mRegHandler;

        public RegThread() {
            super("reg_thread", Process.THREAD_PRIORITY_BACKGROUND);
        }

        private void ensureHandler() {
            if (mRegHandler == null) {
                mRegHandler = new Handler(getLooper(), this);
            }
        }

        public Handler getRegHandler() {
            ensureHandler();
            return mRegHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_OP:
                    Auth authRequet = (Auth) msg.obj;
                    ConnectionManager cm = ConnectionManager.getInstance(mContext);
                    // The listener is registered again on every login attempt, including each
                    // retry.
                    cm.addConnectionListener(connectionListener);
                    try {
                        // When connectToServer returns false, neither the listeners are notified
                        // nor a retry scheduled.
                        if (cm.connectToServer()) {
                            boolean authResult = cm.auth(authRequet);
                            LogX.getInstance().d("RegMgrImpl", "result = " + authResult);
                            if (authResult == true) {
                                notifyAuthSuccess();
                            } else {
                                // A false result is turned into a generic exception, so it takes
                                // the retry path below rather than the AuthFailedException one.
                                throw new Exception("登陆失败");
                            }
                        }
                    } catch (AuthFailedException e) {
                        // An explicit auth rejection is only reported to listeners; no retry
                        // follows.
                        notifyAuthException(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        boolean isNetWorkAvaliable = Utils.isNetValid(mContext);
                        if (!isNetWorkAvaliable) {
                            LogX.getInstance().d("RegMgrImpl", "network is not connected");
                            return true;
                        }
                        retryCount++;
                        // Trace: failures raise the count to 1, 2 and 3, and each schedules a
                        // retry; the fourth failure makes it 4, which exceeds 3, so retrying
                        // stops.
                        if (retryCount > DEFAULT_MAX_RETRY_COUNT) {
                            LogX.getInstance().d("RegMgrImpl", "retry more than 3 times, so just cancel");
                            return true;
                        }
                        LogX.getInstance().d("RegMgrImpl", "rety " + retryCount + " times");
                        postReAuth();
                    }
                    break;
                case LOGOUT_OP:
                    ConnectionManager cmLogout = ConnectionManager.getInstance(mContext);
                    cmLogout.logout();
                    break;
                case SHUTDOWN_OP:
                    ConnectionManager cmShutdown = ConnectionManager.getInstance(mContext);
                    cmShutdown.shutdown();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
