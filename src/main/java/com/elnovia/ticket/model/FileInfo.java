package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 评论、动态所关联的电影
 */
public class FileInfo implements Serializable {

	private String filmId;
	private String filmName;
	private String imgUrl;//海报
	private String director;//导演
	private String actor;//主演

	public String getActor() {
		return actor;
	}
	public String getDirector() {
		return director;
	}
	public String getFilmId() {
		return filmId;
	}
	public String getFilmName() {
		return filmName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}
