/*
 * Shows the avatars of recent visitors. getView builds a row from item_last_guest only when none
 * is recycled and sets up its NetworkRecyclingImageView once. On every call it loads the current
 * RecentVisitor's avatar through the application image loader, with default_avatar as the fallback
 * drawable.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.model.RecentVisitor;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;

/**
 * 最近访客头像列表的适配器
 *
 */
public class RecentVisitorAdapter extends BaseListAdapter<RecentVisitor> {

	private ImageFetcher imageCache;

	/**
	 * The given ImageFetcher is kept in a field, while avatar loading in getView goes through the
	 * application image loader.
	 */
	public RecentVisitorAdapter(Context context, ImageFetcher imageCache) {
		super(context);
		this.imageCache = imageCache;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentVisitorViewHolder holder;
		if (convertView == null) {
			holder = new RecentVisitorViewHolder();
			convertView = inflater.inflate(R.layout.item_last_guest, null);
			holder.avatar = (NetworkRecyclingImageView) convertView.findViewById(R.id.last_avatar);
			holder.avatar.setRound(false);
			holder.avatar.setRadius(100.0F);

			// The cast requires the avatar's parent in item_last_guest to be a LinearLayout; the
			// width is copied from the height, so the avatar is a square of dimen_48 pixels.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.avatar.getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dimen_48);
			layoutParams.width = layoutParams.height;
			holder.avatar.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (RecentVisitorViewHolder) convertView.getTag();
		}

		// This runs for new and recycled rows alike, so each row loads the avatar of the item at
		// its current position.
		RecentVisitor visitor = getItem(position);
		holder.avatar.loadImage(visitor.getAvatar(), QBaoApplication.getInstance()
				.getImageLoader(), R.drawable.default_avatar);
		return convertView;
	}

	class RecentVisitorViewHolder {
		private NetworkRecyclingImageView avatar;
	}
}
