/*
 * Shows each topic from the base list adapter's data as a row with only its name. The row is
 * inflated once and its cached text view is reused when the list recycles it.
 */
package com.elnovia.ticket.ui.movie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

public class TopicAdapter extends BaseListAdapter<TopicInfo> {
    public TopicAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        TextView titleTv; // 标题
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation and the view lookup happen only for new rows; recycled rows bring their
            // holder back through the tag.
            convertView = inflater.inflate(R.layout.item_topic_horizon, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.topic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem from the typed base adapter already returns a TopicInfo, so no cast is needed
        // here.
        TopicInfo data = getItem(position);
        holder.titleTv.setText(data.getTopicName());
        return convertView;
    }
}
