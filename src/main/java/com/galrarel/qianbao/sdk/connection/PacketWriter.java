/*
 * Runs a daemon thread that drains a bounded queue of outgoing packets and writes each packet's
 * bytes to the connection's socket, updating lastActive after each write. sendPacket enqueues a
 * packet, wakes the thread through the queue monitor and fires the connection's sending listeners.
 * The done flag is shared by caller threads, the writer thread and the keep-alive task; once it is
 * set, sends are dropped and the writer loop ends and closes the stream. A write failure that did
 * not come from a deliberate close shuts the connection down and reports connectionClosedOnError
 * to each listener.
 */
package com.galrarel.qianbao.sdk.connection;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galrarel.qianbao.sdk.filter.PacketTagFilter;
import com.galrarel.qianbao.sdk.logic.chat.Packet;
import com.galrarel.qianbao.sdk.logic.chat.Ping;
import com.galrarel.qianbao.sdk.utils.LogX;
import com.galrarel.qianbao.sdk.utils.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class PacketWriter {

    private Thread writerThread;
    private Thread keepAliveThread;
    private Connection connection;
    private DataOutputStream writer = null;
    private boolean done;
    /**
     * Time of the last completed write, in milliseconds; the keep-alive task compares it with its
     * delay.
     */
    private long lastActive = System.currentTimeMillis();
    public final int keepAliveInterval = 1000*10;
    private final BlockingQueue<Packet> queue;
    public PacketWriter(Connection connection){
        // Capacity 500 with fair ordering; the put in sendPacket blocks while the queue is full.
        this.queue = new ArrayBlockingQueue<Packet>(500, true);
        this.connection = connection;
        init();
    }


    /**
     * Returns a packet, or null only once done is set. Rechecking done and isEmpty under the queue
     * lock stops it from waiting after shutdown or a send has already called notifyAll.
     */
    private Packet nextPacket() {
        Packet packet = null;
        // Wait until there's a packet or we're done.
        while (!done && (packet = queue.poll()) == null) {
            try {
                synchronized (queue) {
                    if (!done && queue.isEmpty()) {
                        queue.wait();
                    }
                }
            }
            catch (InterruptedException ie) {
                // Do nothing
            }
        }
        return packet;
    }

    protected void init() {

        try {
            // The socket must already be connected. If getting the stream fails, the error is
            // printed and writer stays null.
            this.writer =  new DataOutputStream(connection.socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.done = false;

        writerThread = new Thread() {
            @Override
            public void run() {
                writePackets(this);
            }
        };
        writerThread.setName("IM Packet Writer");
        // Daemon, so this thread does not keep the JVM alive.
        writerThread.setDaemon(true);
    }

    /**
     * Sets done before calling connection.shutdown, so the writer loop stops and later sends are
     * ignored.
     */
    void notifyConnectionError(Exception e) {
        done = true;
        connection.shutdown();
        // Notify connection listeners of the error.
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            listener.connectionClosedOnError(e);
        }
    }

    public void sendPacket(Packet packet){
        // Once done is set, packets are dropped without notice.
        if (!done) {
            try {
                queue.put(packet);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }

            synchronized (queue) {
                queue.notifyAll();
            }
            // Sending listeners fire once the packet is queued, before it is written.
            connection.firePacketSendingListeners(packet);
        }
    }


    /**
     * Only sets done and wakes a waiting writer thread; the writer thread closes the stream when
     * its loop exits.
     */
    public void shutdown(){
        this.done = true;
        try {
            synchronized (queue) {
                queue.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    void startKeepAliveProcess() {
    }

    public void startup(){
        writerThread.start();
    }

    public void writePackets(Thread thisThread){
        // Also ends if writerThread has been replaced, so an outdated thread stops.
        while(!done&&(thisThread==writerThread)){
            try {
                final Packet packet = nextPacket();
                byte[] content = packet.toByteArray();
                LogX.getInstance().d("PacketWriter", Utils.bytesToHexString(content));
                LogX.getInstance().d("PacketWriter", "bodyLen " + Utils.bytesToHexString(packet.getBodyLen()));
                LogX.getInstance().d("PacketWriter", "messageType " + Utils.bytesToHexString(new byte[]{packet.getMessageType()}));
                LogX.getInstance().d("PacketWriter", "messageFormat " + Utils.bytesToHexString(new byte[]{packet.getMessageFormat()}));
                LogX.getInstance().d("PacketWriter", "body " + (packet.getData() instanceof JSONObject? NBSJSONObjectInstrumentation.toString(packet.getData()) : packet.getData().toString()));
                writer.write(content);
                writer.flush();
                lastActive = System.currentTimeMillis();
                LogX.getInstance().d("PacketWriter", "write finish");
            } catch (Exception e) {

                // Errors are reported only when done is not yet set and Connection.shutdown has
                // not closed the socket, so a deliberate shutdown produces no
                // connectionClosedOnError.
                if(!done&&!connection.isSocketClosed()){
                    done = true;                                 
                    e.printStackTrace();
                    notifyConnectionError(e);
                }
            }
        }
        
        try {
            if(writer !=null){
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pings only when at least delay ms have passed since lastActive, then waits 10000 ms for a
     * reply matched by a Ping tag filter. A reply resets the miss count. On the third miss in a
     * row the count resets to 0 and an exception reports a connection error through the reader. So
     * three unanswered 10 s waits end the connection.
     */
    private class KeepAliveTask implements Runnable {

        private int delay;
        
        private int tmCnt = 0;
        private final static int KEEP_MAX_RETRIES = 3;
        
        private Thread thread;

        public KeepAliveTask(int delay) {
            this.delay = delay;
        }

        protected void setThread(Thread thread) {
            this.thread = thread;
        }

        public void run() {
            try {
                // Waits 30000 ms before the first idle check.
                Thread.sleep(1000*30);
            } catch (InterruptedException ie) {
                // Do nothing
            }
            // Stops once done is set or another thread has become keepAliveThread.
            while (!done && keepAliveThread == thread) {

                if((System.currentTimeMillis()-lastActive) >= delay){
                    try{
                        //chat package: ping/pong 
                        Packet pingPack = new Ping();    
                        PacketCollector collector = connection.createPacketCollector(new PacketTagFilter("Ping"));//等待返回
                        sendPacket(pingPack);
                        Packet recvPack = collector.nextResult(10 * 1000);//10秒钟      
                        collector.cancel();                        
                        if(recvPack == null){
                            tmCnt++;
                            LogX.getInstance().d("PacketWriter:KeepAliveTask", "tmCnt:" + tmCnt);
                            if(tmCnt == KEEP_MAX_RETRIES){
                                tmCnt = 0;
                                throw new Exception(new String("max alive retries"));
                            } 
                        }else 
                            tmCnt = 0;
                    }catch(Exception e){
                        LogX.getInstance().d("PacketWriter:KeepAliveTask", "keepalive exception");
                        // done is set before notifying, so the writer loop stops and its catch
                        // block does not report a second error.
                        if(!done){
                            done = true;
                            connection.packetReader.notifyConnectionError(e);
                        }
                    }

                }


                try {
                    // After a miss the loop does not sleep for delay before checking again.
                    if(tmCnt == 0)
                        Thread.sleep(delay);
                }
                catch (InterruptedException ie) {
                    // Do nothing
                }
            }
        }
    }
}
