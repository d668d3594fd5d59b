/*
 * Reads a result query from the pull parser into a dom4j query element in the given namespace. It
 * keeps only the elements whose names are in childNames, each with its text, and stops at the
 * closing query tag.
 */
package com.gardavik.chat.iq;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.xmlpull.v1.XmlPullParser;

public class BaseResultIQ extends BaseIQ {
  
  public BaseResultIQ(String queryName, List<String> childNames, XmlPullParser parser) {
    try {
      Element query = DocumentHelper.createElement(QName.get("query", queryName));
      this.setChildElement(query);
      int eventType = parser.getEventType();
      boolean done = false;
      String name = null;
      String text = null;
      while (!done) {
        eventType = parser.next();
        if (eventType == XmlPullParser.START_TAG) {
          name = parser.getName();
        } else if (eventType == XmlPullParser.TEXT) {
          text = parser.getText();
        } else if (eventType == XmlPullParser.END_TAG) {
          // Each child is built from the last start tag and the last text seen. For example,
          // <query><groupId>42</groupId></query> with [groupId] yields one groupId child with text
          // 42. At </query>, name has already been cleared, so nothing more is added. With an
          // empty list, no child is ever added.
          if (childNames.contains(name)) {
            Element child = DocumentHelper.createElement(name);
            if (text != null) {
              child.setText(text);
            }
            query.add(child);
            text = null;
            name = null;
          }
          if (parser.getName().equals("query")) {
            done = true;
          }
        }
      }
    } catch (Exception e) {
      // Parse errors are passed on to the caller, so a partial query is never returned.
      throw new IllegalStateException("Failed to parse result query", e);
    }
  }
}
