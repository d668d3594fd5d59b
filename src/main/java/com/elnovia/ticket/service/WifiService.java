/*
 * Keeps broadcasting the free WIFI spots near the user. onCreate registers for "city_change" and
 * requests the WIFI list for the default city. The response lands in handleResponse, which stores
 * the list and posts refreshTask. Each run starts a WifiScanTask: it reads the current location,
 * splits the stored spots into those under 200 and the rest, sorts both by distance, broadcasts
 * them, and schedules the next run in 60 seconds unless a destroy request arrived. requestRefresh
 * and requestDestroy reach the service through startService with the matching action.
 */
package com.elnovia.ticket.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.WifiInfo;
import com.elnovia.ticket.model.WifiModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.LocationUtils;

import java.util.ArrayList;

public class WifiService extends Service implements ResponseHandler
{
    /**
     * Location read in WifiScanTask.onPreExecute and used by calculateDistances on the background
     * thread.
     */
    private double latitude;
    private double longitude;
    private RequestHandler locationHelper = null;
    /**
     * Replaced as a whole by each WIFI-list response. Scans read it and update its elements'
     * distance and type in place.
     */
    private ArrayList<WifiInfo> wifiList = new ArrayList<WifiInfo>();
    private Object lock = new Object();
    private Handler handler = new Handler();
    /**
     * Set by the destroy action and cleared by a refresh action. deliverResult checks it before
     * scheduling the next scan.
     */
    private boolean destroyed = false;

    /**
     * Registered in onCreate and unregistered by the destroy action. Each city change refetches
     * the list for the "defaultCityId" extra, which leads to a fresh scan through handleResponse.
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            requestWifiList(intent.getStringExtra("defaultCityId"));
        }
    };

    public static void requestRefresh(Context context)
    {
        Intent wifiService = new Intent();
        wifiService.setClass(context, WifiService.class);
        wifiService.setAction("reflush_action");
        context.startService(wifiService);
    }

    public static void requestDestroy(Context context)
    {
        Intent wifiService = new Intent();
        wifiService.setClass(context, WifiService.class);
        wifiService.setAction("destory_action");
        context.startService(wifiService);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        locationHelper = new RequestHandler();
        locationHelper.setListener(this);
        registerReceiver(cityChangeReceiver, new IntentFilter("city_change"));
        requestWifiList(AppConstants.defaultCityId);
    }

    /** 取该城市的免费 WIFI 点，应答（what 1）由 handleResponse 接收 */
    private void requestWifiList(String cityId)
    {
        // Request id 1 links the listeners to case 1 in handleResponse and handleResponseError.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.wifiListUrl,
                locationHelper.createObjectListener(1, WifiModel.class), locationHelper.createErrorListener(1));
        request.addParam("cityId", cityId);
        locationHelper.sendRequest(request, lock);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();

        if ("reflush_action".equals(action))
        {
            // The pending run is removed before posting, so repeated refresh requests still leave
            // one 60-second loop.
            destroyed = false;
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }

        if ("destory_action".equals(action))
        {
            // The request helper is stopped and its listener released before the service stops, so
            // a late WIFI-list response does not reach this object.
            if (locationHelper != null)
            {
                locationHelper.onStop();
                locationHelper.detachListener();
                locationHelper.releaseListener();
            }

            // 移除刷新任务
            destroyed = true;
            // A scan already running still broadcasts its result, but with destroyed set it
            // schedules no further run.
            handler.removeCallbacks(refreshTask);

            try
            {
                // A second destroy request would unregister an already removed receiver, which
                // throws IllegalArgumentException; the catch keeps that from failing the call.
                unregisterReceiver(cityChangeReceiver);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            stopSelf();
        }

        return START_NOT_STICKY;
    }

    private Runnable refreshTask = new Runnable()
    {

        @Override
        public void run()
        {
            new WifiScanTask().execute();
        }
    };

    /**
     * Wifi直接选定 200m 之内有效
     */
    private class WifiScanTask extends AsyncTask<Void, Void, ArrayList<ArrayList<WifiInfo>>>
    {
        WifiInfo nearestWifi = null;

        @Override
        protected ArrayList<ArrayList<WifiInfo>> doInBackground(Void... params)
        {
            return calculateDistances(params);
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<WifiInfo>> result)
        {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before doInBackground, so the scan works from one location
            // snapshot.
            latitude = LocationUtils.LocationUtil.location.latitude;
            longitude = LocationUtils.LocationUtil.location.longitude;
        }

        protected ArrayList<ArrayList<WifiInfo>> calculateDistances(Void... params)
        {
            ArrayList<WifiInfo> valid = new ArrayList<WifiInfo>();
            ArrayList<WifiInfo> invalid = new ArrayList<WifiInfo>();

            for (WifiInfo wifiInfo : wifiList)
            {
                double wifi_latitude = wifiInfo.getLatitude();
                double wifi_longitude = wifiInfo.getLongitude();

                float distance = CommonUtils.calculateDistance(latitude, longitude, wifi_latitude, wifi_longitude);
                wifiInfo.setDistance(distance);

                // Compared with 200, the limit the class comment gives in metres. A spot at 150
                // gets type 0 and goes to the first list; one at 250 gets type 1 and goes to the
                // second.
                if (distance < 200)
                {
                    wifiInfo.setType(0);
                    valid.add(wifiInfo);

                }
                else
                {
                    wifiInfo.setType(1);
                    invalid.add(wifiInfo);
                }
            }

            sortByDistance(valid);
            sortByDistance(invalid);

            // Index 0 always holds the spots in range and index 1 the rest; deliverResult relies
            // on this order.
            ArrayList<ArrayList<WifiInfo>> result = new ArrayList<ArrayList<WifiInfo>>();
            result.add(valid);
            result.add(invalid);

            return result;
        }

        protected void deliverResult(ArrayList<ArrayList<WifiInfo>> result)
        {
            Intent intent = new Intent();
            intent.setAction("com.elnovia.ticket.wifi_action");

            // "result" is false when no spot is in range. Otherwise "wifiInfo" carries the nearest
            // one, which is first after the ascending sort.
            if (result.get(0).size() == 0)
            {
                intent.putExtra("result", false);
            }
            else
            {
                intent.putExtra("result", true);
                intent.putExtra("wifiInfo", result.get(0).get(0));
            }
            intent.putParcelableArrayListExtra("array1", result.get(0));
            intent.putParcelableArrayListExtra("array2", result.get(1));
            sendBroadcast(intent);

            if (!destroyed)
            {
                // Each scan schedules the next, which keeps a single self-repeating loop while it
                // runs.
                handler.postDelayed(refreshTask, 60 * 1000);
            }
        }
    }

    /**
     * Sorts by distance, ascending, in place with a bubble sort. It swaps only on a strictly
     * greater distance, so equal distances keep their order. Example: [350, 120, 200] becomes
     * [120, 350, 200], then [120, 200, 350]. Lists of zero or one element are left as they are.
     */
    private void sortByDistance(ArrayList<WifiInfo> list)
    {
        for (int i = 0; i < list.size() - 1; i++)
        {
            for (int j = 0; j < list.size() - i - 1; j++)
            {
                // sort by ascend order
                if (list.get(j).getDistance() > list.get(j + 1).getDistance())
                {
                    WifiInfo wifiTmp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, wifiTmp);
                }
            }
        }
    }

    @Override
    public void handleResponse(Message msg)
    {
        if (msg != null)
        {
            // A null message or result object is ignored, and so is any what other than 1.
            ResultObject resObject = (ResultObject) msg.obj;
            if (resObject != null)
            {
                switch (msg.what)
                {
                    case 1:
                        WifiModel info = (WifiModel) ((ResultObject) msg.obj).getData();
                        // A new list replaces the old one, and a scan is posted at once. Any
                        // pending run is replaced so a single 60-second loop keeps running.
                        wifiList = info.getList();
                        handler.removeCallbacks(refreshTask);
                        handler.post(refreshTask);
                        break;
                }
            }
        }
    }

    @Override
    public boolean handleResponseError(Message msg)
    {
        // Goes through startService to the refresh action, so the list already held is rescanned
        // (even if empty); the WIFI-list request itself is not sent again.
        requestRefresh(this);

        return false;
    }

    @Override
    public void handleSessionError()
    {
    }

}
