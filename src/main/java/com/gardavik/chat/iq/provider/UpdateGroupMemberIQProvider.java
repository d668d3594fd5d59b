/*
 * Parses the reply to a member-update request by building a BaseResultIQ with the member-update
 * namespace. getInstance returns the single shared provider.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseResultIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class UpdateGroupMemberIQProvider implements IQProvider{

	private static UpdateGroupMemberIQProvider instance = new UpdateGroupMemberIQProvider();
	
	public static UpdateGroupMemberIQProvider getInstance(){
		return instance;
	}
	
	/**
	 * Nothing is added here, so parseIQ hands BaseResultIQ an empty list of child names.
	 */
	public static final List<String> CHILD_ELEMENTS = new ArrayList<String>();
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		return new BaseResultIQ("vtcgroupchat:member:update", CHILD_ELEMENTS, parser);
	}
	
}
