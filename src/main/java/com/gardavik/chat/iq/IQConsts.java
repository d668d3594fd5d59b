/*
 * Holds the namespace strings used for the group chat operations: adding, deleting, updating and
 * searching groups and members, plus joining, quitting and inviting. It also holds the namespace
 * for the friend-add request. Several providers pass these strings to BaseResultIQ, so the parsed
 * query element carries the matching namespace.
 */
package com.gardavik.chat.iq;

public class IQConsts {
  /*
   * 创建组
   */
  public final static String GROUP_ADD = "vtcgroupchat:group:add";
  /*
   * 创建组员
   */
  public final static String MEMBER_BATCHADD = "vtcgroupchat:member:batchadd";
  /*
   * 删除组
   */
  public final static String GROUP_DELETE = "vtcgroupchat:group:delete";
  /*
   * 删除组成员
   */
  public final static String MEMBER_DELETE = "vtcgroupchat:member:delete";
  /*
   * 更新组
   */
  public final static String GROUP_UPDATE = "vtcgroupchat:group:update";
  /*
   * 更新组成员
   */
  public final static String MEMBER_UPDATE = "vtcgroupchat:member:update";
  /*
   * 主动加入组
   */
  public final static String MEMBER_JOIN = "vtcgroupchat:member:join";
  /*
   * 主动退出组
   */
  public final static String MEMBER_QUIT = "vtcgroupchat:member:quit";
  /*
   * 查询组成员
   */
  public final static String MEMBER_SEARCH = "vtcgroupchat:member:search";
  /*
   * 查询组
   */
  public final static String GROUP_SEARCH = "vtcgroupchat:group:search";
  /*
   * 邀请组员
   */
  public final static String MEMBER_INVITE = "vtcgroupchat:member:invite";
  /*
   * 加好友
   */
  public final static String ROSTER_ADD = "vtcroster:add";
}
