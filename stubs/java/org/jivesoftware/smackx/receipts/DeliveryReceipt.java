/*
 * Stand-in for smack's receipts extension (XEP-0184), which smack 3.2.1 does not have: a small
 * working replacement written from its callers.
 */
package org.jivesoftware.smackx.receipts;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;

/**
 * The receipt a receiver sends back: {@code <received xmlns='urn:xmpp:receipts' id='...'/>}, id
 * being the confirmed message's packet id.
 */
public class DeliveryReceipt implements PacketExtension {
    public static final String NAMESPACE = "urn:xmpp:receipts";
    public static final String ELEMENT = "received";

    private final String id;

    public DeliveryReceipt(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' id='" + id + "'/>";
    }

    public static class Provider extends EmbeddedExtensionProvider {
        @Override
        protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                Map<String, String> attributeMap, List<? extends PacketExtension> content) {
            return new DeliveryReceipt(attributeMap.get("id"));
        }
    }
}
