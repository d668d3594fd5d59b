/*
 * Owns one TCP socket to the configured host and port, plus a PacketWriter and PacketReader built
 * on it, and tracks connected, closed and authenticated state. connect opens the socket and starts
 * the writer and then the reader. On the first connect it tells the static creation listeners; on
 * later connects it tells this connection's listeners. Outgoing packets go from sendPacket to the
 * writer, which calls firePacketSendingListeners; the receive-listener map and collector queue are
 * exposed for the reader. shutdown stops both workers, closes the socket and clears
 * authentication, but keeps the worker objects, so the next connect counts as a reconnection.
 */
package com.galrarel.qianbao.sdk.connection;

import com.galrarel.qianbao.sdk.filter.PacketFilter;
import com.galrarel.qianbao.sdk.logic.chat.Packet;
import com.galrarel.qianbao.sdk.utils.LogX;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
    protected PacketReader packetReader;
    protected PacketWriter packetWriter;
    protected Socket socket;
    private ConnectionConfiguration config;
    /**
     * Set true only after both workers have started; cleared by a failed connect and by shutdown.
     */
    boolean connected = false;
    /**
     * shutdown sets this before closing the socket, so the writer thread can tell a deliberate
     * close from an I/O failure. connectImpl resets it once the socket connects.
     */
    private volatile boolean socketClosed = false;

    private volatile boolean authenticated = false;

    /**
     * Concurrent collections let listeners and collectors be added or removed while another thread
     * iterates over them.
     */
    protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    protected final Collection<PacketCollector> collectors = new ConcurrentLinkedQueue<PacketCollector>();

    /**
     * Keyed by listener, so registering the same listener again replaces its filter rather than
     * adding a second entry.
     */
    protected final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
    protected final Map<PacketListener, ListenerWrapper> sendListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

    /**
     * Static, so these creation listeners are shared by every Connection instance.
     */
    protected final static Collection<ConnectionCreationListener> connectionEstablishedListeners = new CopyOnWriteArrayList<ConnectionCreationListener>();
    public Connection(ConnectionConfiguration config){
        this.config = config;
    }

    /**
     * Null and already-present listeners are ignored, so each listener is notified once per new
     * connection.
     */
    public static void addConnectionCreationListener(ConnectionCreationListener connectionCreationListener){
        if(connectionCreationListener!=null){ 
            if(!connectionEstablishedListeners.contains(connectionCreationListener)){
                connectionEstablishedListeners.add(connectionCreationListener);
            }
        }
    }

    /**
     * A failure in socket.connect, including the 10000 ms timeout, propagates as IOException. Any
     * failure after that is caught: both workers are shut down, the socket is closed and connected
     * stays false, and nothing is rethrown.
     */
    private void connectImpl() throws IOException{
        LogX.getInstance().d("Connection", "connectImpl");
        boolean instantiateInitializer = false;

        String host = config.getHost();
        int port = config.getPort();
        socket = new Socket();

        InetSocketAddress addr = new InetSocketAddress(host, port);

        socket.connect(addr, 10000);

        socketClosed = false;

        try {
            // A null reader or writer means this object has never connected, so creation listeners
            // are called. After a shutdown both are still set, so reconnection listeners are
            // called instead.
            if (packetReader == null || packetWriter == null) {
                instantiateInitializer = true;
            }
            // The writer must be built after the socket connects, because its constructor takes
            // the socket's output stream.
            packetWriter = new PacketWriter(this);
            packetWriter.startup();
            
            packetReader = new PacketReader(this);
            packetReader.startup();
            connected = true;
            
            packetWriter.startKeepAliveProcess();
            LogX.getInstance().d("Connection", "connected");
            if (instantiateInitializer) {               
                for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
                    listener.connectionCreated(this);
                }
            } else {
                for (ConnectionListener listener : getConnectionListeners()) {
                    listener.reconnectionSuccessful();
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            if (this.packetWriter != null) {
                this.packetWriter.shutdown();
            }
            if (this.packetReader != null) {
                this.packetReader.shutdown();
            }

            try {
                if (this.socket != null) {
                    this.socket.close();
                }             
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            
            connected = false;
        }
    }

    /**
     * Read-only view; callers can iterate it but must use add/removeConnectionCreationListener to
     * change it.
     */
    protected static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        return Collections.unmodifiableCollection(connectionEstablishedListeners);
        
    }

    public static void removeConnectionCreationListener(ConnectionCreationListener connectionCreationListener){
        connectionEstablishedListeners.remove(connectionCreationListener);
    }

    public void addConnectionListener(ConnectionListener connectionListener){
        if(connectionListener!=null){
            if(!connectionListeners.contains(connectionListener)){
                connectionListeners.add(connectionListener);
            }
        }
    }

    //添加数据接受监听
    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter){
        if(packetListener==null){
            throw new NullPointerException("Packet listener is null.");
        }
        // A null filter is allowed, and the wrapper then passes every packet to the listener.
        ListenerWrapper wrapper = new ListenerWrapper(packetListener,packetFilter);
        recvListeners.put(packetListener, wrapper);
    }

    //添加数据发送监听
    public void addPacketSendingListener(PacketListener packetListener, PacketFilter packetFilter){
        if(packetListener==null){
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener,packetFilter);
        sendListeners.put(packetListener, wrapper);
    }

    public void connect() throws IOException{
        LogX.getInstance().d("Connection", "connect");
        // Returns early only when connected and the socket was not closed; after shutdown
        // socketClosed is true, so a new socket is opened.
        if(connected&&!socketClosed){
            LogX.getInstance().d("Connection", "alreay connected");
            return;
        }
        connectImpl();
    }

    public PacketCollector createPacketCollector(PacketFilter packetFilter){
        PacketCollector collector = new PacketCollector(this,packetFilter);
        collectors.add(collector);
        return collector;
    }

    /**
     * The writer calls this right after a packet is queued, not after it reaches the socket.
     */
    public void firePacketSendingListeners(Packet packet){
        for (ListenerWrapper wrapper : sendListeners.values()) {
            wrapper.notifyListener(packet);
        }       
    }

    /**
     * Returns the live list, not a copy.
     */
    public Collection<ConnectionListener> getConnectionListeners(){
        return connectionListeners;
    }

    protected Collection<PacketCollector> getPacketCollectors(){
        return collectors;
    }

    public Map<PacketListener,ListenerWrapper> getPacketListeners(){
        return recvListeners;
    }

    public Map<PacketListener,ListenerWrapper> getPacketSendingListeners(){
        return sendListeners;
    }

    public boolean isAuthenticated(){
        return authenticated;
    }

    public boolean isConnected(){
        return connected;
    }

    public boolean isSocketClosed(){
        return socketClosed;
    }

    public void removeConnectionListener(ConnectionListener connectionListener){
        connectionListeners.remove(connectionListener);
    }

    protected void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    public void removePacketListener(PacketListener packetListener){
        recvListeners.remove(packetListener);
    }

    public void removePacketSendingListener(PacketListener packetListener){
        sendListeners.remove(packetListener);
    }

    /**
     * When not connected, or after shutdown, this only tries to reconnect and then returns. The
     * given packet is not queued, and connect errors are printed rather than thrown.
     */
    public void sendPacket(Packet packet){
        LogX.getInstance().d("Connection", "sendPacket");
        if(!connected||socketClosed){
            try {
                this.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        packetWriter.sendPacket(packet);
    }

    synchronized public void setAuthenticated(boolean val){
        authenticated = val;
    }

    /**
     * connected is cleared first so sendPacket stops handing packets to the writer. socketClosed
     * is set before the close so the writer's failed write counts as a shutdown, not a connection
     * error.
     */
    public void shutdown(){
        LogX.getInstance().d("Connection", "shutdown");
        connected = false;
        if (this.packetWriter != null) {
            this.packetWriter.shutdown();
        }
        if (this.packetReader != null) {
            this.packetReader.shutdown();
        }
      
        socketClosed = true;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        connected = false;
        authenticated = false;
    }

    /**
     * Pairs a listener with its filter; notifyListener calls processPacket only when the filter is
     * null or accepts the packet.
     */
    protected static class ListenerWrapper {

        private PacketListener packetListener;
        private PacketFilter packetFilter;

        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.packetListener = packetListener;
            this.packetFilter = packetFilter;
        }

        public void notifyListener(Packet packet){
            if(packetFilter==null||packetFilter.accept(packet)){
                packetListener.processPacket(packet);
            }
        }
    }
}
