/*
 * Binds concert areas into price rows that show a color swatch, a price in yuan and a selected
 * state. getView inflates or reuses a row and sets the shared holder field. bindItem then fills it
 * from the Area at that position, so bindItem depends on getView having just set holder. Selection
 * follows selectedPosition, while sale status only changes the text color.
 */
package com.elnovia.ticket.ui.concert.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertAreaInfo.Area;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends BaseAdapter {
	/** UI variables **/
	private List<Area> areas = new ArrayList<Area>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private PriceViewHolder holder = null;
	private Area selectedArea = null;
	private int selectedPosition = 0;

	public PriceAdapter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;

		this.inflater = LayoutInflater.from(context);
	}

	private void bindItem(int position) {
		selectedArea = areas.get(position);
		holder.colorView.setVisibility(View.VISIBLE);
		// The hex color string is prefixed with "#", so "00AA00" becomes "#00AA00".
		// Color.parseColor throws IllegalArgumentException on a malformed value.
		holder.colorView.setBackgroundColor(Color.parseColor("#"
				+ selectedArea.getColor()));
		// getIntFromString turns the price string into an int, with 0 as the fallback argument.
		// The result goes through CommonUtils.formatPrice and is inserted into the str_yuan format
		// string.
		holder.priceView.setText(context.getString(R.string.str_yuan,CommonUtils.formatPrice(ViewInitHelper.getIntFromString(selectedArea.getPrice(), 0))));
		holder.rootLayout.setBackgroundResource(R.drawable.price_selector);

		// Selection ignores sale status, so a sold-out row can still be drawn as selected.
		if (position == selectedPosition) {
			holder.rootLayout.setSelected(true);
		} else {
			holder.rootLayout.setSelected(false);
		}
		
		// Only isSell equal to 1 uses the color_525252 resource. Any other value uses
		// color_bababa.
		if(selectedArea.getIsSell() ==1){
			holder.priceView.setTextColor(context.getResources().getColor(R.color.color_525252));
		}else {
			holder.priceView.setTextColor(context.getResources().getColor(R.color.color_bababa));
		}
	}

	/**
	 * Stores the position only. Rows show the change once they are rebound.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			holder = new PriceViewHolder();
			view = inflater.inflate(R.layout.concert_price_item, parent, false);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_main);
			holder.colorView = (ImageView) view.findViewById(R.id.iv_area_color);
			holder.priceView = (TextView) view.findViewById(R.id.tv_area_text);
			view.setTag(holder);

		} else {
			holder = (PriceViewHolder) view.getTag();
		}

		bindItem(position);

		return view;
	}

	class PriceViewHolder {
		ImageView colorView;
		TextView priceView;
		LinearLayout rootLayout;
	}

}
