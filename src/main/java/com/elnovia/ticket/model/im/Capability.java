package com.elnovia.ticket.model.im;

/**
 * One entry of the chat footer's app panel: its name, icon and the string id it is known by.
 */
public class Capability {
	private int id;
	private String name;
	private int iconResId;

	public Capability(String name, int iconResId) {
		this.name = name;
		this.iconResId = iconResId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}
}
