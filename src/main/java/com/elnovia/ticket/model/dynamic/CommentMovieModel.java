package com.elnovia.ticket.model.dynamic;

import java.util.ArrayList;

/**
 * 电影评论列表model
 */
public class CommentMovieModel extends BaseDynamic {

	private String id;

	// 评论内容
	private String comment;

	private long createTime;

	//评论总数
	private int totalNum;

	//评论列表
	protected ArrayList<CommentMovieModel> listData;

	// 当前用户的评论Id, 空串和数字
	private String myCommentId;

	// 星
	private float starNum;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public ArrayList<? extends BaseDynamic> getList() {
		return listData;
	}

	@Override
	public String getMsg() {
		return comment;
	}

	public String getMyCommentId() {
		return myCommentId;
	}

	/**
	 * A float holds fractional ratings such as 3.5 unchanged; the class does not clamp or round
	 * the value.
	 */
	public float getStarNum() {
		return starNum;
	}

	@Override
	public long getTime() {
		return createTime;
	}

	public int getTotalNum() {
		return totalNum;
	}
}
