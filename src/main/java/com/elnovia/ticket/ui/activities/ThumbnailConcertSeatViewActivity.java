/*
 * Full-screen activity that shows one seat-map image, whose address arrives as the "data" string
 * extra, in a PhotoView loaded through the application's shared image loader. launch builds the
 * intent that initView later reads, and the lifecycle overrides report to the NBS monitoring agent
 * before calling through to the base class.
 */
package com.elnovia.ticket.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.photo.PhotoView;

/**
 * Description:演唱会座位图全景图
 */
@NBSInstrumented
public class ThumbnailConcertSeatViewActivity extends BaseActivity
    implements TraceFieldInterface {
    
    private final static String TAG = ThumbnailConcertSeatViewActivity.class
        .getSimpleName();
    
    private PhotoView seatView;
    
    private String data;
    
    private RelativeLayout rl_main;
    
    /**
     * 演唱会座位图全景图/缩略图
     * @param context 上下文
     * @param data 座位图地址
     */
    public static void launch(Context context, String data) {
        Intent intent = new Intent();
        intent.setClass(context, ThumbnailConcertSeatViewActivity.class);
        // The key must match the one initView reads back.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.concert_thumbnail_seat_view;
    }
    
    @Override
    public void initView(View view) {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        seatView = (PhotoView) findViewById(R.id.pv_seat_view);
        
        // A missing extra gives null here, which is handed straight to loadImage.
        data = getIntent().getStringExtra("data");
        // Clears any previous bitmap before the new load starts.
        seatView.setImageBitmap(null);
        seatView.loadImage(data, QBaoApplication.getInstance().getImageLoader());
        seatView.bindActivity(this);
    }
    
    @Override
    public void handleResponse(Message msg) {
    }
    
    @Override
    public void onPostCreate(Bundle bundle) {
        // The monitoring hooks run before each super call in these lifecycle overrides.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass()
            .getSimpleName());
        super.onPostCreate(bundle);
    }
    
    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass()
            .getSimpleName());
        super.onPostResume();
    }
    
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(this.getClass().getSimpleName());
        super.onStart();
        
    }
    
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(this.getClass().getSimpleName());
        super.onStop();
        
    }
}
