/*
 * Keeps the signed-in user's profile and session values in memory and mirrors them to one stored
 * User row through UserDao. The no-arg constructor builds the DAO and calls get() when the
 * application instance exists; get() reads the row and DES-decrypts its string columns into the
 * fields. save() runs updateUser to encrypt the non-empty string fields into the row, then adds or
 * updates it. clear() blanks the stored row but not this object. get, save and clear need userDao,
 * which only the no-arg constructor sets and which is not serialized; isThridLogin and
 * getThridLogin scan thirdLoginBindInfo by platform.
 */
package com.elnovia.ticket.model;

import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.User;
import com.elnovia.ticket.db.UserDao;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.crypto.DesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class LoginSuccessInfo implements Serializable {
	/**
	 * Fixed so Java serialization accepts instances written with this same class shape.
	 */
	private static final long serialVersionUID = 8659578261086151676L;
	public static final String fileName = "b";
	/**
	 * DES key passed to DesUtil for every stored string column. Changing it makes existing rows
	 * fail to decrypt, and decryptString then yields null for them.
	 */
	public static final String ENCRYPT_KEY = "2g6so91q";

	public static final int CHAT_STATUS_ENABLE = 0;
	public static final int CHAT_STATUS_DISABLE = 1;

	/**
	 * User type codes; 4 is not defined here.
	 */
	public static final int USER_TYPE_CUSTOMER = 0;
	public static final int USER_TYPE_INDIVIDUAL_SHOP = 1;
	public static final int USER_TYPE_ENTERPRISE_SHOP = 2;
	public static final int USER_TYPE_SHOP_SELLER = 3;
	public static final int USER_TYPE_SHOP_MASTER = 5;

	/**
	 * 账户类型。1：普通会员 2：银牌会员 3：金牌会员 4：铂金会员 5:过期会员 6 无效会员
	 */
	public static final int USER_LEVEL_NONE = 0;
	public static final int USER_LEVEL_COPPER = 1;
	public static final int USER_LEVEL_SILVER = 2;
	public static final int USER_LEVEL_GOLD = 3;
	public static final int USER_LEVEL_PLATINUM = 4;
	public static final int USER_LEVEL_OVER_DUE = 5;
	public static final int USER_LEVEL_NOT_EFFECTIVE = 6;

	private String userId;
	/**
	 * accountType, bindingThird, jSessionId, tgt and iosType live only in memory: updateUser never
	 * writes them and get never reads them.
	 */
	private int accountType;
	private String nickName;
	private String bindingMobile;
	private String avatar;
	private String openid;
	private int bindingThird;
	private boolean isAuthenticated;
	private String jSessionId;
	private String tgt;
	private String qbaoJSessionId;
	private String ticketJSessionId;
	private String iosType;
	private String account;
	/**
	 * Kept as text and stored encrypted, like the other string columns.
	 */
	private String balance;
	private String couponBalance;
	private String realName;
	private String bindingEmail;
	private String username;
	private int integralTotal;
	/**
	 * Stored and read back as a plain int with no encryption.
	 */
	private int tradePassword;
	private int chatStatus;
	private int registChannel;
	/**
	 * Starts as 0, which equals USER_TYPE_CUSTOMER.
	 */
	private int userType = 0;

	private boolean firstOrder = false;
	/**
	 * Stored without encryption, and clear() resets it to "".
	 */
	private String expiryTime = "";

	/**
	 * Starts as 0 (USER_LEVEL_NONE), which isUserHasLevel treats as having no level.
	 */
	private int level = 0;

	private int isSetPassword = 0;

	public boolean isFirstOrder() {
		return firstOrder;
	}

	public void setFirstOrder(boolean firstOrder) {
		this.firstOrder = firstOrder;
	}

	/**
	 * Persisted as 1 or 0 by updateUser, and read back as true only when the column equals 1.
	 */
	private boolean callFirstOrder = false;

	public boolean isCallFirstOrder() {
		return callFirstOrder;
	}

	public void setCallFirstOrder(boolean callFirstOrder) {
		this.callFirstOrder = callFirstOrder;
	}

	/**
	 * 用户是否已初始化过密码
	 */
	private boolean password;

	/**
	 * 普惠-用户消息接收配置，默认为111
	 */
	private String msgConfig;

	/**
	 * Transient, so a deserialized copy has a null DAO, and get, save or clear on that copy would
	 * dereference null.
	 */
	private transient UserDao userDao;

	/**
	 * Handed to the User row as the same list object, without encryption.
	 */
	private ArrayList<LoginThrid> thirdLoginBindInfo;

	/**
	 * Without an application instance, userDao stays null and every field keeps its default.
	 */
	public LoginSuccessInfo() {
		if (QBaoApplication.getInstance() != null) {
			userDao = new UserDao(QBaoApplication.getInstance());
			get();
		}
	}

	/**
	 * Ignores its argument and sets no DAO, so this instance can only be used as a plain value
	 * holder.
	 */
	public LoginSuccessInfo(String value) {
	}

	/**
	 * Returns null for null or empty input and for any decryption failure, whose exception is only
	 * printed. A column that clear() set to "" therefore reads back as null, not "".
	 */
	private String decryptString(String string) {
		String base64Data = null;
		DesUtil util = new DesUtil();
		if (!TextUtils.isEmpty(string)) {
			try {
				base64Data = util.decrypt(string, ENCRYPT_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return base64Data;
	}

	/**
	 * Returns null for empty input or when encryption throws, so a failed encryption writes null
	 * into the row.
	 */
	private String encryptString(String string) {
		String base64Data = null;
		DesUtil util = new DesUtil();
		if (!TextUtils.isEmpty(string)) {
			try {
				base64Data = util.encrypt(string, ENCRYPT_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return base64Data;
	}

	/**
	 * A string field is written only when non-empty. A field that is null or "" leaves the row's
	 * earlier value in place, so setting nickName to "" and saving keeps the old stored nickname.
	 */
	private void updateUser(User user) {
		// Sets the row id to 0 on every call, whether the row is new or was fetched.
		user.setId(0);
		if (!TextUtils.isEmpty(userId)) {
			user.setUserId(encryptString(userId));
		}
		if (!TextUtils.isEmpty(avatar)) {
			user.setAvatar(encryptString(avatar));
		}
		user.setIsAuth(isAuthenticated);
		if (!TextUtils.isEmpty(qbaoJSessionId)) {
			user.setQbaoJSessionId(encryptString(qbaoJSessionId));
		}
		if (!TextUtils.isEmpty(ticketJSessionId)) {
			user.setTicketJSessionId(encryptString(ticketJSessionId));
		}
		if (!TextUtils.isEmpty(account)) {
			user.setAccount(encryptString(account));
		}
		if (!TextUtils.isEmpty(balance)) {
			user.setBalance(encryptString(balance));
		}
		if (!TextUtils.isEmpty(realName)) {
			user.setRealName(encryptString(realName));
		}
		if (!TextUtils.isEmpty(username)) {
			user.setUsername(encryptString(username));
		}
		if (!TextUtils.isEmpty(nickName)) {
			user.setNickName(encryptString(nickName));
		}
		if (!TextUtils.isEmpty(couponBalance)) {
			user.setCouponBalance(encryptString(couponBalance));
		}
		if (!TextUtils.isEmpty(bindingMobile)) {
			user.setBindingMobile(encryptString(bindingMobile));
		}
		if (!TextUtils.isEmpty(bindingEmail)) {
			user.setBindingEmail(encryptString(bindingEmail));
		}
		if (!TextUtils.isEmpty(openid)) {
			user.setOpenid(encryptString(openid));
		}
		user.setThirdLoginBindInfo(thirdLoginBindInfo);
		user.setRegistChannel(registChannel);
		user.setTradePassword(tradePassword);
		user.setIntegralTotal(integralTotal);
		user.setUserType(userType);
		user.setExpiryTime(expiryTime);
		user.setChatStatus(chatStatus);

		// Booleans go into the row as 1 or 0; get() turns them back with == 1.
		if (firstOrder) {
			user.setIsFirstOrder(1);
		} else {
			user.setIsFirstOrder(0);
		}

		if (callFirstOrder) {
			user.setIsCallFirstOrder(1);
		} else {
			user.setIsCallFirstOrder(0);
		}

		user.setMsgConfig(msgConfig);
		user.setLevel(level);
		user.setIsSetPassword(isSetPassword);
	}

	/**
	 * Does nothing when no row exists. String columns are set to plain "" without encryption, and
	 * msgConfig goes back to "111". The stored userId and openid are left as they were, and this
	 * object's fields are not touched.
	 */
	public void clear() {

		User user = userDao.getSingleUser();

		if (user != null) {
			user.setAvatar("");
			user.setIsAuthenticated(false);
			user.setTradePassword(0);
			user.setIsAuth(false);
			user.setjSessionId("");
			user.setQbaoJSessionId("");
			user.setTicketJSessionId("");
			user.setAccount("");
			user.setBalance("");
			user.setCouponBalance("");
			user.setRealName("");
			user.setUsername("");
			user.setNickName("");
			user.setChatStatus(0);
			user.setIntegralTotal(0);
			user.setIsFirstOrder(0);
			user.setIsCallFirstOrder(0);
			user.setMsgConfig("111");
			user.setBindingMobile("");
			user.setBindingEmail("");
			user.setThirdLoginBindInfo(null);
			user.setExpiryTime("");
			user.setUserType(0);
			user.setLevel(0);
			user.setIsSetPassword(0);
			user.setIntegralTotal(0);
			userDao.update(user);
		}

	}

	/**
	 * Overwrites every persisted field from the row; with no row, the fields keep their current
	 * values. msgConfig, expiryTime, the list and the int columns are copied without decryption.
	 */
	public void get() {
		User user = userDao.getSingleUser();
		if (user != null) {
			userId = decryptString(user.getUserId());
			openid = decryptString(user.getOpenid());
			avatar = decryptString(user.getAvatar());
			isAuthenticated = user.isAuth();
			qbaoJSessionId = decryptString(user.getQbaoJSessionId());
			ticketJSessionId = decryptString(user.getTicketJSessionId());
			account = decryptString(user.getAccount());
			balance = decryptString(user.getBalance());
			realName = decryptString(user.getRealName());
			tradePassword = user.getTradePassword();
			username = decryptString(user.getUsername());
			nickName = decryptString(user.getNickName());
			couponBalance = decryptString(user.getCouponBalance());
			bindingMobile = decryptString(user.getBindingMobile());
			bindingEmail = decryptString(user.getBindingEmail());
			chatStatus = user.getChatStatus();
			firstOrder = user.getIsFirstOrder() == 1;
			callFirstOrder = user.getIsCallFirstOrder() == 1;
			msgConfig = user.getMsgConfig();
			userType = user.getUserType();
			level = user.getLevel();
			integralTotal = user.getIntegralTotal();
			isSetPassword = user.getIsSetPassword();
			expiryTime = user.getExpiryTime();
			thirdLoginBindInfo = user.getThirdLoginBindInfo();
			registChannel = user.getRegistChannel();
		}
	}

	/**
	 * 用户等级既不是无等级也不是过期
	 */
	public boolean isUserHasLevel() {
		// Example: level 3 gives true, 0 or 5 gives false, and 6 also gives true, because only 0
		// and 5 are excluded.
		return level != 0 && level != 5;
	}

	/**
	 * Fetches the existing row first, so columns whose fields are empty keep their stored values.
	 * A new row is built only when none exists. The row is then read again and written to the log
	 * under the "db_info" tag.
	 */
	public void save() {
		User user = userDao.getSingleUser();
		if (user == null) {
			user = new User();
			updateUser(user);
			userDao.add(user);
		} else {
			updateUser(user);
			userDao.update(user);
		}
		User getuser = userDao.getSingleUser();
		Logger.getInstance().info("db_info", getuser.toString());
	}

	public int getIntegralTotal() {
		return integralTotal;
	}

	public void setIntegralTotal(int integralTotal) {
		this.integralTotal = integralTotal;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBindingMobile() {
		return bindingMobile;
	}

	public void setBindingMobile(String bindingMobile) {
		this.bindingMobile = bindingMobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getBindingThird() {
		return bindingThird;
	}

	public void setBindingThird(int bindingThird) {
		this.bindingThird = bindingThird;
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}

	public String getjSessionId() {
		return jSessionId;
	}

	public void setjSessionId(String jSessionId) {
		this.jSessionId = jSessionId;
	}

	public String getTgt() {
		return tgt;
	}

	public void setTgt(String tgt) {
		this.tgt = tgt;
	}

	public String getIosType() {
		return iosType;
	}

	public void setIosType(String iosType) {
		this.iosType = iosType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getQbaoJSessionId() {
		return qbaoJSessionId;
	}

	public void setQbaoJSessionId(String qbaoJSessionId) {
		this.qbaoJSessionId = qbaoJSessionId;
	}

	public String getTicketJSessionId() {
		return ticketJSessionId;
	}

	public void setTicketJSessionId(String ticketJSessionId) {
		this.ticketJSessionId = ticketJSessionId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(String couponBalance) {
		this.couponBalance = couponBalance;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBindingEmail() {
		return bindingEmail;
	}

	public void setBindingEmail(String bindingEmail) {
		this.bindingEmail = bindingEmail;
	}

	public int getTradePassword() {
		return tradePassword;
	}

	public void setTradePassword(int tradePassword) {
		this.tradePassword = tradePassword;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMsgConfig() {
		return msgConfig;
	}

	public void setMsgConfig(String msgConfig) {
		this.msgConfig = msgConfig;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public int getChatStatus() {
		return chatStatus;
	}

	public void setChatStatus(int chatStatus) {
		this.chatStatus = chatStatus;
	}

	public int getRegistChannel() {
		return registChannel;
	}

	public void setRegistChannel(int registChannel) {
		this.registChannel = registChannel;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public String getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(String expiryTime) {
		this.expiryTime = expiryTime;
	}

	public ArrayList<LoginThrid> getThirdLoginBindInfo() {
		return thirdLoginBindInfo;
	}

	public void setThirdLoginBindInfo(ArrayList<LoginThrid> thirdLoginBindInfo) {
		this.thirdLoginBindInfo = thirdLoginBindInfo;
	}

	/**
	 * Walks the list and compares each entry's platform with equals; a null list gives false.
	 */
	public boolean isThridLogin(String platform) {
		if (getThirdLoginBindInfo() != null) {
			Iterator<LoginThrid> iterator = getThirdLoginBindInfo().iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getPlatform().equals(platform)) {
					return true;
				}
			}
		}
		return false;
	}
	public void setIsSetPassword(int isSetPassword) {
		this.isSetPassword = isSetPassword;
	}
	public int getIsSetPassword() {
		return isSetPassword;
	}
	/**
	 * Returns the first entry whose platform equals the argument, or null when the list is null or
	 * nothing matches.
	 */
	public LoginThrid getThridLogin(String platform) {
		if (getThirdLoginBindInfo() != null) {
			Iterator<LoginThrid> iterator = getThirdLoginBindInfo().iterator();
			while (iterator.hasNext()) {
				LoginThrid loginThrid = iterator.next();
				if (loginThrid.getPlatform().equals(platform)) {
					return loginThrid;
				}
			}
		}
		return null;
	}
}
