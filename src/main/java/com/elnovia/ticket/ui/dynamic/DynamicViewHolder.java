/*
 * Holds direct references to every sub-view of a dynamic list row, looked up once when the row is
 * inflated so the adapter and binders can reuse them on each bind. The constructor also sets the
 * rating bar height from the star drawable. Many fields are only used by specific binders, and
 * some are only referenced here or grouped into an array by the adapter.
 */
package com.elnovia.ticket.ui.dynamic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.SquareImageView;
import com.elnovia.ticket.widget.TextViewFixTouchConsume;

/**
 * @描述：构造列表里需要展示的元素
 */
public class DynamicViewHolder {
  /**
   * DynamicAdapter sets its column count, adapter and click listener on every bind.
   */
  public NoScrollGridView pictureGrid;
  /**
   * Shown for 1, 2 or 4 pictures and hidden for other counts by DynamicAdapter.setupPictureGrid.
   */
  public View pictureContainer;
  public NetworkRecyclingImageView avatar;
  public TextView nameText;
  public TextViewFixTouchConsume contentText;
  public TextView timeText;
  public LinearLayout imagesLayout;
  public TextView distanceText;
  public RatingBar ratingBar;
  public ImageView genderIcon;
  public ImageView dotIcon;
  public ImageView reportButton;
  public SquareImageView image1;
  public SquareImageView image2;
  public SquareImageView image3;
  public SquareImageView image4;
  /**
   * Only one of reportLayout and deleteText is visible, depending on whether the current user
   * wrote the item.
   */
  public RelativeLayout reportLayout;
  public LinearLayout genderLayout;
  public ImageView dynamicGenderIcon;
  public TextView ageText;
  /**
   * Shared by film and show details; when an item has both, the show binding, which runs second,
   * wins.
   */
  public RelativeLayout movieInfoLayout;
  public NetworkImageView filmPicture;
  public TextView filmNameText;
  public TextView directorText;
  public TextView actorText;
  public TextView readCountText;
  public ImageView reportIcon;
  public TextView commentCountText;
  public ImageView collectionIcon;
  public TextView collectionCountText;
  public LinearLayout separatorLayout;
  public TextView deleteText;
  public LinearLayout collectionLayout;
  /**
   * adImage and contentLayout are swapped by FeedDynamicBinder: ad items show the image and hide
   * the content.
   */
  public NetworkImageView adImage;
  public LinearLayout contentLayout;

  /**
   * Every lookup assumes comment_item contains these ids with these view types; a missing id
   * leaves its field null, and a different type throws ClassCastException.
   */
  public DynamicViewHolder(View view) {

    pictureGrid = (NoScrollGridView) view.findViewById(R.id.nsgv_pic);

    pictureContainer = view.findViewById(R.id.v_pic);

    avatar = (NetworkRecyclingImageView) view.findViewById(R.id.riv_head_img);
    nameText = (TextView) view.findViewById(R.id.tv_name);

    contentText = (TextViewFixTouchConsume) view
      .findViewById(R.id.tv_comment_content);
    timeText = (TextView) view.findViewById(R.id.tv_time);
    imagesLayout = (LinearLayout) view.findViewById(R.id.ll_imgs);

    distanceText = (TextView) view.findViewById(R.id.tv_distance);
    ratingBar = (RatingBar) view.findViewById(R.id.rb_rate);

    // size the rating bar to the height of the star drawable
    RelativeLayout.LayoutParams ratingLp = (RelativeLayout.LayoutParams) ratingBar
      .getLayoutParams();
    // Decodes the star bitmap only to read its height; this happens once for each newly inflated
    // row.
    Bitmap bm = BitmapFactory.decodeResource(view.getResources(),
      R.drawable.star);
    // The cast above requires the rating bar's parent to be a RelativeLayout.
    ratingLp.height = bm.getHeight();
    ratingBar.setLayoutParams(ratingLp);

    genderIcon = (ImageView) view.findViewById(R.id.iv_gender);

    dotIcon = (ImageView) view.findViewById(R.id.iv_dot);

    reportButton = (ImageView) view.findViewById(R.id.iv_report);

    image1 = (SquareImageView) view.findViewById(R.id.iv_img1);
    image2 = (SquareImageView) view.findViewById(R.id.iv_img2);
    image3 = (SquareImageView) view.findViewById(R.id.iv_img3);
    image4 = (SquareImageView) view.findViewById(R.id.iv_img4);

    reportLayout = (RelativeLayout) view.findViewById(R.id.rl_report);

    genderLayout = (LinearLayout) view.findViewById(R.id.ll_gender);
    dynamicGenderIcon = (ImageView) view.findViewById(R.id.iv_dynamic_gender);
    ageText = (TextView) view.findViewById(R.id.tv_age);

    movieInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_movie_info);
    filmPicture = (NetworkImageView) view.findViewById(R.id.niv_film_pic);
    filmNameText = (TextView) view.findViewById(R.id.tv_film_name);
    directorText = (TextView) view.findViewById(R.id.tv_director);
    actorText = (TextView) view.findViewById(R.id.tv_actor);

    readCountText = (TextView) view.findViewById(R.id.tv_read_times);
    reportIcon = (ImageView) view.findViewById(R.id.iv_report_icon);
    commentCountText = (TextView) view.findViewById(R.id.tv_comment_times);
    collectionIcon = (ImageView) view.findViewById(R.id.iv_collection);
    collectionCountText = (TextView) view
      .findViewById(R.id.tv_collection_times);
    separatorLayout = (LinearLayout) view.findViewById(R.id.ll_separator);

    deleteText = (TextView) view.findViewById(R.id.tv_delete);

    collectionLayout = (LinearLayout) view.findViewById(R.id.collection_layout);
    contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
    adImage = (NetworkImageView) view.findViewById(R.id.ad_img);
  }

}
