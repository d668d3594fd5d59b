/*
 * Parses the reply to a group-join request. Smack calls parseIQ, which hands the stream to
 * BaseResultIQ along with the namespace string and the six names in CHILD_ELEMENTS. Callers then
 * pass that IQ to getGroupJoin. It re-reads getChildElementXML() with a fresh pull parser and
 * copies each leaf's text into a GroupJoin. One static instance is shared by all callers, and it
 * keeps no state between calls.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseIQ;
import com.gardavik.chat.iq.BaseResultIQ;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class JoinGroupIQProvider implements IQProvider{
	
	private static JoinGroupIQProvider instance = new JoinGroupIQProvider();
	
	public static JoinGroupIQProvider getInstance(){
		return instance;
	}
	
	/**
	 * Filled once in the static block below. The list is public and mutable, so any name added
	 * later is also handed to BaseResultIQ.
	 */
	public static final List<String> CHILD_ELEMENTS = new ArrayList<String>();
	static{
		CHILD_ELEMENTS.add("groupName");
		CHILD_ELEMENTS.add("username");
		CHILD_ELEMENTS.add("timestamp");
		CHILD_ELEMENTS.add("status");
		CHILD_ELEMENTS.add("reason");
		CHILD_ELEMENTS.add("userNick");
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		return new BaseResultIQ("vtcgroupchat:member:join", CHILD_ELEMENTS, parser);
	}
	
	/**
	 * Treats the XML as a flat stream: a start tag records its name, a text event records the
	 * value, and the next end tag stores the pair. For example, <groupName>g1</groupName> sets
	 * groupName to g1. If parsing fails, the error is printed and the partly filled GroupJoin is
	 * still returned.
	 */
	public GroupJoin getGroupJoin(BaseIQ iq){
		GroupJoin groupJoin = new GroupJoin();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(iq.getChildElementXML()));
			
			parser.getEventType();
			
			String key = null, field = null;
			
			boolean done = false;
			while (!done) {
				int next = parser.next();
				if(next == XmlPullParser.START_TAG ){
					key = parser.getName();
				}else if(next == XmlPullParser.TEXT ){
					field = parser.getText();
				}else if(next == XmlPullParser.END_TAG ){
					if(field != null){
						// A tag matches when it is a substring of the literal, and the branches
						// are checked in order, so the first literal that contains the tag wins. A
						// tag with no match is dropped.
						if("groupName".contains(key)){
							groupJoin.setGroupName(field);
						}else if("username".contains(key)){
							groupJoin.setUsername(field);
						}else if("timestamp".contains(key)){
							groupJoin.setTimestamp(field);
						}else if("status".contains(key)){
							groupJoin.setStatus(field);
						}else if("userNick".contains(key)){
							groupJoin.setUserNick(field);
						}else if("reason".contains(key)){
							groupJoin.setReason(field);
						}
						// Both are cleared so that an end tag with no text before it, such as
						// </query>, falls through to the stop check.
						field = null;
						key = null;
					}else if (parser.getName().equals("query")) {
						done = true;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return groupJoin;
	}
	
	public class GroupJoin{
		private String groupName;
		private String username;
		private String timestamp;
		private String status;
		private String reason;
		private String userNick;
		
		
		public String getGroupName() {
			return groupName;
		}
		public String getReason() {
			return reason;
		}
		public String getStatus() {
			return status;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public String getUserNick() {
			return userNick;
		}
		public String getUsername() {
			return username;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public void setUserNick(String userNick) {
			this.userNick = userNick;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		
	}

}
