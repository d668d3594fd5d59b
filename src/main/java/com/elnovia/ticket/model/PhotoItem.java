package com.elnovia.ticket.model;

import java.io.Serializable;

/**
 * 相册中的一张图片或一段预告片，整个列表经 intent 的 "data" 传给相册页
 */
public class PhotoItem implements Serializable {

	private String photoUrl;//大图地址
	private String filmImg;//缩略图地址
	private String uid;//预告片视频的用户id
	private String vid;//预告片视频id

	public String getFilmImg() {
		return filmImg;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public String getUid() {
		return uid;
	}
	public String getVid() {
		return vid;
	}
	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
}
