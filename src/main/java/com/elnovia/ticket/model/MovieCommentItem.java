/*
 * Holds one movie review or comment entry, with its author details, counts, location, pictures and
 * thumbs-up users. It can also carry two lists of nested entries of the same type, in
 * commentListData and listData. The class is Serializable, so serializing an entry also writes the
 * film, show, pictures, thumbs-up users and nested lists it refers to, and each of those must be
 * serializable too. Apart from getListData, every accessor reads or writes a field directly with
 * no checks.
 */
package com.elnovia.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
影评列表，内容观点model
 */
public class MovieCommentItem implements Serializable {
	/**
	 * account, avatar, comment, nickName and userId start as empty strings, so their getters
	 * return "" instead of null until a setter runs; the other String fields start as null.
	 */
	private String account = "";
	private String avatar = "";
	private long birthday;
	private String comment = "";
	private String commentId;
	/**
	 * Nested entries of this same type. Its getter returns null when nothing was set, unlike
	 * getListData, which creates a list.
	 */
	private ArrayList<MovieCommentItem> commentListData;
	private String commentNickName;
	private String commentUserName;
	private int commentNum;
	/**
	 * The explicit 0 is the same value a long field gets by default; 0 means no creation time was
	 * supplied.
	 */
	private long createTime = 0;
	private String dynamic;
	private String dynamicId;
	private String filmId;
	private String gender;
	/**
	 * The accessors for this field are getFilmInfo and setFilmInfo, not getFilm and setFilm.
	 */
	private FileInfo film; // 电影列表对象
	private ShowInfo show; // 影评详情对象
	private String id;
	/**
	 * Stored as an int flag; this class does not define which values mean thumbed up.
	 */
	private int isThumbUped;
	/**
	 * latitude and longitude are kept as Strings here, not parsed into numbers.
	 */
	private String latitude;
	/**
	 * Created on first read by getListData if it is still null.
	 */
	private ArrayList<MovieCommentItem> listData;
	private String longitude;
	private String myCommentId;
	private String nickName = "";
	private String showId;// 影评详情id
	private List<CommentPicture> pictureUrl;
	private int readNum;
	private int sex;
	private float starNum;
	/**
	 * Written by setThumbUpNum and read by getThumbNum, so the getter and setter names do not
	 * match.
	 */
	private int thumbNum;
	private List<ThumbUpUsers> thumbUpUserInfos;
	private long time;
	private int topicId; // //话题id
	private String topicName; // 影评页话题栏目标题
	private int totalNum;
	private String userId = "";

	public String getAccount() {
		return account;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentId() {
		return commentId;
	}

	/**
	 * Returns null until setCommentListData has been called with a list.
	 */
	public ArrayList<MovieCommentItem> getCommentListData() {
		return commentListData;
	}

	public String getCommentNickName() {
		return commentNickName;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDynamic() {
		return dynamic;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public String getFilmId() {
		return filmId;
	}

	/**
	 * Returns the stored FileInfo reference itself, so changes made through it show in this entry.
	 */
	public FileInfo getFilmInfo() {
		return film;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}

	public int getIsThumbUped() {
		return isThumbUped;
	}

	public String getLatitude() {
		return latitude;
	}

	public ArrayList<MovieCommentItem> getListData() {
		// On the first call with no list, an empty list is created and kept, so later calls return
		// that same list and anything added to it stays. After setListData(null), the next call
		// creates a fresh empty list.
		if (null == listData) {
			listData = new ArrayList<MovieCommentItem>();
		}
		return listData;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMyCommentId() {
		return myCommentId;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * May be null if no picture list was set.
	 */
	public List<CommentPicture> getPictureUrl() {
		return pictureUrl;
	}

	public int getReadNum() {
		return readNum;
	}

	public int getSex() {
		return sex;
	}

	public ShowInfo getShow() {
		return show;
	}

	public String getShowId() {
		return showId;
	}

	public float getStarNum() {
		return starNum;
	}

	public int getThumbNum() {
		return thumbNum;
	}

	public List<ThumbUpUsers> getThumbUpUserInfos() {
		return thumbUpUserInfos;
	}

	public long getTime() {
		return time;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentListData(ArrayList<MovieCommentItem> commentListData) {
		this.commentListData = commentListData;
	}

	public void setCommentNickName(String commentNickName) {
		this.commentNickName = commentNickName;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmInfo(FileInfo film) {
		this.film = film;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsThumbUped(int isThumbUped) {
		this.isThumbUped = isThumbUped;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list appear here.
	 */
	public void setListData(ArrayList<MovieCommentItem> listData) {
		this.listData = listData;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMyCommentId(String myCommentId) {
		this.myCommentId = myCommentId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPictureUrl(List<CommentPicture> pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setShow(ShowInfo show) {
		this.show = show;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public void setStarNum(float starNum) {
		this.starNum = starNum;
	}

	/**
	 * Sets thumbNum, the value returned by getThumbNum.
	 */
	public void setThumbUpNum(int thumbNum) {
		this.thumbNum = thumbNum;
	}

	public void setThumbUpUserInfos(List<ThumbUpUsers> thumbUpUserInfos) {
		this.thumbUpUserInfos = thumbUpUserInfos;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
