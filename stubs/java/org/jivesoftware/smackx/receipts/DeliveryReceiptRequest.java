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
 * Asks the receiver of a message for a receipt: {@code <request xmlns='urn:xmpp:receipts'/>}.
 */
public class DeliveryReceiptRequest implements PacketExtension {
    public static final String ELEMENT = "request";

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return DeliveryReceipt.NAMESPACE;
    }

    @Override
    public String toXML() {
        return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
    }

    public static class Provider extends EmbeddedExtensionProvider {
        @Override
        protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
                Map<String, String> attributeMap, List<? extends PacketExtension> content) {
            return new DeliveryReceiptRequest();
        }
    }
}
