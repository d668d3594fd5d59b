/*
 * Binds concert areas into price tiles that show the price, optionally the area name, a sold-out
 * label and a coupon icon, and tracks one selected tile. getView inflates or reuses a tile and
 * sets the shared holder field, which bindItem fills next. Callers move the selection with
 * toggleSelection or setSelectedPosition, can check isAvailable, and read the choice through
 * getSelectedArea. A selectedPosition of -1 means nothing is selected.
 */
package com.elnovia.ticket.ui.concert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ConcertAreaInfo.Area;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceAreaAdapter extends BaseAdapter {
	/** UI variables **/
	private List<Area> areas = new ArrayList<Area>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private PriceAreaViewHolder holder = null;
	private Area selectedArea = null;
	private int selectedPosition = 0;
	private String displayText="";

	public PriceAreaAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private void bindItem(int position) {
		selectedArea = areas.get(position);
		
		// On-sale tiles stay enabled and take part in selection. Sold-out tiles are disabled and
		// never drawn as selected.
		if(selectedArea.getIsSell()==1){
			holder.priceView.setEnabled(true);
			displayText = selectedArea.getAreaName();
			
			// An empty or null area name shows just the formatted price. Otherwise the name goes
			// on a second line in parentheses.
			if(TextUtils.isEmpty(displayText)){
				//为空时只显示 价格
				holder.priceView.setText(CommonUtils.formatPrice(
						ViewInitHelper.getIntFromString(
								selectedArea.getPrice(), 0)));
			}else{
				//区域不为空时显示 价格和区域
				holder.priceView.setText(CommonUtils.formatPrice(
						ViewInitHelper.getIntFromString(
								selectedArea.getPrice(), 0))+"\n("+selectedArea.getAreaName()+")");
			}
		
			if (position == selectedPosition) {
				holder.priceView.setSelected(true);
			} else {
				holder.priceView.setSelected(false);
			}
			
		}else{
			holder.priceView.setEnabled(false);
			holder.priceView.setSelected(false);
			//售空时显示 价格和"售空"
			displayText = ViewInitHelper.getIntFromString(
					selectedArea.getPrice(), 0)/100+"\n"+context.getString(R.string.str_sold_out);
			holder.priceView.setText(displayText);
		}
		
		if(selectedArea.getCouponStatus() ==1){
			
			holder.couponView.setVisibility(View.VISIBLE);
		}else {
			holder.couponView.setVisibility(View.GONE);
		}
		
	}

	public Area getSelectedArea(){
		// Returns null when nothing is selected or the list is empty. Otherwise it returns the
		// Area at selectedPosition.
		if(selectedPosition==-1 ||areas.size()<=0){
			return null;
		}
		
		 return (Area)getItem(selectedPosition);
	}
	
	public void toggleSelection(int position) {

		// Choosing the already selected position clears the selection. With 2 selected,
		// toggleSelection(2) gives -1, while toggleSelection(3) gives 3.
		if (this.selectedPosition == position) {

			this.selectedPosition = -1;
		} else {

			this.selectedPosition = position;
		}

	}

	public void setSelectedPosition(int selectedPosition, boolean flag) {
		this.selectedPosition = selectedPosition;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}
	
	public  boolean isAvailable(int position){
		// Only isSell equal to 1 counts as available.
		return areas.get(position).getIsSell()==1 ;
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
			holder = new PriceAreaViewHolder();
			view = inflater.inflate(R.layout.concert_price_area_item, parent, false);
			holder.priceView = (TextView) view.findViewById(R.id.tv_concert_price_area);
			holder.couponView=(ImageView)view.findViewById(R.id.iv_coupon);
			view.setTag(holder);

		} else {
			holder = (PriceAreaViewHolder) view.getTag();
		}

		bindItem(position);

		return view;
	}

	


	class PriceAreaViewHolder {
		TextView priceView;
		ImageView couponView;//优惠券标识
	}

}
