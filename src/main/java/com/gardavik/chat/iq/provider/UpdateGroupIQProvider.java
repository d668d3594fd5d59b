/*
 * Registers the parser for the group-update reply. parseIQ builds a BaseResultIQ under the
 * group-update namespace and passes CHILD_ELEMENTS, which this class never fills, so the list is
 * always empty.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class UpdateGroupIQProvider implements IQProvider{

	private static UpdateGroupIQProvider instance = new UpdateGroupIQProvider();
	
	public static UpdateGroupIQProvider getInstance(){
		return instance;
	}
	
	public static final List<String> CHILD_ELEMENTS = new ArrayList<String>();
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		return new BaseResultIQ("vtcgroupchat:group:update", CHILD_ELEMENTS, parser);
	}
	
}
