/*
 * Pager adapter that shows a list of image URLs as full-size banner pages and opens a photo album
 * screen at the tapped image. setImageUrls replaces the URL list, rebuilds the matching photo
 * items passed to the album, and refreshes both the pager and its page indicator. When looping is
 * enabled with more than one image, the pager count becomes Integer.MAX_VALUE, and toRealPosition
 * folds each pager position back onto the list.
 */
package com.elnovia.ticket.ui.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollPagerAdapter;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.viewpageindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends AutoScrollPagerAdapter {

    private Context context;
    private List<String> imageUrls = new ArrayList<String>();
    private Bitmap defaultBitmap = null;
    private ArrayList<PhotoItem> photoItems;
    private boolean loopEnabled;

    private ViewInitHelper.BannerContainerType bannerType;
    private AutoScrollViewPager viewPager;
    private PageIndicator pageIndicator;

    /**
     * Maps a pager position to a list index: 0 for an empty list, position modulo size when
     * looping, otherwise the position unchanged. Example with 3 URLs and looping on: position 7
     * maps to 1.
     */
    private int toRealPosition(int position) {
        int realPosition = position;
        if (this.imageUrls.size() == 0) {
            realPosition = 0;
        } else if (this.loopEnabled) {
            realPosition = position % this.imageUrls.size();
        }
        return realPosition;
    }

    public BannerAdapter(Context context, AutoScrollViewPager viewPager, PageIndicator pageIndicator) {
        this.context = context;
        this.imageUrls = new ArrayList<String>();
        this.photoItems = buildPhotoItems();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_banner);
        this.loopEnabled = false;

        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
    }

    /**
     * Wraps each current URL in a PhotoItem in list order, so album indexes match banner indexes;
     * it must run again whenever imageUrls changes.
     */
    private ArrayList<PhotoItem> buildPhotoItems(){
        ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
        for(String url : this.imageUrls) {
            PhotoItem item = new PhotoItem();
            item.setPhotoUrl(url);
            photoItems.add(item);
        }
        return photoItems;
    }

    public void setBannerType(ViewInitHelper.BannerContainerType bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Copies into the adapter's own list rather than keeping the caller's list; a null argument
     * would throw in addAll.
     */
    public void setImageUrls(List<String> imageUrls) {

        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        this.photoItems = buildPhotoItems();
        this.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean enabled) {
        this.loopEnabled = enabled;
    }

    @Override
    public int getPageCount() {
        return this.imageUrls.size();
    }

    @Override
    public View getPageView(final int position, View convertView, ViewGroup container) {

        String imageUrl = imageUrls.get(toRealPosition(position));
        NetworkImageView imageView = null;
        if (convertView == null) {

            imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params_img.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params_img);

        } else {
            imageView = (NetworkImageView) convertView;
        }
        imageView.setBackgroundColor(context.getResources().getColor(R.color.color_f6f6f6));
        imageView.setDefaultImageResId(R.drawable.travel_banner_default);
        imageView.setImageUrl(imageUrl, QBaoApplication.getInstance().getImageLoader());
        imageView.setTag(imageUrl);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoAlbumActivity.class);
                // The album gets the real index and the full photo list, so with 3 images and
                // looping on, pager position 7 opens photo 1.
                intent.putExtra("index", toRealPosition(position));
                intent.putExtra("isComment", true);
                intent.putExtra("data", photoItems);
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public int getCount() {
        // Zero or one image never loops; with two or more, looping gives an effectively endless
        // count.
        if (this.imageUrls.size() <= 1) {
            return this.imageUrls.size();
        } else {
            return this.loopEnabled ? Integer.MAX_VALUE : this.imageUrls.size();
        }
    }
}
