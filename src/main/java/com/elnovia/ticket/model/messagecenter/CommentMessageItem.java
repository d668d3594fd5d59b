/*
 * Carries one comment notification: who commented, the two comment texts, the time, the ids, any
 * attached pictures, and which kind of item was commented on. The no-arg constructor prepares an
 * empty picture list and sets the type to a movie comment. Plain accessors read and replace each
 * field.
 */
package com.elnovia.ticket.model.messagecenter;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageItem {
	
	public static final int COMMENT_TYPE_MOVIE = 1;//评论电影
    public static final int COMMENT_TYPE_SHOW =2;//评论演出
    public static final int COMMENT_TYPE_DYNAMIC = 3;//评论动态

	private String account;    // 账号
	private String avatar;        // 头像地址
	private String commentFa;    // 评论者评论
	private String commentSon;    // 用户回复评论
	private String id;                // 动态所属id
	private String idFa;            // 动态id
	private String nickName;         //昵称
	private long time;                // 时间
	private String userId;          // 用户id
	
	private List<PicutreItem> picutre;
	
	/**
	 * Expected to hold one of the three COMMENT_TYPE constants, but setCommentType accepts any
	 * int.
	 */
	private int commentType;    // 评论类型（电影，汇演，动态）

	/**
	 * Starting with an empty list lets callers add pictures through getPicutre without a null
	 * check, unless setPicutre later stores null.
	 */
	public CommentMessageItem() {
		picutre = new ArrayList<PicutreItem>();
        commentType = COMMENT_TYPE_MOVIE;
	}

	public String getAccount() {
		return account;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCommentFa() {
		return commentFa;
	}

	public String getCommentSon() {
		return commentSon;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getId() {
		return id;
	}

	public String getIdFa() {
		return idFa;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this item.
	 */
	public List<PicutreItem> getPicutre() {
		return picutre;
	}

	public long getTime() {
		return time;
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

	public void setCommentFa(String commentFa) {
		this.commentFa = commentFa;
	}

	public void setCommentSon(String commentSon) {
		this.commentSon = commentSon;
	}

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setId(String id) {
		this.id = id;
	}

	public void setIdFa(String idFa) {
		this.idFa = idFa;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPicutre(List<PicutreItem> picutre) {
		this.picutre = picutre;
	}

	public void setTime(long time) {
		this.time = time;
	}

    public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Non-static inner class, so each PicutreItem needs an enclosing CommentMessageItem instance,
	 * as in item.new PicutreItem(); it holds a thumbnail address and a full address.
	 */
	public class PicutreItem {
		private String thumbnailsUrl;
		private String url;

		public String getThumbnailsUrl() {
			return thumbnailsUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setThumbnailsUrl(String thumbnailsUrl) {
			this.thumbnailsUrl = thumbnailsUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
