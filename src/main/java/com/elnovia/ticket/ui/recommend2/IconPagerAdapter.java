/*
 * Shows pages of icon entrances in a pager, each page drawn as a NoScrollGridView whose cell
 * adapter depends on layoutType. Layouts 4 and 5 bind cells through CommonAdapter and send taps to
 * the IconInterface listener or to GoodsListActivity. Other layouts use IconEntranceAdapter capped
 * at pageSize, and its link-id "9" taps are announced by posting an IconPagerAdapter event on
 * EventBus. Looping works as in the banner adapter: getCount becomes Integer.MAX_VALUE for two or
 * more pages, and getRealPosition folds positions back with a modulo.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.offerwall.IconInterface;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.goods.GoodsListActivity;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.adapter.CommonAdapter;
import com.elnovia.ticket.utils.adapter.ViewHolder;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollPagerAdapter;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.viewpageindicator.PageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class IconPagerAdapter extends AutoScrollPagerAdapter {

  Context context;

  /**
   * Each inner list is one page. The adapter does no splitting itself; it shows each list as
   * given, capped at pageSize cells in the IconEntranceAdapter layouts.
   */
  private ArrayList<ArrayList<IconEntranceInfo>> pages;

  private int layoutType = 1;//默认样式一(2行5列)
  private IconInterface listener;
  private boolean redDotRead;
  boolean infinite;

  AutoScrollViewPager viewPager;

  PageIndicator indicator;

  /**
   * Recomputed from layoutType in getItemView before each page is bound, and read only as the
   * maxCount handed to IconEntranceAdapter.
   */
  private int pageSize = 10;//默认为两行五列

  /**
   * Leaves every field unset; it builds the event object posted to EventBus in getItemView.
   */
  public IconPagerAdapter() {

  }

  public IconPagerAdapter(Context context, AutoScrollViewPager viewPager,
      PageIndicator indicator) {
    this.context = context;
    pages = new ArrayList<ArrayList<IconEntranceInfo>>();
    infinite = false;
    this.viewPager = viewPager;
    this.indicator = indicator;
    layoutType = 1; //默认样式
  }

  public IconPagerAdapter(Context context, AutoScrollViewPager viewPager,
      PageIndicator indicator, int layoutType) {
    this.context = context;
    pages = new ArrayList<ArrayList<IconEntranceInfo>>();
    infinite = false;
    this.viewPager = viewPager;
    this.indicator = indicator;
    this.layoutType = layoutType;
  }

  private int getRealPosition(int virtualPosition) {
    int realPosition = virtualPosition;
    if (pages.size() == 0) {
      realPosition = 0;
    } else {
      if (infinite) {
        realPosition %= pages.size();
      }
    }
    return realPosition;
  }

  @Override public int getItemCount() {
    return pages.size();
  }

  @Override public View getItemView(int position, View convertView, ViewGroup container) {
    NoScrollGridView grid;
    if (convertView == null) {
      grid = new NoScrollGridView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      grid.setLayoutParams(params);
      // Layouts 2, 3, 4 and 5 use four columns; layout 1 and any other value use five.
      if (layoutType != 5 && layoutType != 2
          && layoutType != 3 && layoutType != 4) {
        grid.setNumColumns(5);
      } else {
        grid.setNumColumns(4);
      }
      grid.setPadding(ScreenUtils.pxToDp(5), ScreenUtils.pxToDp(5),
          ScreenUtils.pxToDp(5), ScreenUtils.pxToDp(5));
      grid.setVerticalSpacing(ScreenUtils.pxToDp(15));
    } else {
      grid = (NoScrollGridView) convertView;
    }
    // Layout 1, layout 4 and unknown values give 10, layout 2 gives 8, and layouts 3 and 5 give 4.
    // Only the IconEntranceAdapter branch reads pageSize, so it matters only for layouts other
    // than 4 and 5.
    switch (layoutType) {
      case 1:
        pageSize = 10;
        break;
      case 2:
        pageSize = 8;
        break;
      case 3:
        pageSize = 4;
        break;
      case 5:
        pageSize = 4;
        break;

      default:
        pageSize = 10;
    }

    // A fresh cell adapter is set on every bind, including on a reused grid, so the grid shows the
    // page for the current position.
    if (layoutType == 4) {
      grid.setAdapter(new CommonAdapter<IconEntranceInfo>(context,
          pages.get(getRealPosition(position)), R.layout.item_icon_entrance) {
        @Override public void convert(ViewHolder helper, final IconEntranceInfo item,
            int position) {
          NetworkImageView icon = (NetworkImageView) helper.getView(R.id.iv_icon);
          icon.setDefaultImageResId(R.drawable.ic_function_default);
          icon.setImageUrl(item.getFunctionImg(),
              QBaoApplication.getInstance().getImageLoader());

          helper.setText(R.id.tv_icon_title, item.getTitle());
          helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              // Taps do nothing until setIconListener has supplied a listener; the entrance's link
              // parameter is passed on.
              if (IconPagerAdapter.this.listener != null) {
                IconPagerAdapter.this.listener.IconFun(item.getLinkParam());
              }
            }
          });
        }
      });
    } else if (layoutType == 5) {
      grid.setAdapter(new CommonAdapter<IconEntranceInfo>(context,
          pages.get(getRealPosition(position)), R.layout.item_icon_entrance) {
        @Override public void convert(ViewHolder helper, final IconEntranceInfo item,
            int position) {
          NetworkImageView icon = (NetworkImageView) helper.getView(R.id.iv_icon);
          icon.setDefaultImageResId(R.drawable.ic_function_default);
          icon.setImageUrl(item.getFunctionImg(),
              QBaoApplication.getInstance().getImageLoader());

          helper.setText(R.id.tv_icon_title, item.getTitle());
          helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              GoodsListActivity.startWithId(IconPagerAdapter.this.context, item.getLinkParam());
            }
          });
        }
      });
    } else {
      // Passing null for the dialog means nothing is dismissed after a tap. With showAll false, a
      // page with more than pageSize entrances ends in a "more" cell: in layout 2, a page of 9
      // entrances shows 8 cells, and the eighth opens the dialog.
      IconEntranceAdapter adapter = new IconEntranceAdapter(context,
          pages.get(getRealPosition(position)), false, null, pageSize);
      grid.setAdapter(adapter);
      adapter.setRedDotRead(redDotRead);

      adapter.setEntranceClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Subscribers receive a blank adapter instance as the event; it carries no page data.
          EventBus.getDefault().post(new IconPagerAdapter());
        }
      });
    }
    grid.invalidate();
    return grid;
  }

  public void setIconListener(IconInterface iconListener) {
    listener = iconListener;
  }

  /**
   * Copies the page lists into the adapter's own list before notifying the pager and then the
   * indicator.
   */
  public void setPages(ArrayList<ArrayList<IconEntranceInfo>> pages) {
    this.pages.clear();
    this.pages.addAll(pages);
    notifyDataSetChanged();
    if (indicator != null) {
      indicator.update();
    }
  }

  /**
   * Does not notify the pager; the value applies to pages built by later getItemView calls.
   */
  public void setRedDotRead(boolean redDotRead) {
    this.redDotRead = redDotRead;
  }

  public void setInfinite(boolean infinite) {
    this.infinite = infinite;
  }

  @Override public int getCount() {
    if (pages.size() <= 1) {
      return pages.size();
    }

    if (infinite) {
      return Integer.MAX_VALUE;
    }
    return pages.size();
  }
}
