/*
 * Holds the details of one movie for a detail view: names, score, cast, release info, photos and
 * status. Most String fields start as "", and both photo lists start as empty lists, so a new
 * instance returns no nulls until a setter stores one. The status constants give names to the
 * values of isOperation.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

/**
 * @goal 电影详情item
 *
 */
public class MovieDetailItem {

	// 是否即将上映 0：即将上映 1:Now上映 2:已下架
	public static final int OPERATION_WILL_PLAY = 0;
	/**
	 * These are the named values for isOperation. setIsOperation does not check its argument, so
	 * other ints can still be stored.
	 */
	public static final int OPERATION_PLAYING = 1;
	public static final int OPERATION_END_PLAY = 2;

	/**
	 * 电影名字
	 */
	private String filmName = "";

	/**
	 * 电影短描述
	 */
	private String filmShortDes = "";

	/**
	 * 电影评分
	 */
	private String filmScore = "";

	/**
	 * 导演
	 */
	private String director = "";

	/**
	 * 演员
	 */
	private String actor = "";

	/**
	 * 上映时间
	 */
	private String showTime = "";

	/**
	 * 国家
	 */
	private String country = "";

	/**
	 * 电影类型
	 */
	private String filmType = "";

	/**
	 * 时长
	 */
	private float playTime;

	/**
	 * 电影简介
	 */
	private String filmIntro = "";

	/**
	 * 预告片数量
	 */
	private int prevueCount;

	/**
	 * 图片
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/** 大图 */
	private ArrayList<String> largePhotos = new ArrayList<String>();

	/** 电影海报 */
	private String moviePoster = "";

	/**
	 * 是否即将上映 0：即将上映 1:Now上映 2:已下架
	 */
	private int isOperation;

	/** 上映类型 */
	private int showType = 0;
	/** 上映类型 */
	private String showTypeName = "";

	/**
	 * The String getters return "" on a fresh instance, but any of them returns null once its
	 * setter was passed null.
	 */
	public String getActor() {
		return actor;
	}

	public String getCountry() {
		return country;
	}

	public String getDirector() {
		return director;
	}

	public String getFilmIntro() {
		return filmIntro;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getFilmScore() {
		return filmScore;
	}

	public String getFilmShortDes() {
		return filmShortDes;
	}

	public String getFilmType() {
		return filmType;
	}

	/**
	 * Compare the result with the OPERATION_ constants. The default of 0 means a fresh instance
	 * reads as OPERATION_WILL_PLAY.
	 */
	public int getIsOperation() {
		return isOperation;
	}

	/**
	 * Starts as an empty list. After setLargePhotos this returns whatever list was set, which may
	 * be null.
	 */
	public ArrayList<String> getLargePhotos() {
		return largePhotos;
	}

	public String getMoviePoster() {
		return moviePoster;
	}

	/**
	 * Same as largePhotos: an empty list by default, otherwise the list last set.
	 */
	public ArrayList<String> getPhotos() {
		return photos;
	}

	/**
	 * playTime is a float that defaults to 0 if it is never set.
	 */
	public float getPlayTime() {
		return playTime;
	}

	public int getPrevueCount() {
		return prevueCount;
	}

	public String getShowTime() {
		return showTime;
	}

	/**
	 * showType defaults to 0 and showTypeName to "". They are set separately, and nothing here
	 * keeps the two in agreement.
	 */
	public int getShowType() {
		return showType;
	}

	public String getShowTypeName() {
		return showTypeName;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setFilmIntro(String filmIntro) {
		this.filmIntro = filmIntro;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmScore(String filmScore) {
		this.filmScore = filmScore;
	}

	public void setFilmShortDes(String filmShortDes) {
		this.filmShortDes = filmShortDes;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setIsOperation(int isOperation) {
		this.isOperation = isOperation;
	}

	/**
	 * Stores the caller's list itself, without copying it.
	 */
	public void setLargePhotos(ArrayList<String> largePhotos) {
		this.largePhotos = largePhotos;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	/**
	 * Stores the caller's list itself, without copying it.
	 */
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}

	public void setPlayTime(float playTime) {
		this.playTime = playTime;
	}

	public void setPrevueCount(int prevueCount) {
		this.prevueCount = prevueCount;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShowTypeName(String showTypeName) {
		this.showTypeName = showTypeName;
	}

}
