/*
 * Pairs a films list with an advList; each getter creates an empty list on first use when its
 * field is null.
 */
package com.elnovia.ticket.model;

import java.util.ArrayList;

public class MoiveMainFragmentItem {
	private ArrayList<MovieItem> films;
	private ArrayList<AdItem> advList;

	/**
	 * Creates the list when it is null, so this never returns null, even after setAdvList(null).
	 */
	public ArrayList<AdItem> getAdvList() {
		if (advList == null) {
			advList = new ArrayList<AdItem>();
		}
		return advList;
	}

	/**
	 * Works the same way for films: null becomes a new empty list.
	 */
	public ArrayList<MovieItem> getFilms() {
		if (films == null) {
			films = new ArrayList<MovieItem>();
		}
		return films;
	}

	public void setAdvList(ArrayList<AdItem> advList) {
		this.advList = advList;
	}

	public void setFilms(ArrayList<MovieItem> films) {
		this.films = films;
	}
}
