/*
 * Fills a list view with activity rows. getView inflates activities_item for a new row, caches its
 * child views in a ViewHolder kept as the row's tag, and then bindView fills that holder from the
 * item at the position. getView and bindView share state through the holder and item fields, so
 * bindView must run right after getView has set holder in the same call.
 */
package com.elnovia.ticket.ui.activities.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/** 活动adapter */
public class ActivityListAdapter extends BaseAdapter {

  /**
   * Replaced by reference in setItems and never copied. getCount, getItem and bindView all read
   * it, so it must not be null.
   */
  private List<ActivityItemInfo> items = new ArrayList<ActivityItemInfo>();

  private Context context = null;
  private LayoutInflater inflater = null;

  private ViewHolder holder = null;
  private ActivityItemInfo item = null;

  public ActivityListAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
  }

  /**
   * Swaps the backing list without calling notifyDataSetChanged, so a visible list shows the new
   * items only after something else triggers a redraw.
   */
  public void setItems(List<ActivityItemInfo> itemList) {
    items = itemList;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflater.inflate(R.layout.activities_item, parent, false);
      holder.container = (FrameLayout) convertView.findViewById(R.id.frameLayout);
      // The banner height comes from the screen width, not the layout, which keeps a fixed aspect
      // ratio; on a 1080-pixel-wide screen this is (int) 354.24 = 354 pixels.
      holder.container.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.328);
      holder.image = (NetworkImageView) convertView.findViewById(R.id.niv_activities_img);
      holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      holder.image.setLayoutParams(params);

      holder.title = (TextView) convertView.findViewById(R.id.tv_activities_title);
      holder.popNum = (TextView) convertView.findViewById(R.id.tv_number);
      holder.remainDays = (TextView) convertView.findViewById(R.id.tv_left_time);
      convertView.setTag(holder);
    } else {
      // A recycled row already carries the holder set up in the branch above, so only the tag
      // lookup is needed.
      holder = (ViewHolder) convertView.getTag();
    }
    bindView(position);
    return convertView;
  }

  private void bindView(int position) {
    item = items.get(position);
    holder.image.setDefaultImageResId(R.drawable.default_banner);
    holder.image.setImageUrl(item.getImg(),
        QBaoApplication.getInstance().getImageLoader());
    holder.title.setText(item.getTitle());
    holder.popNum.setText(item.getPopNum());
    // A remaining-days value of exactly "0" shows str_last_day; any other string, such as "5", is
    // formatted into str_left_date. equals is called on the value, so getRemainDays must not
    // return null.
    holder.remainDays.setText(item.getRemainDays().equals("0")
        ?
        context.getString(R.string.str_last_day) :
        context.getString(R.string.str_left_date, item.getRemainDays()));
  }

  class ViewHolder {

    FrameLayout container;
    NetworkImageView image;
    TextView title;
    TextView popNum;
    TextView remainDays;
  }
}
