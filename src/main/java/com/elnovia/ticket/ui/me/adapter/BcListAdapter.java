/*
 * Shows a list of BcModel entries, each with a name, description, validity date, selection mark
 * and expand toggle. Rows reuse views through ViewHolder, and the expanded and selected states are
 * read from the model on every bind, so they survive row recycling; clicking the toggle flips the
 * model flag and redraws the whole list.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.BcModel;

import java.util.ArrayList;

public class BcListAdapter extends BaseAdapter {

  private Context context;
  /**
   * Starts empty so getCount returns 0 before setItems is called.
   */
  private ArrayList<BcModel> items = new ArrayList<BcModel>();

  private LayoutInflater inflater;

  public BcListAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public BcModel getItemAt(int position) {
    return items.get(position);
  }

  /**
   * Replaces the list reference without calling notifyDataSetChanged, so callers must call it to
   * redraw; null is not allowed because getCount calls size on it.
   */
  public void setItems(ArrayList<BcModel> items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();

      convertView = inflater.inflate(R.layout.item_bc, null);

      holder.title = (TextView) convertView.findViewById(R.id.title);
      holder.des = (TextView) convertView.findViewById(R.id.des);
      holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
      holder.time = (TextView) convertView.findViewById(R.id.time);
      holder.expansion = (ImageView) convertView.findViewById(R.id.expansion);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final BcModel bc = getItemAt(position);

    holder.title.setText(bc.getName());
    holder.des.setText(bc.getDesp());
    holder.time.setText("有效期：" + bc.getEffectiveDate());


    // Expanded rows show the whole description and collapsed ones cap it at 4 lines, so a 10-line
    // description shows 4 lines until the toggle is clicked.
    if (bc.isShike()) {
      holder.des.setMaxLines(Integer.MAX_VALUE);
      holder.expansion.setImageResource(R.drawable.icon_close_gray);
    } else {
      holder.des.setMaxLines(4);
      holder.expansion.setImageResource(R.drawable.icon_open_gray);
    }

    if (bc.isSelected()) {
      holder.selectedImg.setImageResource(R.drawable.pay_selected);
    } else {
      holder.selectedImg.setImageResource(R.drawable.pay_unselect);
    }

    // The listener is set on each bind so it captures this row's model rather than one left from a
    // recycled view.
    holder.expansion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bc.setIsShike(!bc.isShike());
        notifyDataSetChanged();
      }
    });

    return convertView;
  }

  class ViewHolder {
    TextView title;
    TextView des;
    TextView time;
    ImageView expansion;
    ImageView selectedImg;
  }

}
