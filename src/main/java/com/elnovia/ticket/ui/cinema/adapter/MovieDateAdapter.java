/*
 * Lists date strings, formatted through ViewInitHelper.getFormatDateString, and highlights the one
 * at selectedIndex with a visible indicator and red text. getView first points the shared
 * viewHolder field at the row's holder, either freshly inflated by initViewHolder or taken from
 * the recycled view's tag. initData then reads that field, so the two steps must stay in that
 * order. setModelList and setSelectedIndex both redraw the list.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;

import java.util.ArrayList;
import java.util.List;

public class MovieDateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> modelList = new ArrayList<String>();
	/**
	 * Holds the holder of the row currently being bound; it is valid only during one getView call.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Starts on the first date; an index outside the list simply highlights no row.
	 */
	private int selectedIndex = 0;
	
	public MovieDateAdapter(Context context, List<String> modelList) {
		super();
		this.context = context;
		this.modelList = modelList;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=initViewHolder(convertView);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		initData(position);
		return convertView;
	}
	private void initData(int position){
		viewHolder.tv_movie_date.setText(ViewInitHelper.getFormatDateString(modelList.get(position)));
		if(position==selectedIndex){
			viewHolder.iv_selector.setVisibility(View.VISIBLE);
			viewHolder.tv_movie_date.setTextColor(context.getResources().getColor(R.color.color_ff3924));
		}else{
			// Non-selected rows are reset explicitly because a recycled row may have been the
			// highlighted one.
			viewHolder.iv_selector.setVisibility(View.INVISIBLE);	
			viewHolder.tv_movie_date.setTextColor(context.getResources().getColor(R.color.color_999999));
		}
	}
	
	private View initViewHolder(View convertView){
		viewHolder = new ViewHolder();
		convertView = inflater.inflate(R.layout.movie_date_item,null);
		viewHolder.tv_movie_date=(TextView) convertView.findViewById(R.id.tv_movie_date);
		viewHolder.iv_selector=(ImageView) convertView.findViewById(R.id.iv_selector);
		convertView.setTag(viewHolder);
		return convertView;
	}
	class ViewHolder{
		TextView tv_movie_date;
		ImageView iv_selector;
	}
	public void setModelList(List<String> list) {
		this.modelList = list;
		notifyDataSetChanged();
	}
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
		notifyDataSetChanged();
	}	
}
