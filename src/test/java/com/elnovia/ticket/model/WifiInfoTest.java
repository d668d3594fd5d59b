package com.elnovia.ticket.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WifiService hands the wifi points to the list and map screens in a broadcast intent, which
 * Android parcels: every field the screens read must come back as it was written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiInfoTest {

    @Test
    public void wifiPointsSurviveTheParcelOfTheWifiBroadcast() {
        WifiInfo near = new WifiInfo();
        near.setDistance(120.5f);
        near.setType(0);
        near.setSelected(true);
        near.setBitmapResId(7);
        ArrayList<WifiInfo> valid = new ArrayList<WifiInfo>();
        valid.add(near);
        Intent intent = new Intent("com.elnovia.ticket.wifi_action");
        intent.putExtra("wifiInfo", near);
        intent.putParcelableArrayListExtra("array1", valid);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(WifiInfo.class.getClassLoader());

        ArrayList<WifiInfo> list = received.getParcelableArrayListExtra("array1");
        WifiInfo back = list.get(0);
        assertEquals(120.5f, back.getDistance(), 0f);
        assertEquals(0, back.getType());
        assertTrue(back.isSelected());
        assertEquals(7, back.getBitmapResId());
        assertEquals(120.5f, ((WifiInfo) received.getParcelableExtra("wifiInfo")).getDistance(), 0f);
    }
}
