/*
 * Binds concert seating areas into rows that show the area name, a sold-out suffix, and
 * activity-price and coupon icons. getView inflates or reuses a row and stores its holder in the
 * shared holder field. bindItem then fills that holder from the Area at the position, so bindItem
 * must only run right after getView sets holder. An area's on-sale flag drives the row's selected
 * state, rather than any chosen position.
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

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

	
	/** UI variables **/
	private List<Area> areas = new ArrayList<Area>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Holder of the row currently being bound. It is overwritten on every getView call.
	 */
	private AreaViewHolder holder = null;
	private Area selectedArea = null;
	private int selectedPosition = 0;
	private String displayText="";

	public AreaAdapter(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
		this.inflater = LayoutInflater.from(context);
	}

	private void bindItem(int position) {
		
		selectedArea = areas.get(position);
		holder.colorView.setVisibility(View.GONE);
		// The area color is a hex string without the hash, so "FF0000" becomes "#FF0000".
		// Color.parseColor throws IllegalArgumentException for a malformed value. The swatch stays
		// hidden here even though its color is set.
		holder.colorView.setBackgroundColor(Color.parseColor("#"+ selectedArea.getColor()));
		holder.rootLayout.setBackgroundResource(R.drawable.area_selector);
		
		// Only isSell equal to 1 counts as on sale. Any other value leaves the row unselected and
		// appends the sold-out string to the name.
		if(selectedArea.getIsSell() ==1){
			
			holder.rootLayout.setSelected(true);
			holder.nameView.setSelected(true);
			displayText =selectedArea.getAreaName();
		}else{
			
			holder.rootLayout.setSelected(false);
			holder.nameView.setSelected(false);
			displayText=selectedArea.getAreaName()+context.getString(R.string.str_sold_out);
		}
		
		// Both branches set the same text. Only the activity-price icon's visibility depends on
		// getLightActive being 1.
		if(selectedArea.getLightActive() ==1){
			//活动价图标
			holder.nameView.setText(displayText);
			holder.photonView.setVisibility(View.VISIBLE);
			
		}else{
			holder.nameView.setText(displayText);
			holder.photonView.setVisibility(View.GONE);
		}
		
		//优惠券 图标
		if(selectedArea.getCouponStatus() ==1){
			
			holder.couponView.setVisibility(View.VISIBLE);
		}else {
			holder.couponView.setVisibility(View.GONE);
		}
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
			holder = new AreaViewHolder();
			view = inflater.inflate(R.layout.concert_area_item, parent, false);
			holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_main);
			holder.colorView = (ImageView) view.findViewById(R.id.iv_area_color);
			holder.nameView = (TextView) view.findViewById(R.id.tv_area_text);
			holder.photonView=(ImageView)view.findViewById(R.id.iv_photon);
			holder.couponView=(ImageView)view.findViewById(R.id.iv_coupon);
			// The tag stores the holder so a recycled row skips the findViewById lookups.
			view.setTag(holder);

		} else {
			holder = (AreaViewHolder) view.getTag();
		}

		bindItem(position);

		return view;
	}

	

	class AreaViewHolder {
		ImageView colorView,photonView,couponView;
		TextView nameView;
		LinearLayout rootLayout; 
	}

}
