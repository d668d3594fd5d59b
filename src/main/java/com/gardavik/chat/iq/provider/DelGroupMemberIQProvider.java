/*
 * Parses replies in the member-delete namespace into a BaseResultIQ via a shared instance. Because
 * CHILD_ELEMENTS starts empty and nothing here adds to it, the query is read to its closing tag
 * but no child elements are kept.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelGroupMemberIQProvider implements IQProvider {
  private static DelGroupMemberIQProvider instance = new DelGroupMemberIQProvider();
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  
  public static DelGroupMemberIQProvider getInstance() {
    return instance;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.MEMBER_DELETE, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
