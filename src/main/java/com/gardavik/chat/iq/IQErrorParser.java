/*
 * Extracts the content of a text element from a serialized IQ, which is how the error description
 * in a reply is read. The result is a fresh IQErrorParser whose text field carries that content.
 */
package com.gardavik.chat.iq;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * 返回对象包括参数：
 * text IQ返回值中的text，如果为null，则认为是success
 */
public class IQErrorParser {
  public String text;
  
  /**
   * Ignores the instance it is called on and returns a new one. The whole stanza is serialized
   * with toXML, so elements outside the query, such as an error block, are scanned too.
   */
  public IQErrorParser getVtcIQErrorParser(BaseIQ reseult) {
    IQErrorParser iQErrorParser = new IQErrorParser();
    try {
      String xmlResult = reseult.toXML();
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser xmlParser = factory.newPullParser();
      xmlParser.setInput(new StringReader(xmlResult));
      boolean done = false;
      int eventType = xmlParser.getEventType();
      String name = null;
      String text = null;
      while (!done) {
        eventType = xmlParser.next();
        if (eventType == XmlPullParser.START_TAG) {
          name = xmlParser.getName();
        } else if (eventType == XmlPullParser.TEXT) {
          text = xmlParser.getText();
        } else if (eventType == XmlPullParser.END_TAG) {
          // On an end tag, text is non-null only if a text event came since the last reset, and it
          // is kept only when the last start tag was text. Parse failures are printed, and the
          // result is returned with whatever had been found.
          if (text != null) {
            if ("text".equals(name)) {
              iQErrorParser.text = text;
            }
            name = null;
            text = null;
          } else {
            if (xmlParser.getName().equals("iq")) {
              done = true;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return iQErrorParser;
  }
}
