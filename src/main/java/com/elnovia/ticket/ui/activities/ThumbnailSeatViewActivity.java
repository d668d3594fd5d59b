/*
 * Full-screen pager of seat-view photos. initView reads a serialized list of PhotoItem from the
 * "data" extra, copies it into photoItems and attaches PhotoPagerAdapter. The adapter inflates one
 * PhotoView page per item and starts loading that item's URL, and its page count is read from
 * photoItems, which onDestroy empties. The page-selection and lifecycle callbacks only report to
 * the NBS monitoring agent.
 */
package com.elnovia.ticket.ui.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumViewPager;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;

/**
 * Description:影院座位图全景图
 */
@NBSInstrumented
public class ThumbnailSeatViewActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener, TraceFieldInterface {
    
    private final static String TAG = ThumbnailSeatViewActivity.class
        .getSimpleName();
    
    private ArrayList<PhotoItem> photoItems = new ArrayList();
    
    private PhotoPagerAdapter pagerAdapter;
    
    private PhotoAlbumViewPager viewPager;
    
    private LayoutInflater inflater;
    
    @Override
    public int getLayoutId() {
        return R.layout.photo_album_activity;
    }
    
    @Override
    public void initView(View view) {
        inflater = LayoutInflater.from(getApplicationContext());
        viewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
        // titleBarLayout is not declared here, so it is a field of BaseActivity.
        titleBarLayout = (TitleBarLayout) findViewById(R.id.photo_album_title_bar);
        titleBarLayout.setSideIcon(R.drawable.arrow_back_black,
            TitleBarLayout.TitleBarSide.LEFT);
        
        // The caller must put a serializable ArrayList of PhotoItem under "data"; a missing extra
        // leaves datas null, and addAll then throws NullPointerException.
        ArrayList<PhotoItem> datas = (ArrayList<PhotoItem>) getIntent()
            .getSerializableExtra("data");
        photoItems.addAll(datas);
        titleBarLayout.setTitleText(R.string.str_seat_view_pic);
        pagerAdapter = new PhotoPagerAdapter();
        
        // Keeps one page on each side alive; pages further away are removed through destroyItem.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(this);
    }
    
    @Override
    public void handleResponse(Message msg) {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // photoItems is created at declaration, so the null check never fails here.
        if (photoItems != null) {
            photoItems.clear();
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(int position) {
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }
    
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass()
            .getSimpleName());
        super.onPostCreate(bundle);
    }
    
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass()
            .getSimpleName());
        super.onPostResume();
    }
    
    public void onStart() {
        NBSApplicationStateMonitor.getInstance()
            .activityStarted(this.getClass().getSimpleName());
        super.onStart();
        
    }
    
    public void onStop() {
        NBSApplicationStateMonitor.getInstance()
            .activityStopped(this.getClass().getSimpleName());
        
        super.onStop();
    }
    
    final class PhotoPagerAdapter extends PagerAdapter {
        
        PhotoPagerAdapter() {
        }
        
        /**
         * Removes the same view that instantiateItem returned as the page key.
         */
        public final void destroyItem(ViewGroup container, int position,
                Object object) {
            View outputView = (View) object;
            ((ViewPager) container).removeView(outputView);
        }
        
        public final int getCount() {
            // Reads the shared list, so clearing it in onDestroy leaves the adapter with zero
            // pages.
            return photoItems.size();
        }
        
        public final int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged destroys and rebuilds
            // every live page.
            return -2;
        }
        
        public final Object instantiateItem(ViewGroup container,
                int position) {
            String url = photoItems.get(position).getPhotoUrl();
            // Inflated with no parent, so the new view starts detached and the parent check below
            // does not find one.
            View v = inflater.inflate(R.layout.photo_album, null);
            PhotoView pv = (PhotoView) v.findViewById(R.id.photo);
            pv.setImageBitmap(null);
            pv.loadImage(url, QBaoApplication.getInstance().getImageLoader());
            if (v.getParent() != null) {
                container.removeView(v);
            }
            
            // The page fills the pager in both directions.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return v;
        }
        
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
