/*
 * Turns the reply to a group search into a list of groups. parseIQ gives BaseArrayResultIQ the
 * namespace and ARRAY_CHILDS, which maps the repeated element item to its eleven child names.
 * getGroups later re-reads that IQ's getChildElementXML() with a new pull parser and builds one
 * Group per item element. The shared static instance carries no state between calls.
 */
package com.gardavik.chat.iq.provider;

import com.gardavik.chat.iq.BaseArrayResultIQ;
import com.gardavik.chat.iq.BaseIQ;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchGroupIQProvider implements IQProvider{

	private static SearchGroupIQProvider instance = new SearchGroupIQProvider();
	
	public static SearchGroupIQProvider getInstance(){
		return instance;
	}
	
	/**
	 * Keyed by the name of the repeating element. Only item is registered, in the static block
	 * below.
	 */
	public static final Map<String, List<String>> ARRAY_CHILDS = new HashMap<String, List<String>>();
	static{
		List<String> childs = new ArrayList<String>();
		childs.add("groupId");
		childs.add("groupName");
		childs.add("groupType");
		childs.add("groupMaxNumber");
		childs.add("groupCurNumber");
		childs.add("groupIntro");
		childs.add("groupOwner");
		childs.add("groupAvatar");
		childs.add("callerAdminFlag");
		childs.add("myGroupNick");
		childs.add("myGroupSwitch");
		ARRAY_CHILDS.put("item", childs);
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		return new BaseArrayResultIQ("vtcgroupchat:group:search", ARRAY_CHILDS, parser);
	}
	
	
	/**
	 * Works as a small state machine over pull events. A start tag records the name and opens a
	 * new Group at item, a text event records the value, and an end tag assigns the pending value
	 * to the current Group. The Group is appended on </item>, and the loop stops on </query>. For
	 * example, <item><groupId>7</groupId><groupName>a</groupName></item> yields one Group with
	 * groupId 7 and groupName a. Any exception is printed, and the groups collected so far are
	 * returned.
	 */
	public List<Group> getGroups(BaseIQ iq){
		List<Group> list = new ArrayList<Group>();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(iq.getChildElementXML()));
			
			parser.getEventType();
			
			Group item = null;
			String key = null, field = null;
			
			boolean done = false;
			while (!done) {
				int next = parser.next();
				if(next == XmlPullParser.START_TAG ){
					key = parser.getName();
					// Each item gets a new object, so values from one result never carry over into
					// the next.
					if(key.equals("item")){
						item = new Group();
					}
				}else if(next == XmlPullParser.TEXT ){
					field = parser.getText();
				}else if(next == XmlPullParser.END_TAG ){
					// Text is assigned only while a tag name is pending. Both are reset after use,
					// so the following end tag of item or query carries no value.
					if(field != null){
						// Each literal is tested in turn for containing the tag name, and the
						// first match wins. Unknown tags are ignored.
						if("groupId".contains(key)){
							item.setGroupId(field);
						}else if("groupName".contains(key)){
							item.setGroupName(field);
						}else if("groupType".contains(key)){
							item.setGroupType(field);
						}else if("groupAvatar".contains(key)){
							item.setGroupAvatar(field);
						}else if("groupMaxNumber".contains(key)){
							item.setGroupMaxNumber(field);
						}else if("groupOwner".contains(key)){
							item.setGroupOwner(field);
						}else if("callerAdminFlag".contains(key)){
							item.setCallerAdminFlag(field);
						}else if("groupIntro".contains(key)){
							item.setGroupIntro(field);
						}else if("groupCurNumber".contains(key)){
							item.setGroupCurNumber(field);
						}else if("myGroupNick".contains(key)){
							item.setMyGroupNick(field);
						}else if("myGroupSwitch".contains(key)){
							item.setMyGroupSwitch(field);
						}
						field = null;
						key = null;
					}
					
					// This runs on every end tag, after any field has been stored, so an item's
					// last field is set before the item is added to the list.
					if (parser.getName().equals("item")) {
						list.add(item);
					}else if (parser.getName().equals("query")) {
						done = true;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Each search field is held as the raw text from the XML, and no number or flag is converted.
	 */
	public class Group{
		private String groupId;
		private String groupName;
		private String groupType;
		
		private String groupMaxNumber;
		private String groupCurNumber;
		private String groupIntro;
		private String groupOwner;
		private String groupAvatar;
		private String callerAdminFlag;
		private String myGroupNick;
		private String myGroupSwitch;
		
		public String getCallerAdminFlag() {
			return callerAdminFlag;
		}
		
		public String getGroupAvatar() {
			return groupAvatar;
		}
		
		public String getGroupCurNumber() {
			return groupCurNumber;
		}
		
		public String getGroupId() {
			return groupId;
		}
		
		public String getGroupIntro() {
			return groupIntro;
		}
		
		public String getGroupMaxNumber() {
			return groupMaxNumber;
		}
		
		public String getGroupName() {
			return groupName;
		}
		
		public String getGroupOwner() {
			return groupOwner;
		}
		
		public String getGroupType() {
			return groupType;
		}
		
		public String getMyGroupNick() {
			return myGroupNick;
		}
		
		public String getMyGroupSwitch() {
			return myGroupSwitch;
		}

		public void setCallerAdminFlag(String callerAdminFlag) {
			this.callerAdminFlag = callerAdminFlag;
		}

		public void setGroupAvatar(String groupAvatar) {
			this.groupAvatar = groupAvatar;
		}

		public void setGroupCurNumber(String groupCurNumber) {
			this.groupCurNumber = groupCurNumber;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setGroupIntro(String groupIntro) {
			this.groupIntro = groupIntro;
		}

		public void setGroupMaxNumber(String groupMaxNumber) {
			this.groupMaxNumber = groupMaxNumber;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setGroupOwner(String groupOwner) {
			this.groupOwner = groupOwner;
		}

		public void setGroupType(String groupType) {
			this.groupType = groupType;
		}

		public void setMyGroupNick(String myGroupNick) {
			this.myGroupNick = myGroupNick;
		}

		public void setMyGroupSwitch(String myGroupSwitch) {
			this.myGroupSwitch = myGroupSwitch;
		}
		
		
	}

}
