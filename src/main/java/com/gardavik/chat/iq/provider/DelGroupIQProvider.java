/*
 * Parses replies in the group-delete namespace into a BaseResultIQ through one shared instance.
 * CHILD_ELEMENTS starts empty and is not filled here, so while it is empty the events up to
 * </query> are consumed and the resulting query has no children.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;
import com.gardavik.chat.iq.IQConsts;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelGroupIQProvider implements IQProvider {
  private static DelGroupIQProvider instance = new DelGroupIQProvider();
  public final static List<String> CHILD_ELEMENTS = new ArrayList<String>();
  
  public static DelGroupIQProvider getInstance() {
    return instance;
  }
  
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception {
    BaseResultIQ mIQ = new BaseResultIQ(IQConsts.GROUP_DELETE, CHILD_ELEMENTS, parser);
    return mIQ;
  }
}
