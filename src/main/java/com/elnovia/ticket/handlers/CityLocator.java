package com.elnovia.ticket.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.utils.location.LocationUtil;

/**
 * 定位到的城市与所选城市不同时，询问是否去切换城市；同一个定位城市只问一次
 */
public class CityLocator {

    private static final String KEY_PROMPTED_CITY = "located_city_prompted";

    private static CityLocator instance = null;
    private Activity activity;

    private CityLocator(Activity activity) {
        this.activity = activity;
    }

    public static synchronized CityLocator getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new CityLocator(activity);
        }
        return instance;
    }

    /** "南京市" 与 "南京" 视为同一城市 */
    static String trimCity(String name) {
        if (name == null) {
            return "";
        }
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    public void checkLocationChanged() {
        final String located = trimCity(LocationUtil.getCity());
        if (TextUtils.isEmpty(located) || located.equals(trimCity(AppConstants.cityName))) {
            return;
        }
        PrefsHelper prefs = PrefsHelper.open("client");
        if (located.equals(prefs.getString(KEY_PROMPTED_CITY, ""))) {
            return;
        }
        prefs.putString2(KEY_PROMPTED_CITY, located);
        new AlertDialog.Builder(activity)
                .setMessage("定位到您在" + located + "，是否切换城市？")
                .setNegativeButton("取消", null)
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, CitySelectAvtivity.class));
                    }
                })
                .show();
    }
}
