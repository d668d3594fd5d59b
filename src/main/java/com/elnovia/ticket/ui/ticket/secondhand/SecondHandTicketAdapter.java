/*
 * Binds SecondHandTicketInfo records to rows of the second_hand_ticket layout with the same flow
 * as the seat adapter: setTickets swaps the backing list, and getView fills each row, reusing
 * recycled rows through a TicketViewHolder stored in the view tag. The poster image is chosen by
 * the type passed to the constructor, not per record. The name with its ticket count, the price
 * line and the effect date come from each record.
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
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.SecondHandTicketInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;

public class SecondHandTicketAdapter extends BaseAdapter {
	
	private ArrayList<SecondHandTicketInfo> tickets = new ArrayList<SecondHandTicketInfo>();
	private int type;
	private Context context;
	private LayoutInflater inflater;
	
	public SecondHandTicketAdapter(Context context,int type) {
		// Fixed for the adapter's lifetime, and getView reads it for every row, so all rows share
		// one poster drawable.
		this.type = type;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Takes the caller's list as is and does not notify, so call notifyDataSetChanged afterwards;
	 * do not pass null, since getCount calls size on it.
	 */
	public void setTickets (ArrayList<SecondHandTicketInfo> tickets) {
		this.tickets = tickets;
	} 

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.second_hand_ticket, null);
			holder = new TicketViewHolder();
			holder.poster = (NetworkImageView)convertView.findViewById(R.id.niv_image);
			holder.name = (TextView)convertView.findViewById(R.id.tv_ticket_name);
			holder.price = (TextView)convertView.findViewById(R.id.tv_ticket_price);
			holder.time = (TextView)convertView.findViewById(R.id.tv_ticket_time);
			convertView.setTag(holder);
		}else{
			holder = (TicketViewHolder) convertView.getTag();
		}
		// icon depends on the ticket type: 2 = coupon, 3 = common ticket
		switch (type) {
		case 2:
			holder.poster.setImageDrawable(context.getResources().getDrawable(R.drawable.mine_coupon_ticket));
			break;
		case 3:
			holder.poster.setImageDrawable(context.getResources().getDrawable(R.drawable.mine_common_ticket));
			break;
		default:
			break;
		}
		// The grey label span is EXCLUSIVE_EXCLUSIVE, so the price appended after it is not
		// coloured by it.
		SpannableString text = new SpannableString(context.getString(R.string.total_money) + " ");
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_bababa)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(text);
		holder.price.append(ViewInitHelper.getPrice(tickets.get(position).getTicketsPrice()+"", 14, 22));
		holder.time.setText(tickets.get(position).getEffectDate());
		holder.name.setText(ViewInitHelper.getSecondHandMovieName(
				tickets.get(position).getTicketName(),
				CommonUtils.getFormattedString(R.string.str_second_hand_ticket_amount,
						new Object[]{tickets.get(position).getTicketNum()})));
		return convertView;
	}
	
	class TicketViewHolder {
		NetworkImageView poster;
		TextView name;
		TextView price;
		TextView time;
	}

}
