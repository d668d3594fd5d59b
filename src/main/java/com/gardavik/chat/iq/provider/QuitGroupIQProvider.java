/*
 * Parses the reply to a group-quit request. It builds a BaseResultIQ under the quit namespace, and
 * getInstance returns one shared provider.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class QuitGroupIQProvider implements IQProvider{

	private static QuitGroupIQProvider instance = new QuitGroupIQProvider();
	
	public static QuitGroupIQProvider getInstance(){
		return instance;
	}
	
	/**
	 * Nothing is ever added to this list in this class, so parseIQ always passes an empty one.
	 */
	public static final List<String> CHILD_ELEMENTS = new ArrayList<String>();
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		return new BaseResultIQ("vtcgroupchat:member:quit", CHILD_ELEMENTS, parser);
	}
	
}
