package com.elnovia.ticket.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * 功能 ： 最近访问的城市数据库操作类
 * 
 */
public class RecentlyVisitedCityDao {

	private Context context;
	private DatabaseHelper helper;
	private Dao<RecentlyVisitedCity, Integer> recentlyVisitedCityDaoOpe;

	/**
	 * Maximum number of rows kept for each type.
	 */
	public static final int CAPACITY = 4;

	/**
	 * Errors are only printed, and the Dao field then stays null.
	 */
	public RecentlyVisitedCityDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			recentlyVisitedCityDaoOpe = helper.getDao(RecentlyVisitedCity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 添加最近访问的城市
	 * 
	 * @param city
	 */
	public void add(RecentlyVisitedCity city) {

		try {
			// 数据库未超过容量时直接添加，否则替换最早访问的城市
			if (getCount(city.getType()) < CAPACITY) {
				recentlyVisitedCityDaoOpe.createOrUpdate(city);
				
			} else {
				// At capacity, a known id of the same type is updated in place. Any other id first
				// deletes the row of this type with the smallest visiteTime, so the count stays at 4.
				// For example, with times 10, 20, 30 and 40, the row at 10 is removed.
				RecentlyVisitedCity existing = recentlyVisitedCityDaoOpe.queryForSameId(city);
				if (existing == null || (int) existing.getType() != city.getType()) {
					recentlyVisitedCityDaoOpe.executeRawNoArgs(
							"delete from recently_visited_citys where visiteTime = (select min(visiteTime) from recently_visited_citys where type =" + city.getType() + ")");
					recentlyVisitedCityDaoOpe.createOrUpdate(city);
				} else {
					recentlyVisitedCityDaoOpe.update(city);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 数据库中该类型的总城市数
	 * 
	 * @return
	 */
	public int getCount(int cityType) {
		// Stays 0 when the query fails.
		int count = 0;
		try {
			GenericRawResults<String[]> strs = recentlyVisitedCityDaoOpe.queryRaw("select count(*) from recently_visited_citys where type =" + cityType);
			String[] results = strs.getFirstResult();
			count = Integer.parseInt(results[0]);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 
	 * 查询所有最近访问的城市
	 * 
	 * @return
	 */
	public List<RecentlyVisitedCity> queryForAll(int type) {

		List<RecentlyVisitedCity> cityList = null;

		try {
			// Returns newest first, only rows of the given type, and null if the query fails.
			cityList = recentlyVisitedCityDaoOpe.queryBuilder().orderBy("visiteTime", false).where().eq("type", type).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return cityList;
	}

	/**
	 * 删除最近访问
	 * 
	 * @param city
	 */
	public void remove(RecentlyVisitedCity city) {
		try {
			// Matches the row by id only.
			recentlyVisitedCityDaoOpe.delete(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新最近访问
	 * 
	 * @param city
	 */
	public void update(RecentlyVisitedCity city) {
		try {
			recentlyVisitedCityDaoOpe.update(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
