/*
 * Represents a packet extension that carries one timestamp string as the ts attribute of a vtcts
 * element in the vtc:ts namespace. Its nested Provider rebuilds the extension from incoming XML.
 */
package com.gardavik.chat;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;

public class SystemTimeExtension implements PacketExtension {
  public static final String NAMESPACE = "vtc:ts";
  public static final String ELEMENT = "vtcts";
  
  private String ts;
  
  public SystemTimeExtension(String ts) {
    this.ts = ts;
  }
  
  @Override
  public String getNamespace() {
    return NAMESPACE;
  }
  
  @Override
  public String getElementName() {
    return ELEMENT;
  }
  
  public String getTs() {
    return this.ts;
  }
  
  @Override
  public String toXML() {
    // The XML is assembled by hand to match ELEMENT and NAMESPACE; a null ts is written out as
    // ts='null'.
    return "<vtcts" + " xmlns='vtc:ts' ts='" + this.ts + "'/>";
  }
  
  public static class Provider extends EmbeddedExtensionProvider {
    @Override
    protected PacketExtension createReturnExtension(String currentElement, String currentNamespace,
        Map<String, String> attributeMap, List<? extends PacketExtension> content) {
      // The ts attribute becomes the timestamp; when the attribute is absent, the map lookup gives
      // null.
      return new SystemTimeExtension(attributeMap.get("ts"));
    }
  }
}
