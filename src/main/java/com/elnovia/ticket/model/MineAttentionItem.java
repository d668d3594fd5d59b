/*
 * Plain data holder for one film entry. Each field is read and written only through its own getter
 * and setter, with no checks or defaults beyond null for strings and 0 for ints. Score and show
 * time are kept as text, so any parsing or formatting is left to the code that reads them.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class MineAttentionItem {

	private String filmArea;
	private String filmHighlights;
	private String filmId;
	private String filmImg;
	private String filmName;
	private String filmScore;

	private String filmType;
	/**
	 * Holds further instances of this same class, so one object can carry a list of entries next
	 * to totallNum. It stays null until setListData is called.
	 */
	private ArrayList<MineAttentionItem> listData;
	private String moviePoster;
	private String showTime;
	/**
	 * showType and totallNum fall back to 0 when no setter runs, so a 0 cannot be told apart from
	 * a value that was never set.
	 */
	private int showType;
	private int totallNum;

	public String getFilmArea() {
		return this.filmArea;
	}

	public String getFilmHighlights() {
		return this.filmHighlights;
	}

	public String getFilmId() {
		return this.filmId;
	}

	public String getFilmImg() {
		return this.filmImg;
	}

	public String getFilmName() {
		return this.filmName;
	}

	public String getFilmScore() {
		return this.filmScore;
	}

	public String getFilmType() {
		return this.filmType;
	}

	public ArrayList<MineAttentionItem> getListData() {
		return this.listData;
	}

	public String getMoviePoster() {
		return this.moviePoster;
	}

	public String getShowTime() {
		return this.showTime;
	}

	public int getShowType() {
		return this.showType;
	}

	public int getTotallNum() {
		return this.totallNum;
	}

	public void setFilmArea(String filmArea) {
		this.filmArea = filmArea;
	}

	public void setFilmHighlights(String filmHighlights) {
		this.filmHighlights = filmHighlights;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public void setFilmImg(String filmImg) {
		this.filmImg = filmImg;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public void setFilmScore(String filmScore) {
		this.filmScore = filmScore;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setListData(ArrayList<MineAttentionItem> listData) {
		this.listData = listData;
	}

	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setTotallNum(int totallNum) {
		this.totallNum = totallNum;
	}
}
