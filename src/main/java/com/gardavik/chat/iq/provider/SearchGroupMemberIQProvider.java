/*
 * Turns the reply to a group member search into a list of members. parseIQ passes
 * BaseArrayResultIQ the namespace and the five child names under item. getGroupMember then
 * re-reads the resulting IQ's child XML and builds one GroupMember per item element. It uses the
 * same event loop as the group search provider.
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

public class SearchGroupMemberIQProvider implements IQProvider{
	
	private static SearchGroupMemberIQProvider instance = new SearchGroupMemberIQProvider();
	
	public static SearchGroupMemberIQProvider getInstance(){
		return instance;
	}
	
	public static final Map<String, List<String>> ARRAY_CHILDS = new HashMap<String, List<String>>();
	static{
		List<String> childs = new ArrayList<String>();
		childs.add("groupId");
		childs.add("userId");
		childs.add("userRole");
		childs.add("createdTime");
		childs.add("nickInGroup");
		ARRAY_CHILDS.put("item", childs);
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return new BaseArrayResultIQ("vtcgroupchat:member:search", ARRAY_CHILDS, parser);
	}
	
	/**
	 * A start tag stores the name, and at item it begins a new GroupMember. A text event stores
	 * the value. An end tag writes the value into the member, adds the member on </item> and stops
	 * on </query>. For example, <item><userId>u1</userId><userRole>2</userRole></item> gives one
	 * member with userId u1 and userRole 2. Errors are printed, and the members read so far are
	 * returned.
	 */
	public List<GroupMember> getGroupMember(BaseIQ iq){
		List<GroupMember> list = new ArrayList<GroupMember>();

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(iq.getChildElementXML()));
			
			parser.getEventType();
			
			GroupMember item = null;
			String key = null, field = null;
			
			boolean done = false;
			while (!done) {
				int next = parser.next();
				if(next == XmlPullParser.START_TAG ){
					key = parser.getName();
					if(key.equals("item")){
						item = new GroupMember();
					}
				}else if(next == XmlPullParser.TEXT ){
					field = parser.getText();
				}else if(next == XmlPullParser.END_TAG ){
					if(field != null){
						// The tag must be a substring of the literal, and the literals are checked
						// in order. Tags that match none are skipped.
						if("groupId".contains(key)){
							item.setGroupId(field);
						}else if("userId".contains(key)){
							item.setUserId(field);
						}else if("userRole".contains(key)){
							item.setUserRole(field);
						}else if("createdTime".contains(key)){
							item.setCreatedTime(field);
						}else if("nickInGroup".contains(key)){
							item.setNickInGroup(field);
						}
						// The reset lets the next end tag, a closing item or query, pass through
						// without assigning a value.
						field = null;
						key = null;
					}
					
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
	 * Every field keeps the raw text from the XML, including the time and the role.
	 */
	public class GroupMember{
		private String groupId;
		private String userId;
		private String userRole;
		private String createdTime;
		private String nickInGroup;
		
		public String getCreatedTime() {
			return createdTime;
		}
		public String getGroupId() {
			return groupId;
		}
		public String getNickInGroup() {
			return nickInGroup;
		}
		public String getUserId() {
			return userId;
		}
		public String getUserRole() {
			return userRole;
		}

		public void setCreatedTime(String createdTime) {
			this.createdTime = createdTime;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public void setNickInGroup(String nickInGroup) {
			this.nickInGroup = nickInGroup;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setUserRole(String userRole) {
			this.userRole = userRole;
		}
	}
	
}
