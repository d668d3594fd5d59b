package com.elnovia.ticket.handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;

/**
 * 定位到的城市与所选城市不同时，询问是否去切换城市
 */
public class CityLocator {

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
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.showMessage("定位到您在" + located + "，是否切换城市？");
        dialog.setCancelButtonDismiss("取消");
        dialog.setConfirmButtonText("切换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                activity.startActivity(new Intent(activity, CitySelectAvtivity.class));
            }
        });
    }
}
