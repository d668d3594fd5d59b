/*
 * Stand-in for smack's receipts extension (XEP-0184), which smack 3.2.1 does not have: a small
 * working replacement written from its callers.
 */
package org.jivesoftware.smackx.receipts;

/**
 * Told of each delivery receipt that arrives: the receipt's sender and receiver, the id of the
 * message it confirms and the receipt's own packet id.
 */
public interface ReceiptReceivedListener {
    void onReceiptReceived(String fromJid, String toJid, String receiptId, String receiptPacketId);
}
