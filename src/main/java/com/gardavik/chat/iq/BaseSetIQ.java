/*
 * Builds a set-type IQ whose query, in the given namespace, has one child element per map entry,
 * named by the key, with the value's toString as its text.
 */
package com.gardavik.chat.iq;

import java.util.Iterator;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class BaseSetIQ extends BaseIQ {
  public BaseSetIQ(String queryName, Map<String, Object> map) {
    this.setType(Type.SET);
    Element query = DocumentHelper.createElement(QName.get("query", queryName));
    Element element = genElement(query, map);
    setChildElement(element);
  }
  
  @SuppressWarnings("rawtypes")
  public Element genElement(Element element, Map<String, Object> map) {
    // A null map leaves the query empty; {groupId=5} gives a single groupId child with text 5.
    if (map != null) {
      Object value;
      for (Iterator keys = map.keySet().iterator(); keys.hasNext();) {
        String key = (String) keys.next();
        value = map.get(key);
        Element child = DocumentHelper.createElement(key);
        child.setText(value.toString());
        element.add(child);
      }
    } else {
      return element;
    }
    return element;
  }
}
