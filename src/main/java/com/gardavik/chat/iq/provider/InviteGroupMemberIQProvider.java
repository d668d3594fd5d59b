/*
 * Parses replies in the member-invite namespace into a BaseResultIQ through one shared instance.
 * CHILD_ELEMENTS starts empty and this class never fills it, so while it stays empty the parser
 * runs to the closing query tag and the query is kept without children.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class InviteGroupMemberIQProvider implements IQProvider {
  private static InviteGroupMemberIQProvider instance = new InviteGroupMemberIQProvider();
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  
  public static InviteGroupMemberIQProvider getInstance() {
    return instance;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.MEMBER_INVITE, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
