/*
 * Parses replies in the member batch-add namespace into a BaseResultIQ through one shared
 * instance. CHILD_ELEMENTS starts empty and nothing here fills it, so while it stays empty the
 * parser is read up to the closing query tag and the query is kept without children.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class CreateGroupMembersIQProvider implements IQProvider {
  private static CreateGroupMembersIQProvider instance = new CreateGroupMembersIQProvider();
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  
  public static CreateGroupMembersIQProvider getInstance() {
    return instance;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.MEMBER_BATCHADD, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
