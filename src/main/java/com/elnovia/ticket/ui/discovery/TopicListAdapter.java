/*
 * Renders one row per topic: getView inflates a row or reuses a recycled one, whose TextView is
 * kept in a tag holder, and bindTopic then writes the topic name for that position into it.
 */
package com.elnovia.ticket.ui.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

/**
 * 话题列表
 */
public class TopicListAdapter extends BaseListAdapter<TopicInfo> {
	private TopicInfo topic = null;
	/**
	 * Shared between calls: getView always sets holder, from a new row or from a recycled row's
	 * tag, before bindTopic writes through it.
	 */
	private ViewHolder holder = null;

	public TopicListAdapter(Context context) {
		super(context);
	}

	class ViewHolder {
		TextView topicName;
	}

	private View createItemView(View view) {
		holder = new ViewHolder();
		view = inflater.inflate(R.layout.topic_list_item, null);
		holder.topicName = (TextView) view.findViewById(R.id.tv_topic_name);

		view.setTag(holder);
		return view;
	}

	private void bindTopic(int position) {
		topic = getItem(position);

		// 话题名称
		holder.topicName.setText(topic.getTopicName());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = createItemView(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindTopic(position);

		return view;
	}

}
