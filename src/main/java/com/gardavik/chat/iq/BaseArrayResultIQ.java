/*
 * Parses a result query whose content is a list of repeated elements into a dom4j tree. For each
 * array item name, it reads pull-parser events and starts a new element at each opening item tag.
 * It then attaches the configured child elements with their text and adds the finished item to the
 * query when the item closes. Reading for a name stops at the closing query tag.
 */
package com.gardavik.chat.iq;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.xmlpull.v1.XmlPullParser;

public class BaseArrayResultIQ extends BaseIQ {
  
  public BaseArrayResultIQ(String queryName, Map<String, List<String>> arrayChilds,
      XmlPullParser parser) {
    try {
      // The query element takes the namespace queryName and is installed before parsing, so
      // getChildElementXML serializes whatever gets added to it.
      Element query = DocumentHelper.createElement(QName.get("query", queryName));
      this.setChildElement(query);
      int eventType = parser.getEventType();
      boolean done = false;
      Element set = null;
      String name = null;
      String text = null;
      for (String arrayItemName : arrayChilds.keySet()) {
        done = false;
        while (!done) {
          List<String> children = arrayChilds.get(arrayItemName);
          eventType = parser.next();
          if (eventType == XmlPullParser.START_TAG) {
            name = parser.getName();
            if (name.equals(arrayItemName)) {
              set = DocumentHelper.createElement(arrayItemName);
            }
          } else if (eventType == XmlPullParser.TEXT) {
            text = parser.getText();
          } else if (eventType == XmlPullParser.END_TAG) {
            // name holds the last start tag and text the last text seen. A child is attached only
            // when that start tag is one of this item's children, and both are then cleared. For
            // example, <row><id>7</id></row> with children [id] gives a row holding id with text
            // 7.
            if (children.contains(name)) {
              Element child = DocumentHelper.createElement(name);
              if (text != null) {
                child.setText(text);
              }
              set.add(child);
              text = null;
              name = null;
            }
            if (parser.getName().equals(arrayItemName)) {
              // The item is added to the query on its own end tag, after all of its children.
              query.add(set);
            } else if (parser.getName().equals("query")) {
              done = true;
            }
          }
        }
      }
      
    } catch (Exception e) {
      // Parse errors are passed on to the caller.
      throw new IllegalStateException(e);
    }
  }
}
