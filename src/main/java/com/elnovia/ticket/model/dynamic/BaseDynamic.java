/*
 * Shared base for feed-style items: poster identity, pictures, thumb-up counts and users, topic,
 * location and read/comment counts. Subclasses supply their own id, text, timestamp and nested
 * item list through four abstract methods. This lets code holding a BaseDynamic read those four
 * values without knowing the concrete subclass. Several fields (userId, username, gender,
 * birthday, latitude, longitude, readNum, commentNum) have getters but no setters here, and
 * because they are private, subclasses cannot assign them either.
 */
package com.elnovia.ticket.model.dynamic;

import android.text.TextUtils;

import com.elnovia.ticket.model.CommentPicture;
import com.elnovia.ticket.model.ThumbUpUsers;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态model基类
 */
public abstract class BaseDynamic {

	//用户ID
	private String userId;

	//用户头像
	private String avatar;

	//用户呢称
	private String nickName;

	//图片地址列表
	private List<CommentPicture> pictureUrl;

	//被赞个数
	private int thumbNum;

	//被赞用户列表
	private List<ThumbUpUsers> thumbUpUserInfos;

	// 用户名
	private String username;

	// 用户性别(M, F)
	private String gender;

	/**
	 * Kept as a long with no setter; this class never converts it or formats it as a date.
	 */
	private long birthday;

	private int topicId;

	// 话题名
	private String topicName;

	// 是否被当前用户点赞0 1
	private int isThumbUped;

	/**
	 * Read through isTop() and written through setIsTop(boolean).
	 */
	private boolean isTop;

	// 纬度
	private String latitude;

	// 经度
	private String longitude;

	//被阅读量
	private int readNum;

	// 获取动态
	public abstract ArrayList<? extends BaseDynamic> getList();

	//动态评论个数
	private int commentNum;

	// 动态ID
	public abstract String getId();

	public String getAvatar() {
		return avatar;
	}

	public long getBirthday() {
		return birthday;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getGender() {
		return gender;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public abstract String getMsg();

	public String getNickName() {
		return nickName;
	}

	public List<CommentPicture> getPictureUrl() {
		return pictureUrl;
	}

	public int getReadNum() {
		return readNum;
	}

	public int getThumbNum() {
		return thumbNum;
	}

	public List<ThumbUpUsers> getThumbUpUserInfos() {
		return thumbUpUserInfos;
	}

	public abstract long getTime();

	public int getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so either yields false; any other
	 * string, even one outside M and F, yields true.
	 */
	public boolean isHaveGender() {
		return TextUtils.isEmpty(gender) ? false : true;
	}

	/**
	 * Only the exact value 1 counts as thumbed up; 0, -1 or 2 all return false.
	 */
	public boolean isThumbUped() {
		return isThumbUped == 1;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setIsThumbUped(int isThumbUped) {
		this.isThumbUped = isThumbUped;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPictureUrl(List<CommentPicture> pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setThumbNum(int thumbNum) {
		this.thumbNum = thumbNum;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
}
