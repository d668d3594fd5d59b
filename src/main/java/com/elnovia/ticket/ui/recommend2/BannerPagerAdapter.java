/*
 * Turns a list of ads into banner pages for an auto-scrolling pager that can loop. With looping on
 * and at least two ads, getCount reports Integer.MAX_VALUE, and getRealPosition folds each virtual
 * page back into the ad list with a modulo; getItemCount gives the real ad count. setAds copies
 * new ads in, notifies the pager and refreshes the indicator. Each page's click handler routes by
 * ad type to an offer-wall screen or to ViewInitHelper.clickBanner.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.offerwall.OfferWallCodeActivity;
import com.elnovia.ticket.ui.offerwall.OfferWallDetailActivity;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollPagerAdapter;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.viewpageindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends AutoScrollPagerAdapter {

  Context context;

  List<AdItem> ads;

  boolean infinite;


  Bitmap defaultBitmap = null;

  AutoScrollViewPager viewPager;

  PageIndicator indicator;

  /**
   * Chooses the placeholder image: 0 gives travel_banner_default, and any other value gives
   * recom_banner_default.
   */
  private int defaultType = 0;

  private ViewInitHelper.BannerContainerType containerType;

  public BannerPagerAdapter(Context context, AutoScrollViewPager viewPager,
      PageIndicator indicator) {
    this.context = context;
    ads = new ArrayList<AdItem>();
    defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_banner);
    infinite = false;
    this.viewPager = viewPager;
    this.indicator = indicator;
  }

  /**
   * With looping on and 3 ads, virtual position 7 maps to 7 % 3 = 1. Without looping the position
   * passes through unchanged, and an empty list maps every position to 0.
   */
  private int getRealPosition(int virtualPosition) {
    int realPosition = virtualPosition;
    if (ads.size() == 0) {
      realPosition = 0;
    } else {
      if (infinite) {
        realPosition %= ads.size();
      }
    }

    return realPosition;
  }

  @Override public int getItemCount() {
    return ads.size();
  }

  @Override public View getItemView(int position, View convertView, ViewGroup container) {
    ImageView imageView;
    final AdItem adItem = ads.get(getRealPosition(position));

    if (convertView == null) {
      imageView = new NetworkImageView(context);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      imageView.setLayoutParams(params);
    } else {
      imageView = (NetworkImageView) convertView;
    }

    imageView.setBackgroundColor(context.getResources().getColor(R.color.color_f6f6f6));

    if (defaultType != 0) {
      ((NetworkImageView) imageView).setDefaultImageResId(R.drawable.recom_banner_default);
    } else {
      ((NetworkImageView) imageView).setDefaultImageResId(R.drawable.travel_banner_default);
    }

    ((NetworkImageView) imageView).setImageUrl(adItem.getAdvImg(),
        QBaoApplication.getInstance().getImageLoader());
    imageView.setTag(adItem);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Ads of type 16 branch on the "isregister" value in the "client" preferences. Only the
        // exact string "true" opens the detail screen with 258; a missing value reads as an empty
        // string and opens the code screen.
        if (adItem.getAdvType() == 16) {
          String result = PrefsHelper.open("client").getString("isregister", "");
          if (result.equals("true")) {
            //已注册
            OfferWallDetailActivity.start(context, adItem.getAdvId(), 258);
          } else {
            //未注册
            OfferWallCodeActivity.start(context, adItem.getAdvId());
          }
        } else {
          // containerType is whatever setContainerType last stored, and it is null if that was
          // never called.
          ViewInitHelper.clickBanner(context, adItem, containerType);
        }
      }
    });

    return imageView;
  }

  public void setType(int type) {
    defaultType = type;
  }

  public void setContainerType(ViewInitHelper.BannerContainerType containerType) {
    this.containerType = containerType;
  }

  /**
   * Copies the ads into the adapter's own list, so later changes to the caller's list have no
   * effect here. The indicator is updated only after the pager has been notified.
   */
  public void setAds(List<AdItem> ads) {
    this.ads.clear();
    this.ads.addAll(ads);
    notifyDataSetChanged();
    if (indicator != null) {
      indicator.update();
    }
  }

  /**
   * Does not notify the pager; the new mode applies the next time getCount and getRealPosition
   * run.
   */
  public void setInfinite(boolean infinite) {
    this.infinite = infinite;
  }

  @Override public int getCount() {
    // With zero or one ad there is nothing to loop, so the real size is returned even when
    // infinite is set.
    if (ads.size() <= 1) {
      return ads.size();
    }

    if (infinite) {
      return Integer.MAX_VALUE;
    }
    return ads.size();
  }
}
