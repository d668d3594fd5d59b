/*
 * Parses urn:xmpp:ping query replies into a BaseArrayResultIQ through one shared instance.
 * ARRAY_CHILDS starts empty and nothing here fills it, so while it is empty no parser events are
 * read and the result holds an empty query element.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseArrayResultIQ;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class IQReplyProvider implements IQProvider {
  private static IQReplyProvider instance = new IQReplyProvider();
  public final static Map<String, List<String>> ARRAY_CHILDS = new HashMap<String, List<String>>();
  
  public static IQReplyProvider getInstance() {
    return instance;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    BaseArrayResultIQ mIQ = new BaseArrayResultIQ("urn:xmpp:ping", ARRAY_CHILDS, parser);
    return mIQ;
  }
}
