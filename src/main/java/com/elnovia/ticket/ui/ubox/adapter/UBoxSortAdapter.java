/*
 * Shows a list of sort options in which exactly one row, selectedPosition, is highlighted with a
 * visible selector icon and an accent text color. Rows are inflated once and reused through a
 * holder kept in the view tag, and bindView styles every row on each bind so recycled rows lose
 * any earlier highlight.
 */
package com.elnovia.ticket.ui.ubox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ubox.UBoxSort;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

public class UBoxSortAdapter extends BaseListAdapter<UBoxSort> {

    private UBoxSort sort = null;

    private SortViewHolder holder = null;

    /**
     * Defaults to 0, so the first option is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public UBoxSortAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewHolder(convertView);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        bindView(position);
        return convertView;
    }

    private View createViewHolder(View convertView) {
        holder = new SortViewHolder();

        convertView = inflater.inflate(R.layout.ubox_sort_item, null);

        holder.name = (TextView) convertView.findViewById(R.id.tv_ubox_sort_name);
        holder.selector = (ImageView) convertView.findViewById(R.id.iv_selector);

        convertView.setTag(holder);

        return convertView;
    }

    private void bindView(int position) {
        sort = getItem(position);

        holder.name.setText(sort.getSortName());
        if (position == selectedPosition) {
            holder.selector.setVisibility(View.VISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.color_eb593b));
        } else {
            // INVISIBLE, not GONE, keeps the icon's space so names stay aligned across rows.
            holder.selector.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(context.getResources().getColor(R.color.color_525252));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws all rows so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    class SortViewHolder {
        TextView name;
        ImageView selector;
    }
}
