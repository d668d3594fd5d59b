/*
 * Binds a list of SecondHandSeatInfo records to rows of the second_hand_seat layout. setSeats
 * swaps in the backing list, and the framework then calls getCount and getView to build each row,
 * reusing recycled rows through a SeatViewHolder kept in the view tag. Each bind fills in the film
 * name with its ticket count, the poster, a screening-format badge chosen from the show type,
 * cinema and hall, show time, seat description and a two-part price line.
 */
package com.elnovia.ticket.ui.ticket.secondhand;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.SecondHandSeatInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;

public class SecondHandSeatAdapter extends BaseAdapter {
	
	/**
	 * Starts as an empty list so getCount returns 0 before setSeats is called.
	 */
	private ArrayList<SecondHandSeatInfo> seats = new ArrayList<SecondHandSeatInfo>();
	private int type;
	private Context context;
	private LayoutInflater inflater;
	
	public SecondHandSeatAdapter(Context context,int type) {
		this.type = type;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the reference without copying entries or notifying observers, so callers must call
	 * notifyDataSetChanged to redraw; passing null makes the next getCount throw.
	 */
	public void setSeats (ArrayList<SecondHandSeatInfo> seats) {
		this.seats = seats;
	} 

	@Override
	public int getCount() {
		return seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when a new list is
		// set.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeatViewHolder holder = null;
		// No recycled row is available, so the layout is inflated and its child lookups are cached
		// once; recycled rows get the holder back from the tag and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.second_hand_seat, null);
			holder = new SeatViewHolder();
			holder.poster = (NetworkImageView)convertView.findViewById(R.id.niv_image);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_ticket_type);
			holder.movieName = (TextView)convertView.findViewById(R.id.tv_movie_name);
			holder.address = (TextView)convertView.findViewById(R.id.tv_movie_address);
			holder.price = (TextView)convertView.findViewById(R.id.tv_ticket_price);
			holder.seatInfo = (TextView) convertView.findViewById(R.id.tv_seats);
			holder.time = (TextView) convertView.findViewById(R.id.tv_movie_time);
			convertView.setTag(holder);
		}else{
			holder = (SeatViewHolder) convertView.getTag();
		}
		holder.seatInfo.setText(seats.get(position).getSeatDes());
		holder.movieName.setText(ViewInitHelper.getSecondHandMovieName(seats.get(position).getFilmName(), CommonUtils.getFormattedString(R.string.str_second_hand_ticket_amount, new Object[]{seats.get(position).getTicketNum()})));
		holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
		// The poster URL is loaded through the application-wide image loader.
		holder.poster.setImageUrl(seats.get(position).getFilmImg(), QBaoApplication.getInstance().getImageLoader());
		holder.typeIcon.setVisibility(View.VISIBLE);
		// badge icon for the screening format
		if (seats.get(position).getShowType() == 1) { 
			holder.typeIcon.setImageResource(R.drawable.show_type_three_d_m);
		}else if (seats.get(position).getShowType() == 2) {
			holder.typeIcon.setImageResource(R.drawable.show_type_two_d_imax_m);
		}else if (seats.get(position).getShowType() == 3) {
			holder.typeIcon.setImageResource(R.drawable.show_type_three_imax_m);
		}else if (seats.get(position).getShowType() == 0) {
			holder.typeIcon.setImageResource(R.drawable.show_type_two_d_m);
		}else if (seats.get(position).getShowType() == 4) {
			holder.typeIcon.setImageResource(R.drawable.show_type_four_d_m);
		}else if(seats.get(position).getShowType()==6){
			holder.typeIcon.setImageResource(R.drawable.show_type_dmax_m);
		}else if(seats.get(position).getShowType()==7){
			holder.typeIcon.setImageResource(R.drawable.show_type_dmax2d_m);
		}else if(seats.get(position).getShowType()==8){
			holder.typeIcon.setImageResource(R.drawable.show_type_dmax3d_m);
		}else if(seats.get(position).getShowType()==9){
			holder.typeIcon.setImageResource(R.drawable.show_type_4k2d_m);
		}else if(seats.get(position).getShowType()==10){
			holder.typeIcon.setImageResource(R.drawable.show_type_4k3d_m);
		}
		else {
			holder.typeIcon.setImageResource(R.drawable.show_type_two_d_m);
		}
		holder.address.setText(seats.get(position).getCinemaName() + " " + seats.get(position).getHallName());
		holder.time.setText(seats.get(position).getFilmTime());
		// The label plus a trailing space is coloured over its whole length; with
		// SPAN_EXCLUSIVE_EXCLUSIVE the span does not stretch to text appended after it, so the
		// price from getPrice keeps its own styling.
		SpannableString text = new SpannableString(context.getString(R.string.total_money) + " ");
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bababa)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(text);
		holder.price.append(ViewInitHelper.getPrice(seats.get(position).getTicketsPrice()+"", 14, 22));
		return convertView;
	}
	
	class SeatViewHolder {
		NetworkImageView poster;
		ImageView typeIcon;
		TextView movieName;
		TextView address;
		TextView price;
		TextView seatInfo;
		TextView time;
	}

}
