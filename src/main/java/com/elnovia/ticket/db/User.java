/*
 * Maps one account's profile, balances, session ids and login tokens to a row of the users table,
 * with the int field id as primary key. Each field is a column named after the field, so renaming
 * a field renames its column. Fields are read and written through plain getters and setters, and
 * several are also public. toString writes a fixed, comma-separated subset of the fields.
 */
package com.elnovia.ticket.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elnovia.ticket.model.LoginThrid;

import java.util.ArrayList;

/**
 * 用户信息
 * 
 */
@DatabaseTable(tableName = "users")
public class User {
	
	@DatabaseField
	private String account;

	@DatabaseField
	private String avatar;

	/**
	 * balance and couponBalance are Strings, so amounts are stored exactly as received, with no
	 * numeric conversion.
	 */
	@DatabaseField
	private String balance;

	@DatabaseField
	private String bindingEmail;

	@DatabaseField
	private String bindingMobile;

	/**
	 * Public as well as settable through setChatStatus, so writes can go around the setter; both
	 * reach the same column.
	 */
	@DatabaseField
	public int chatStatus;

	@DatabaseField
	private String couponBalance;

	/**
	 * Kept as a String column, so no date parsing happens on save or load.
	 */
	@DatabaseField
	private String expiryTime;

	/**
	 * Primary key of the users table: ORMLite matches rows by this int, not by the string userId,
	 * and an unset id is 0.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private int integralTotal;

	/**
	 * Two separate boolean columns; isAuth() and isAuthenticated() read them, and setIsAuth and
	 * setIsAuthenticated write them.
	 */
	@DatabaseField
	private boolean isAuth;

	@DatabaseField
	private boolean isAuthenticated;

	/**
	 * These flag-like values are kept as ints, not booleans, so any number the caller sets is
	 * stored as it is.
	 */
	@DatabaseField
	private int isCallFirstOrder;

	@DatabaseField
	private int isFirstOrder;

	@DatabaseField
	private int isSetPassword;

	@DatabaseField
	private int level;

	/**
	 * Like chatStatus, loginName and the token fields qbao_st, randomCode, randomCodeOfNewCas,
	 * tgt, tgtOfNewCas and ticket_st are public and also have setters.
	 */
	@DatabaseField
	public String loginName;

	/**
	 * Kept as one String; toString prints it unchanged.
	 */
	@DatabaseField
	private String msgConfig;

	@DatabaseField
	private String nickName;

	@DatabaseField
	private String openid;

	@DatabaseField
	private String password;

	@DatabaseField
	private String qbaoJSessionId;

	@DatabaseField
	public String qbao_st;

	@DatabaseField
	public String randomCode;
	//获取随机密钥 (新cas接口)
	@DatabaseField
	public String randomCodeOfNewCas;
	@DatabaseField
	private String realName;
	@DatabaseField
	private int registChannel;

	@DatabaseField
	public String tgt;
	@DatabaseField
	public String tgtOfNewCas;
	// 第三方登录，绑定数据
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<LoginThrid> thirdLoginBindInfo;
	@DatabaseField
	private String ticketJSessionId;

	@DatabaseField
	public String ticket_st;

	@DatabaseField
	private int tradePassword;

	/**
	 * A String column separate from the int primary key id; both are kept and printed by toString.
	 */
	@DatabaseField
	private String userId;

	@DatabaseField
	private int userType;

	@DatabaseField
	private String username;

	/**
	 * A third session id beside qbaoJSessionId and ticketJSessionId; toString prints all three.
	 */
	@DatabaseField
	private String jSessionId;

	/**
	 * The getters and setters below only read and write the matching field, with no checks or
	 * conversion.
	 */
	public String getAccount() {
		return account;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBalance() {
		return balance;
	}

	public String getBindingEmail() {
		return bindingEmail;
	}

	public String getBindingMobile() {
		return bindingMobile;
	}

	public int getChatStatus() {
		return chatStatus;
	}

	public String getCouponBalance() {
		return couponBalance;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	/**
	 * Returns 0 until an id is set, since int fields start at 0.
	 */
	public int getId() {
		return id;
	}

	public int getIntegralTotal() {
		return integralTotal;
	}

	public int getIsCallFirstOrder() {
		return isCallFirstOrder;
	}

	public int getIsFirstOrder() {
		return isFirstOrder;
	}

	public int getIsSetPassword() {
		return isSetPassword;
	}

	public int getLevel() {
		return level;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMsgConfig() {
		return msgConfig;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenid() {
		return openid;
	}

	public String getPassword() {
		return password;
	}

	public String getQbaoJSessionId() {
		return qbaoJSessionId;
	}

	public String getQbao_st() {
		return qbao_st;
	}

	public String getRandomCode() {
		return randomCode;
	}
	public String getRandomCodeOfNewCas() {
		return randomCodeOfNewCas;
	}

	public String getRealName() {
		return realName;
	}

	public int getRegistChannel() {
		return registChannel;
	}

	public String getTgt() {
		return tgt;
	}
	public String getTgtOfNewCas() {
		return tgtOfNewCas;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object. ORMLite saves
	 * the whole list as one Java-serialized value, so LoginThrid must be Serializable.
	 */
	public ArrayList<LoginThrid> getThirdLoginBindInfo() {
		return thirdLoginBindInfo;
	}

	public String getTicketJSessionId() {
		return ticketJSessionId;
	}

	public String getTicket_st() {
		return ticket_st;
	}

	public int getTradePassword() {
		return tradePassword;
	}

	/**
	 * Returns null until set, unlike getId, which returns 0.
	 */
	public String getUserId() {
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	public String getUsername() {
		return username;
	}

	public String getjSessionId() {
		return jSessionId;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBindingEmail(String bindingEmail) {
		this.bindingEmail = bindingEmail;
	}

	public void setBindingMobile(String bindingMobile) {
		this.bindingMobile = bindingMobile;
	}

	public void setChatStatus(int chatStatus) {
		this.chatStatus = chatStatus;
	}

	public void setCouponBalance(String couponBalance) {
		this.couponBalance = couponBalance;
	}

	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntegralTotal(int integralTotal) {
		this.integralTotal = integralTotal;
	}

	/**
	 * Named setIsAuth, not setAuth, to match the field isAuth.
	 */
	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public void setIsAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	public void setIsCallFirstOrder(int isCallFirstOrder) {
		this.isCallFirstOrder = isCallFirstOrder;
	}

	public void setIsFirstOrder(int isFirstOrder) {
		this.isFirstOrder = isFirstOrder;
	}

	public void setIsSetPassword(int isSetPassword) {
		this.isSetPassword = isSetPassword;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setMsgConfig(String msgConfig) {
		this.msgConfig = msgConfig;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQbaoJSessionId(String qbaoJSessionId) {
		this.qbaoJSessionId = qbaoJSessionId;
	}

	public void setQbao_st(String qbao_st) {
		this.qbao_st = qbao_st;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}	
	public void setRandomCodeOfNewCas(String randomCodeOfNewCas) {
		this.randomCodeOfNewCas = randomCodeOfNewCas;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRegistChannel(int registChannel) {
		this.registChannel = registChannel;
	}

	public void setTgt(String tgt) {
		this.tgt = tgt;
	}
	public void setTgtOfNewCas(String tgtOfNewCas) {
		this.tgtOfNewCas = tgtOfNewCas;
	}

	/**
	 * Keeps the caller's list without copying it; the serialized column changes only when the User
	 * is saved again.
	 */
	public void setThirdLoginBindInfo(ArrayList<LoginThrid> thirdLoginBindInfo) {
		this.thirdLoginBindInfo = thirdLoginBindInfo;
	}

	public void setTicketJSessionId(String ticketJSessionId) {
		this.ticketJSessionId = ticketJSessionId;
	}

	public void setTicket_st(String ticket_st) {
		this.ticket_st = ticket_st;
	}

	public void setTradePassword(int tradePassword) {
		this.tradePassword = tradePassword;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setjSessionId(String jSessionId) {
		this.jSessionId = jSessionId;
	}

	/**
	 * Builds name=value pairs in a fixed order, separated by commas, with no comma after
	 * integralTotal. Null strings print as null, so a fresh User with id 7 starts with
	 * id=7,userId=null,avatar=null,isAuthenticated=false,isAuth=false, and ends with
	 * level=0,integralTotal=0.
	 */
	@Override
	public String toString() {

		// Leaves out expiryTime, openid, registChannel, tradePassword, tgtOfNewCas,
		// thirdLoginBindInfo and the isCallFirstOrder, isFirstOrder and isSetPassword flags; to
		// include one, add a pair here.
		StringBuilder userStr = new StringBuilder();
		userStr.append("id=");
		userStr.append(id);
		userStr.append(",");

		// userId, avatar, isAuthenticated and isAuth are read through getters and the rest are
		// read directly; those getters just return their fields, so the output is the same either
		// way.
		userStr.append("userId=");
		userStr.append(getUserId());
		userStr.append(",");

		userStr.append("avatar=");
		userStr.append(getAvatar());
		userStr.append(",");

		userStr.append("isAuthenticated=");
		userStr.append(isAuthenticated());
		userStr.append(",");

		userStr.append("isAuth=");
		userStr.append(isAuth());
		userStr.append(",");

		userStr.append("jSessionId=");
		userStr.append(jSessionId);
		userStr.append(",");

		userStr.append("qbaoJSessionId=");
		userStr.append(qbaoJSessionId);
		userStr.append(",");
		
		userStr.append("ticketJSessionId=");
		userStr.append(ticketJSessionId);
		userStr.append(",");

		userStr.append("account=");
		userStr.append(account);
		userStr.append(",");

		userStr.append("balance=");
		userStr.append(balance);
		userStr.append(",");

		userStr.append("couponBalance=");
		userStr.append(couponBalance);
		userStr.append(",");

		userStr.append("realName=");
		userStr.append(realName);
		userStr.append(",");

		userStr.append("username=");
		userStr.append(username);
		userStr.append(",");

		userStr.append("nickName=");
		userStr.append(nickName);
		userStr.append(",");

		userStr.append("password=");
		userStr.append(password);
		userStr.append(",");

		userStr.append("loginName=");
		userStr.append(loginName);
		userStr.append(",");
		
		userStr.append("tgt=");
		userStr.append(tgt);
		userStr.append(",");

		userStr.append("qbao_st=");
		userStr.append(qbao_st);
		userStr.append(",");

		userStr.append("ticket_st=");
		userStr.append(ticket_st);
		userStr.append(",");

		userStr.append("randomCode=");
		userStr.append(randomCode);
		userStr.append(",");
		
		userStr.append("randomCodeOfNewCas=");
		userStr.append(randomCodeOfNewCas);
		userStr.append(",");

		userStr.append("bindingMobile=");
		userStr.append(bindingMobile);
		userStr.append(",");

		userStr.append("bindingEmail=");
		userStr.append(bindingEmail);
		userStr.append(",");

		userStr.append("chatStatus=");
		userStr.append(chatStatus);
		userStr.append(",");

		userStr.append("msgConfig=");
		userStr.append(msgConfig);
		userStr.append(",");

		userStr.append("userType=");
		userStr.append(userType);
		userStr.append(",");

		userStr.append("level=");
		userStr.append(level);
		userStr.append(",");

		// This is the last pair and has no comma after it, so a new pair added below must first
		// append a comma here.
		userStr.append("integralTotal=");
		userStr.append(integralTotal);

		return userStr.toString();
	}
}
