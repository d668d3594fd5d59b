/*
 * Handles replies to group creation. parseIQ keeps the groupId element of a vtcgroupchat:group:add
 * query in a BaseResultIQ. getGroupId reads that id back out of the serialized IQ, and getError
 * reads the error description from an error reply in the same way. Both readers use the same
 * pull-parser loop and print and swallow parse failures.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseIQ;
import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;
import com.gardavik.chat.iq.IQErrorParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * <iq type='result' to='...' id='...'>
 * <query xmlns='vtcgroupchat:group:add'>
 * <groupId>...</groupId>
 * </query>
 * </iq>
 */

public class CreateGroupIQProvider implements IQProvider {
  private static CreateGroupIQProvider instance = new CreateGroupIQProvider();
  /**
   * Only groupId survives parseIQ, so it is the only query content that getGroupId can find.
   */
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  
  static {
    CHILD_ELEMENTS.add("groupId");
  }
  
  public static CreateGroupIQProvider getInstance() {
    return instance;
  }
  
  /*
   * 出现错误时候的返回值
   * <iq xmlns='jabber:client' type='error' id='...' to='...'>
   * <error type='modify' code='401'>
   * ...
   * <text xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'>user is denied by acl to create group</text>
   * </error>
   * </iq>
   */
  public IQErrorParser getError(BaseIQ iQ) {
    IQErrorParser iQErrorParser = new IQErrorParser();
    try {
      // The whole stanza is serialized, not only the query, because the text element sits in the
      // error block outside it. The result's text is the content of the last text element that had
      // text, or null.
      String xmlResult = iQ.toXML();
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
          // Pending text goes to the matching field and is then cleared. The scan stops at </iq>
          // only when no text is pending.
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
  
  /*
   * 成功创建组时候返回的groupId
   */
  public String getGroupId(BaseIQ iQ) {
    // Stays null when no groupId element with text is found or when parsing fails.
    String groupId = null;
    try {
      String xmlResult = iQ.toXML();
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
          // For example, <groupId>g1</groupId>: the start tag sets name, the text event sets g1,
          // and the end tag copies g1 into groupId.
          if (text != null) {
            if ("groupId".equals(name)) {
              groupId = text;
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
    return groupId;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    // The IQ built here is the BaseIQ form whose serialization getGroupId and getError reparse.
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.GROUP_ADD, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
