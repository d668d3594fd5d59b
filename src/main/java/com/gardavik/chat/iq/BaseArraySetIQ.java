/*
 * Builds a set-type IQ whose query, in the given namespace, holds one item element per map in the
 * list. Each item has one child per map entry, named by the key, with the value's toString as its
 * text.
 */
package com.gardavik.chat.iq;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class BaseArraySetIQ extends BaseIQ {
  public BaseArraySetIQ(String queryName, List<Map<String, Object>> items) {
    this.setType(Type.SET);
    Element query = DocumentHelper.createElement(QName.get("query", queryName));
    Element element = genElement(query, items);
    setChildElement(element);
  }
  
  @SuppressWarnings("rawtypes")
  public Element genElement(Element element, List<Map<String, Object>> items) {
    // A null list leaves the query empty. For example, [{name=a}, {name=b}] gives two items, each
    // with a single name child holding a and b in turn. Child order follows each map's key
    // iteration order.
    if (items != null) {
      int size = items.size();
      for (int i = 0; i < size; i++) {
        Element item = DocumentHelper.createElement("item");
        Map<String, Object> dd = items.get(i);
        Object value;
        for (Iterator keys = dd.keySet().iterator(); keys.hasNext();) {
          String key = (String) keys.next();
          value = dd.get(key);
          Element child = DocumentHelper.createElement(key);
          child.setText(value.toString());
          item.add(child);
        }
        element.add(item);
      }
    } else {
      return element;
    }
    return element;
  }
}
