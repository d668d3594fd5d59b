/*
 * Extends Smack's IQ with a dom4j element as its child payload. getChildElementXML serializes that
 * element, so subclasses only need to build or fill the tree; an unset element yields null.
 */
package com.gardavik.chat.iq;

import org.dom4j.Element;
import org.jivesoftware.smack.packet.IQ;

/*
 * 封装基本的IQ类，基于Smack包含的IQ类，增加了返回值为字符串格式XML的ChildElement
 */
public class BaseIQ extends IQ {
  private Element childElement;
  
  public Element getChildElement() {
    return childElement;
  }
  
  /*
   * IQ的返回值
   * @see org.jivesoftware.smack.packet.IQ#getChildElementXML()
   */
  @Override
  public String getChildElementXML() {
    return getChildElement() != null ? getChildElement().asXML() : null;
  }
  
  public void setChildElement(Element childElement) {
    this.childElement = childElement;
  }
  
}
