/*
 * Stand-in for smack's receipts extension (XEP-0184), which smack 3.2.1 does not have: a small
 * working replacement written from its callers.
 */
package org.jivesoftware.smackx.receipts;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * One per connection. Reports arriving receipts to its listeners and, once auto receipts are
 * enabled, answers each incoming message that asks for a receipt.
 */
public class DeliveryReceiptManager implements PacketListener {
    private static final Map<Connection, DeliveryReceiptManager> instances =
            new WeakHashMap<Connection, DeliveryReceiptManager>();

    private final Connection connection;
    private final Set<ReceiptReceivedListener> listeners = new CopyOnWriteArraySet<ReceiptReceivedListener>();
    private volatile boolean autoReceipts = false;

    private DeliveryReceiptManager(Connection connection) {
        this.connection = connection;
        ProviderManager pm = ProviderManager.getInstance();
        pm.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        pm.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE,
                new DeliveryReceiptRequest.Provider());
        connection.addPacketListener(this, new PacketTypeFilter(Message.class));
    }

    public static synchronized DeliveryReceiptManager getInstanceFor(Connection connection) {
        DeliveryReceiptManager manager = instances.get(connection);
        if (manager == null) {
            manager = new DeliveryReceiptManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    public void enableAutoReceipts() {
        autoReceipts = true;
    }

    public void addReceiptReceivedListener(ReceiptReceivedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void processPacket(Packet packet) {
        DeliveryReceipt receipt = (DeliveryReceipt) packet.getExtension(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
        if (receipt != null) {
            for (ReceiptReceivedListener listener : listeners) {
                listener.onReceiptReceived(packet.getFrom(), packet.getTo(), receipt.getId(), packet.getPacketID());
            }
        }
        if (autoReceipts && packet.getFrom() != null
                && packet.getExtension(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE) != null) {
            Message ack = new Message(packet.getFrom(), Message.Type.normal);
            ack.addExtension(new DeliveryReceipt(packet.getPacketID()));
            connection.sendPacket(ack);
        }
    }
}
