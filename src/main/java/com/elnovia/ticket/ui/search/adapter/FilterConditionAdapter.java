/*
 * Shows a list of filter condition texts as rows of a popup list and marks one row as selected.
 * getView inflates or reuses a row, stores its views in a ViewHolder on the row's tag, then calls
 * bindItem. bindItem sets the text and the selected state from selectedPosition. The adapter does
 * not redraw by itself after setSelectedPosition, so callers must ask the list to refresh.
 */
package com.elnovia.ticket.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.search.SearchFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class FilterConditionAdapter extends BaseAdapter {

	private List<SearchFilterCondition> conditions = new ArrayList<SearchFilterCondition>();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Shared between getView and bindItem: getView points it at the current row's views before
	 * calling bindItem, so bindItem must not be called on its own.
	 */
	private ViewHolder holder = null;
	private SearchFilterCondition currentItem = null;
	/**
	 * Starts at 0, so the first condition shows as selected until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	public FilterConditionAdapter(Context context,
			List<SearchFilterCondition> conditions) {
		this.context = context;
		this.conditions = conditions;
		this.inflater = LayoutInflater.from(context);
	}

	private void bindItem(int position) {
		currentItem = conditions.get(position);
		holder.conditionText.setText(currentItem.getContent());
		// Set again on every bind; the selector drawable reacts to the setSelected call below, so
		// the highlight follows selectedPosition even when a row view is recycled.
		holder.layout.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);
		if (position == selectedPosition) {
			holder.layout.setSelected(true);
		} else {
			holder.layout.setSelected(false);
		}
	}

	/**
	 * Only stores the index; nothing redraws until the owning list calls notifyDataSetChanged or
	 * rebinds its rows.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	

	@Override
	public int getCount() {
		return conditions.size();
	}

	@Override
	public Object getItem(int position) {
		return conditions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be reused, so a new row is inflated and its views
		// are cached in a holder on the tag; a reused row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.cinema_filter_pop_item, parent, false);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.conditionText = (TextView) convertView
					.findViewById(R.id.tv_filter_condition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindItem(position);

		return convertView;
	}

	class ViewHolder {
		LinearLayout layout;
		TextView conditionText;
	}
	
}
