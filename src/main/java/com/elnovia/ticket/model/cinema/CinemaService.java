package com.elnovia.ticket.model.cinema;

import java.io.Serializable;

/**
 * One service a cinema offers. id is a number as text (1 terminal, 2 parking, 3 cards, 4 3D,
 * 5 children, 6 wifi, 7 rest zone, 8 pair seats, 9 privileges).
 */
public class CinemaService implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
