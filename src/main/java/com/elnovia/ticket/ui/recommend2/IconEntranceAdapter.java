/*
 * Lays out icon entrances as grid cells and sends each tap to its destination. When showAll is
 * false and there are more entrances than maxCount, the cell at maxCount - 1 becomes a "more"
 * cell. That cell opens an IconEntranceDialog holding the full list, and its dot shows whether any
 * hidden entrance would show one. Other cells either hand link id "9" to entranceClickListener or
 * broadcast a jump request to JumpToPageReceiver, then close the owning dialog if one was given.
 * getView assigns the shared holder field that bindView reads.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.recommend.IconEntranceInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.receiver.JumpToPageReceiver;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.IconEntranceDialog;

import java.util.ArrayList;
import java.util.List;

public class IconEntranceAdapter extends BaseAdapter {

  private List<IconEntranceInfo> entrances = new ArrayList<IconEntranceInfo>();

  private Context context;
  private LayoutInflater inflater;
  private boolean showAll;
  private ViewHolder holder = null;
  private OnClickListener entranceClickListener;
  /**
   * Dialog that contains this adapter's grid, if there is one; it is dismissed after a tap and may
   * be null.
   */
  private IconEntranceDialog popup; //用弹出dialog

  /**
   * While false, entrances with link id "9" show the status dot. setRedDotRead rebinds the rows so
   * the dot changes at once.
   */
  private boolean redDotRead; //红色新活动图标是否已读

  /**
   * Cap on visible cells when showAll is false; it is 10 unless the five-argument constructor sets
   * another value.
   */
  private int maxCount = 10;

  public IconEntranceAdapter(Context context, List<IconEntranceInfo> entrances, boolean showAll,
      IconEntranceDialog popup) {
    this.context = context;
    this.entrances = entrances;
    this.showAll = showAll;
    this.popup = popup;
    this.inflater = LayoutInflater.from(this.context);
  }

  public IconEntranceAdapter(Context context, List<IconEntranceInfo> entrances, boolean showAll,
      IconEntranceDialog popup, int maxCount) {
    this.context = context;
    this.entrances = entrances;
    this.showAll = showAll;
    this.popup = popup;
    this.inflater = LayoutInflater.from(this.context);
    this.maxCount = maxCount;
  }

  public void setEntranceClickListener(OnClickListener entranceClickListener) {
    this.entranceClickListener = entranceClickListener;
  }

  public void setRedDotRead(boolean redDotRead) {
    this.redDotRead = redDotRead;
    notifyDataSetChanged();
  }

  /**
   * Without showAll the count is capped: 13 entrances with maxCount 10 give 10 cells, which are 9
   * real ones plus the "more" cell at index 9.
   */
  @Override public int getCount() {
    if (showAll) {
      return entrances.size();
    } else {
      return entrances.size() <= maxCount ? entrances.size() : maxCount;
    }
  }

  @Override public Object getItem(int position) {
    return entrances.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = createViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    bindView(position);
    return convertView;
  }

  private View createViewHolder(View convertView) {
    holder = new ViewHolder();
    convertView = inflater.inflate(R.layout.item_icon_entrance, null);
    holder.root = convertView;
    holder.icon = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
    holder.statusDot = (ImageView) convertView.findViewById(R.id.iv_status);
    holder.title = (TextView) convertView.findViewById(R.id.tv_icon_title);
    convertView.setTag(holder);
    return convertView;
  }

  private void bindView(int position) {
    final IconEntranceInfo entrance = entrances.get(position);
    // Only the last visible cell is replaced, and only when entrances are hidden; with exactly
    // maxCount entrances, every cell shows a real entry.
    if (!showAll && entrances.size() > maxCount && position == maxCount - 1) {
      holder.icon.setDefaultImageResId(R.drawable.ic_entrance_more);
      holder.icon.setImageUrl("", QBaoApplication.getInstance().getImageLoader());
      holder.title.setText(R.string.more);
      // Both branches set the click listener and the dot visibility because rows are recycled, and
      // a row that was once the "more" cell must not keep its handler.
      holder.root.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // The dialog gets the full list rather than the capped one, along with the current read
          // state.
          IconEntranceDialog popup =
              new IconEntranceDialog(context, entrances, entranceClickListener, redDotRead);
          popup.setCancelableOnTouchOutside(true);
          popup.show();
        }
      });
      if (hasHiddenRedDot()) {
        holder.statusDot.setVisibility(View.VISIBLE);
      } else {
        holder.statusDot.setVisibility(View.GONE);
      }
    } else {
      holder.icon.setDefaultImageResId(R.drawable.ic_function_default);
      holder.icon.setImageUrl(entrance.getFunctionImg(),
          QBaoApplication.getInstance().getImageLoader());
      holder.title.setText(entrance.getTitle());
      // Link id "9" goes to entranceClickListener, which must be set before the tap.
      if (entrance.getLinkId().equals("9")) {
        holder.root.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            if (popup != null) {
              popup.dismiss();
            }
            entranceClickListener.onClick(v);
          }
        });
      } else {
        holder.root.setOnClickListener(new OnClickListener() {
          @Override public void onClick(View v) {
            // Records the tap as the resource string, the link id and the title joined by colons.
            StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1113)+":"+
                entrance.getLinkId()+":"
                +entrance.getTitle()
            );
            Intent intent = new Intent();
            intent.setClass(context, JumpToPageReceiver.class);
            // Link id "11" sends arg1 = 1 with the link parameter as arg2; every other id sends
            // arg1 = 2 with the id itself. arg3 always carries the link parameter.
            if (entrance.getLinkId().equals("11")) {
              intent.putExtra("arg1", 1);
              intent.putExtra("arg2", entrance.getLinkParam());
            } else {
              intent.putExtra("arg1", 2);
              intent.putExtra("arg2", entrance.getLinkId());
            }
            intent.putExtra("arg3", entrance.getLinkParam());
            context.sendBroadcast(intent);
            if (popup != null) {
              popup.dismiss();
            }
          }
        });
      }

      if (entrance.getLinkId().equals("9") && !redDotRead) {
        holder.statusDot.setVisibility(View.VISIBLE);
      } else {
        holder.statusDot.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Scans from index maxCount - 1, the slot the "more" cell covers, to the end; with 13 entrances
   * and maxCount 10 it checks indices 9 to 12. redDotRead is the same for every entry, so once it
   * is set this returns false.
   */
  private boolean hasHiddenRedDot() {
    if (entrances.size() > maxCount) {
      for (int i = maxCount - 1; i < entrances.size(); i++) {
        if (entrances.get(i).getLinkId().equals("9") && !redDotRead) {
          return true;
        }
      }
    }
    return false;
  }

  class ViewHolder {
    View root;

    NetworkImageView icon;
    ImageView statusDot;
    TextView title;
  }
}
