/*
 * Lists date strings as rows and marks the row at selectedPosition as selected. getView inflates
 * or reuses a row and sets the shared holder field, which bindItem then fills, so the two always
 * run as a pair.
 */
package com.elnovia.ticket.ui.concert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends BaseAdapter {

	/** UI variables **/
	private List<String> dates = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private DateViewHolder holder = null;
	private int selectedPosition = 0;

	public DateAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private void bindItem(int position) {
		String date = dates.get(position);
		holder.dateView.setText(date);
		// Only the row whose position equals selectedPosition is selected. With the default of 0,
		// the first date is highlighted.
		if (position == selectedPosition) {
			holder.dateView.setSelected(true);
		} else {
			holder.dateView.setSelected(false);
		}
	}

	/**
	 * Only stores the value. Rows change their selected state once they are rebound, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setDates(List<String> dates) {
		// Keeps the given list itself, so the caller's later changes appear on the next rebind.
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (convertView == null) {
			holder = new DateViewHolder();
			view = inflater.inflate(R.layout.concert_date_item, parent, false);
			holder.dateView = (TextView) view
					.findViewById(R.id.tv_concert_date);
			view.setTag(holder);

		} else {
			holder = (DateViewHolder) view.getTag();
		}

		bindItem(position);

		return view;
	}

	class DateViewHolder {
		TextView dateView;
	}

}
