/*
 * Maps a recently visited city to a row in recently_visited_citys. RecentlyVisitedCityDao keeps at
 * most four rows per type and evicts rows by visiteTime.
 */
package com.elnovia.ticket.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * 功能 ： 最近访问的城市
 * 
 */

@DatabaseTable(tableName = "recently_visited_citys")
public class RecentlyVisitedCity {

	/**
	 * String primary key; createOrUpdate in the Dao matches rows by this value.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String name;

	/**
	 * The Dao lists rows newest first by this value and deletes the row with the smallest value
	 * once a type is full.
	 */
	@DatabaseField
	private long visiteTime;

	@DatabaseField
	private String defaultCityId;

	@DatabaseField
	private int type;

	/**
	 * These values are stored in type, and counts and evictions are done separately for each.
	 */
	public static final int TYPE_MOVIE = 0;
	public static final int TYPE_SHOW = 1;

	public RecentlyVisitedCity(String name, String id, long visiteTime, String defaultCityId, int type) {
		this.name = name;
		this.id = id;
		this.visiteTime = visiteTime;
		this.defaultCityId = defaultCityId;
		this.type = type;
	}

	/**
	 * ORMLite builds rows through this no-argument constructor.
	 */
	public RecentlyVisitedCity() {
	}

	public String getDefaultCityId() {
		return defaultCityId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getVisiteTime() {
		return visiteTime;
	}

	public void setDefaultCityId(String defaultCityId) {
		this.defaultCityId = defaultCityId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVisiteTime(long visiteTime) {
		this.visiteTime = visiteTime;
	}

	@Override
	public String toString() {
		return "id=" + id + ",name=" + name + ",defaultCityId=" + defaultCityId + ",type=" + type;
	}

}
