/*
 * Plain holder pairing a hall name with a hall type string; both start null and are neither
 * defaulted nor checked.
 */
package com.elnovia.ticket.model.cinema;

public class CinemaHallTypeInfo {
	private String cinemaHallName;
	private String cinemaHallType;

	public String getCinemaHallName() {
		return cinemaHallName;
	}

	public String getCinemaHallType() {
		return cinemaHallType;
	}

	public void setCinemaHallName(String cinemaHallName) {
		this.cinemaHallName = cinemaHallName;
	}

	public void setCinemaHallType(String cinemaHallType) {
		this.cinemaHallType = cinemaHallType;
	}
}
