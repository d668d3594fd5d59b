package com.elnovia.ticket.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMChatList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversation list, newest first, with each chat's last message and unread count. The
 * filter keeps the chats whose title or last message holds the typed text.
 */
public class ConversationListAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<IMChatList> items = new ArrayList<IMChatList>();
	/** The chats the filter kept, or null when no filter is set. */
	private List<IMChatList> shown;
	private CharSequence keyword;

	public ConversationListAdapter(Context context) {
		this.context = context;
	}

	public List<IMChatList> getItems() {
		return items;
	}

	private List<IMChatList> visible() {
		return shown != null ? shown : items;
	}

	/** Replaces the chat of the same session, or adds it, and keeps the newest first. */
	public void updateChat(IMChatList chat) {
		boolean found = false;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getSessionId().equals(chat.getSessionId())) {
				items.set(i, chat);
				found = true;
				break;
			}
		}
		if (!found) {
			items.add(chat);
		}
		Collections.sort(items, new Comparator<IMChatList>() {
			@Override
			public int compare(IMChatList a, IMChatList b) {
				return Long.compare(b.getMsgDate(), a.getMsgDate());
			}
		});
		if (!TextUtils.isEmpty(keyword)) {
			getFilter().filter(keyword);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visible().size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < visible().size() ? visible().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_conversation_item, parent, false);
		}
		IMChatList chat = visible().get(position);
		((TextView) convertView.findViewById(R.id.im_conversation_title)).setText(chat.getTitle());
		((TextView) convertView.findViewById(R.id.im_conversation_content)).setText(contentText(chat));
		((TextView) convertView.findViewById(R.id.im_conversation_time))
				.setText(DateFormat.format("MM-dd HH:mm", chat.getMsgDate()));
		TextView unread = (TextView) convertView.findViewById(R.id.im_conversation_unread);
		if (chat.getUnreadCount() > 0) {
			unread.setText(chat.getUnreadCount() > 99 ? "99+" : String.valueOf(chat.getUnreadCount()));
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String contentText(IMChatList chat) {
		switch (chat.getMsgContentType()) {
		case 1:
			return context.getString(R.string.str_im_content_img);
		case 2:
			return context.getString(R.string.str_im_content_audio);
		case 3:
			return context.getString(R.string.str_im_content_location);
		case 4:
			return context.getString(R.string.str_im_content_gift);
		default:
			return chat.getMsgBody();
		}
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (TextUtils.isEmpty(constraint)) {
					results.values = null;
					return results;
				}
				String key = constraint.toString();
				List<IMChatList> kept = new ArrayList<IMChatList>();
				for (IMChatList chat : new ArrayList<IMChatList>(items)) {
					if ((chat.getTitle() != null && chat.getTitle().contains(key))
							|| (chat.getMsgBody() != null && chat.getMsgBody().contains(key))) {
						kept.add(chat);
					}
				}
				results.values = kept;
				results.count = kept.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				keyword = constraint;
				shown = (List<IMChatList>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
