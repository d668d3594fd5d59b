/*
 * Handles friend-add IQs in the vtcroster:add namespace. parseIQ turns the incoming query into a
 * BaseResultIQ that keeps only the names in CHILD_ELEMENTS. getAddFirend then reads that kept XML
 * back into a plain AddFirendRequest holder. One shared instance is exposed through getInstance.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseIQ;
import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * <iq id="..." to="..." type="set">
 * <query xmlns="vtcroster:add">
 * <jid>...</jid>
 * <group>我的好友</group>
 * <nick>...</nick>
 * <comment>请加我为好友</comment>
 * </query>
 * </iq>
 */
public class AddFirendIQProvider implements IQProvider {
  private static AddFirendIQProvider instance = new AddFirendIQProvider();
  /**
   * These are the element names parseIQ keeps. getAddFirend can only see fields whose names are
   * listed here, so a new request field needs an entry both here and in getAddFirend.
   */
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  /**
   * This is an inner, non-static holder, so it is created through a provider instance. headIcon is
   * filled from the fromHeadIcon element.
   */
  public class AddFirendRequest {
    public String group;
    public String nick;
    public String comment;
    public String from;
    public String jid;
    public String headIcon;
    public String status;
    public String timestamp;
  }
  
  static {
    CHILD_ELEMENTS.add("jid");
    CHILD_ELEMENTS.add("group");
    CHILD_ELEMENTS.add("nick");
    CHILD_ELEMENTS.add("comment");
    CHILD_ELEMENTS.add("timestamp");
    CHILD_ELEMENTS.add("from");
    CHILD_ELEMENTS.add("status");
    CHILD_ELEMENTS.add("fromHeadIcon");
  }
  
  public static AddFirendIQProvider getInstance() {
    return instance;
  }
  
  public AddFirendRequest getAddFirend(BaseIQ result) {
    AddFirendRequest addFirendRequest = new AddFirendRequest();
    try {
      // Only the query element is reparsed, not the whole IQ, so the loop ends at the closing
      // query tag. An IQ with no child element gives a null string here, so the reader cannot be
      // built and the exception is printed with every field left null, including timestamp.
      String xmlResult = result.getChildElementXML();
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
          // An end tag with pending text assigns that text to the field matching the last start
          // tag and then clears both. An end tag with no pending text is only checked for the end
          // of the query.
          if (text != null) {
            if ("jid".contains(name)) {
              addFirendRequest.jid = text;
            } else if ("group".contains(name)) {
              addFirendRequest.group = text;
            } else if ("nick".contains(name)) {
              addFirendRequest.nick = text;
            } else if ("comment".contains(name)) {
              addFirendRequest.comment = text;
            } else if ("timestamp".contains(name)) {
              addFirendRequest.timestamp = text;
            } else if ("from".contains(name)) {
              addFirendRequest.from = text;
            } else if ("fromHeadIcon".contains(name)) {
              addFirendRequest.headIcon = text;
            } else if ("status".contains(name)) {
              addFirendRequest.status = text;
            }
            name = null;
            text = null;
          } else {
            if (xmlParser.getName().equals("query")) {
              done = true;
            }
          }
        }
      }
      // A request that arrives without a timestamp gets the current time as a decimal string of
      // milliseconds.
      if (addFirendRequest.timestamp == null) {
        addFirendRequest.timestamp = "" + System.currentTimeMillis();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return addFirendRequest;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    // The returned IQ keeps every listed element found in the query; getAddFirend is the step that
    // turns them into fields.
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.ROSTER_ADD, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
