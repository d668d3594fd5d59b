/*
 * A process-wide facade over a single Connection. It creates the connection once, installs a
 * catch-all receive listener that hands every packet to PacketDispatch, and turns
 * connection-closed events into an interrupt broadcast. auth sends the login packet, waits for the
 * reply through a collector matched on packet id, and on success marks the connection
 * authenticated and broadcasts recovery. sendPacket returns a status code instead of throwing.
 * Calls are expected in the order getInstance, initConnection, connectToServer, auth, sendPacket;
 * shutdown drops the connection, so initConnection must run again.
 */
package com.galrarel.qianbao.sdk.connection;

import android.content.Context;
import android.content.Intent;

import com.galrarel.qianbao.sdk.exception.AuthFailedException;
import com.galrarel.qianbao.sdk.filter.PacketFilter;
import com.galrarel.qianbao.sdk.filter.PacketIDFilter;
import com.galrarel.qianbao.sdk.logic.chat.Auth;
import com.galrarel.qianbao.sdk.logic.chat.Packet;
import com.galrarel.qianbao.sdk.utils.LogX;
import com.galrarel.qianbao.sdk.utils.Utils;

import java.io.IOException;

import org.json.JSONObject;

public class ConnectionManager {
    public static final String TAG = "ConnectionManager";
    /**
     * Static and replaced on every getInstance call, so broadcasts and network checks use the
     * context passed most recently.
     */
    private static Context mContext;
    private Connection connection;
    static ConnectionManager connectionManager = new ConnectionManager();
    private ConnectionConfiguration configuration;
    /**
     * Guards only the create-once check in initConnection.
     */
    private static Object connectionLockObj = new Object();

    /**
     * The last login packet sent. sendPacket checks for it to decide code 203, and logout clears
     * it.
     */
    private Auth auth;

    private PacketListener packetListener;
    private PacketFilter packetFilter;
    private ConnectionListener connectionListener;

    /**
     * Intent actions broadcast through mContext: interrupt on any close or close-on-error,
     * recovery when auth succeeds.
     */
    public final static String ACTION_COMMUNICATION_INTERRUPT = "communication_interrupt";
    public final static String ACTION_COMMUNICATION_RECOVERY = "communication_recovery";
    
    public static ConnectionManager getInstance(Context context){
        mContext = context;
        return connectionManager;
    }

    final void notifyCommunicationInterrupt(){
        LogX.getInstance().d(TAG, "notifyCommunicationInterrupt");
        mContext.sendBroadcast(new Intent(ACTION_COMMUNICATION_INTERRUPT));
    }

    private void notifyCommunicationRecovery(){
        LogX.getInstance().d(TAG, "notifyCommunicationRecovery");
        mContext.sendBroadcast(new Intent(ACTION_COMMUNICATION_RECOVERY));
    }


    /**
     * Clears packetFilter but keeps packetListener; does nothing once shutdown has nulled the
     * connection.
     */
    private void removeListener(PacketListener listener) {
        if (connection==null||listener==null) {
            return;
        }
        connection.removePacketListener(listener);
        packetFilter = null;
    }

    /**
     * Checks run in order and the first failure wins: 202 null packet, 201 no usable network, 203
     * no auth set, 204 not connected. Otherwise the packet goes to the connection and 200 is
     * returned, which means handed over, not written. For example, a packet sent after logout with
     * the network up yields 203.
     */
    private int sendPacketImpl(Packet packet) {

        int res = 0;
        if (packet==null) {
            res = 202;
        } else  if(!Utils.isNetValid(mContext)) {
            res = 201;
        } else if (auth==null) {
            res = 203;
        } else if(!isConnected()){
            res = 204;
        } else{
            connection.sendPacket(packet);
            res = 200;
        }
        return res;
    }

    public void addConnectionListener(ConnectionListener connectionListener){
        if(connection !=null&&connectionListener!=null){
            this.connection.addConnectionListener(connectionListener);
        }
    }

    /**
     * Unlike Connection.addPacketListener, a null filter is silently rejected here, and nothing is
     * registered before initConnection.
     */
    public void addPacketListener(PacketListener packetListener,PacketFilter packetFilter){
        if(packetListener==null||packetFilter==null){
            return;
        }
        if(connection !=null){
            connection.addPacketListener(packetListener, packetFilter);
        }
    }


    /**
     * Skips sending and returns true when the connection is already authenticated with an equal
     * Auth. Otherwise it stores auth first, because sendPacket returns 203 without it. Returns
     * true only on EC 0 and throws AuthFailedException on EC -1. It returns false on any other EC,
     * a reply that is not type 3, no reply within 10000 ms, or a send code other than 200.
     */
    public boolean auth(Auth auth) throws AuthFailedException{        
        LogX.getInstance().d(TAG, "auth");
        boolean result = true;
        if(connection.isAuthenticated()&&auth.equals(this.auth)){
            LogX.getInstance().d(TAG, "already auth,no need to reauth");
        } else {
            this.auth = auth;
            PacketIDFilter packetIDFilter = new PacketIDFilter(auth.getPacketId());
            // The collector is registered before the packet is sent and is cancelled on every path
            // before returning.
            PacketCollector collector = connection.createPacketCollector(packetIDFilter);
            int res = sendPacket(auth);
            if(res==200){
                Packet response = collector.nextResult(10000);
                collector.cancel();
                if(response==null){
                    result =false;
                } else {
                    // Only message type 3 is read as the login reply. optLong yields 0 when EC is
                    // absent, and 0 takes the success branch.
                    if(response.getMessageType()==3){
                        JSONObject body = response.getData();
                        long ec = body.optLong("EC");
                        String msg = body.optString("EM");
                        LogX.getInstance().d(TAG, "ec="+ec);
                        LogX.getInstance().d(TAG, "em="+msg);
                        if (ec==0) {
                            connection.setAuthenticated(true);
                            LogX.getInstance().d(TAG, "IM 登陆成功");
                            notifyCommunicationRecovery();
                            return result;    
                        } else if(ec==-1){
                            throw new AuthFailedException("Auth Failed");
                        } else {
                            connection.setAuthenticated(false);
                            LogX.getInstance().d(TAG, "IM 登陆失败");
                        }
                    }
                    result =false;
                }
            } else {
                collector.cancel();
                result = false;
            }
        }

        return result;
    }


    /**
     * Returns false only when initConnection has not run or shutdown has cleared the connection;
     * connect errors propagate.
     */
    public boolean connectToServer() throws IOException{
        if(connection==null){
            return false;
        }
        connection.connect();
        return true;
    }

    public ConnectionConfiguration getConfiguration(){
        return configuration;
    }

    /**
     * Later calls are ignored while a connection exists, even with a different configuration.
     */
    public void initConnection(ConnectionConfiguration configuration){

        synchronized(connectionLockObj){
            if(connection==null){
                LogX.getInstance().d(TAG,"initConnection");
                this.configuration = configuration;
                connection =  new Connection(configuration);
                initListeners();
            }
        }
    }

    /**
     * The accept-all filter is needed because addPacketListener drops listeners with a null
     * filter.
     */
    public void initListeners() {
        LogX.getInstance().d(TAG,"initListeners");
        this.packetListener = new PacketListener(){
            @Override
            public void processPacket(Packet packet) {              
               ConnectionManager.this.processPacket(packet);
            }           
        };
        this.packetFilter = new PacketFilter(){
            @Override
            public boolean accept(Packet packet) {              
                return true;
            }
        };
        this.addPacketListener(packetListener, packetFilter);

        // Only the two close callbacks broadcast; reconnection events are just logged.
        this.connectionListener = new ConnectionListener(){
            @Override
            public void connectionClosed() {
                LogX.getInstance().d(TAG, "connectionClosed");
                ConnectionManager.this.notifyCommunicationInterrupt();
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LogX.getInstance().d(TAG, "connectionClosedOnError");
                ConnectionManager.this.notifyCommunicationInterrupt();
            }

            @Override
            public void reconnectingIn(int seconds) {
                LogX.getInstance().d(TAG, "reconnectingIn");
            }

            @Override
            public void reconnectionFailed(Exception e) {
                LogX.getInstance().d(TAG, "reconnectionFailed");
            }

            @Override
            public void reconnectionSuccessful() {
                LogX.getInstance().d(TAG, "reconnectionSuccessful");
            }};
        connection.addConnectionListener(connectionListener);
    }

    public boolean isAuthenticated(){
        if(connection==null){
            return false;
        }
        return connection.isAuthenticated();
    }

    public boolean isConnected(){
        if(connection==null){
            return false;
        }
        return connection.isConnected();
    }

    //登出
    public void logout(){
        // Clearing auth first makes sendPacket return 203 until auth is called again.
        this.auth = null;
        shutdown();
    }

    //处理接收到的消息
    public void processPacket(Packet packet) { 

        PacketDispatch.dispatchResponse(mContext, packet);
    }

    public void removeConnectionListener(ConnectionListener connectionListener){
        if(connection !=null&&connectionListener!=null){
            this.connection.removeConnectionListener(connectionListener);
        }
    }

    //发送数据
    public int sendPacket(Packet packet){
        return sendPacketImpl(packet);
    }

    public void setConfiguration(ConnectionConfiguration configuration){
        this.configuration = configuration;
    }

    //退出
    public void shutdown(){
        // The receive listener is removed before the connection shuts down. Nulling the connection
        // lets initConnection build a fresh one with new listeners.
        removeListener(packetListener);
        if(connection!=null){
            connection.shutdown();            
            connection = null;
        }        
    }
}
