package com.elnovia.ticket.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recently visited cities kept in the database: four of each kind, newest first, the oldest
 * making room for a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentlyVisitedCityDaoTest {

    @Test
    public void keepsTheFourNewestCitiesOfAKind() {
        RecentlyVisitedCityDao dao = new RecentlyVisitedCityDao(RuntimeEnvironment.getApplication());
        String[] names = {"北京", "上海", "广州", "深圳", "杭州"};
        for (int i = 0; i < names.length; i++) {
            dao.add(new RecentlyVisitedCity(names[i], "c" + i, 100 + i, "c" + i, 1));
        }
        dao.add(new RecentlyVisitedCity("成都", "x", 50, "x", 2));
        // visiting a kept city again moves it up without evicting another
        dao.add(new RecentlyVisitedCity("上海", "c1", 200, "c1", 1));

        List<RecentlyVisitedCity> cities = dao.queryForAll(1);
        assertEquals(4, cities.size());
        assertEquals("上海", cities.get(0).getName());
        assertEquals("杭州", cities.get(1).getName());
        assertEquals("深圳", cities.get(2).getName());
        assertEquals("广州", cities.get(3).getName());
        assertEquals(1, dao.getCount(2));
    }
}
