/*
 * Fills the rows of a followed-movies list. getView inflates mine_attention_item only when no row
 * is recycled, and initViews caches the child views in a MovieAttentionViewHolder tag. bindView
 * writes one MineAttentionMovieItem into those views each time, and the show type selects a format
 * badge. A click on the invite label of an item not yet invited calls inviteToMovie on the owning
 * AttentionMovieFragment.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MineAttentionMovieItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.ui.me.AttentionMovieFragment;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 电影适配器
 */
public class MovieAttentionAdapter extends BaseListAdapter<MineAttentionMovieItem> {

	/**
	 * Receives invite clicks through its inviteToMovie method.
	 */
	AttentionMovieFragment listener;

	/**
	 * Set by the constructor; when true, bindView hides the invite label on each row it binds.
	 */
	boolean hideInvite;

	public MovieAttentionAdapter(Context context, AttentionMovieFragment listener, boolean hide) {
		super(context);
		this.listener = listener;
		hideInvite = hide;
	}

	private void bindView(int position, MovieAttentionViewHolder holder) {
		final MineAttentionMovieItem item = getItem(position);
		holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
		holder.poster.setImageUrl(item.getFilmImg(), QBaoApplication.getInstance().getImageLoader());
		// Type 5, and any value not listed, falls to the default branch, which shows the same
		// badge as type 0; the badge is made visible first so every row shows one.
		int showType = item.getShowType();
		holder.movieType.setVisibility(View.VISIBLE);
		switch (showType) {
		case 0: // 2D
			holder.movieType.setImageResource(R.drawable.show_type_two_d_m);
			break;
		case 1: // 3D
			holder.movieType.setImageResource(R.drawable.show_type_three_d_m);
			break;
		case 2: // imax2D
			holder.movieType.setImageResource(R.drawable.show_type_two_d_imax_m);
			break;
		case 3: // imax3D
			holder.movieType.setImageResource(R.drawable.show_type_three_imax_m);
			break;
		case 4: // 4D
			holder.movieType.setImageResource(R.drawable.show_type_four_d_m);
			break;
		case 6: // DMAX
			holder.movieType.setImageResource(R.drawable.show_type_dmax_m);
			break;
		case 7: // DMAX2D
			holder.movieType.setImageResource(R.drawable.show_type_dmax2d_m);
			break;
		case 8: // DMAX3D
			holder.movieType.setImageResource(R.drawable.show_type_dmax3d_m);
			break;
		case 9: // 4K2D
			holder.movieType.setImageResource(R.drawable.show_type_4k2d_m);
			break;
		case 10: // 4K3D
			holder.movieType.setImageResource(R.drawable.show_type_4k3d_m);
			break;
		default:
			holder.movieType.setImageResource(R.drawable.show_type_two_d_m);
			break;
		}
		holder.name.setText(item.getFilmName());
		holder.description.setText(item.getFilmHighlights());
		holder.fileType.setText(item.getFilmType());
		// The show time is inserted into the movie_time_str format through CommonUtils.getString.
		holder.showTime.setText(CommonUtils.getString(R.string.movie_time_str, new Object[] { item.getShowTime() }));

		if (hideInvite) {
			holder.invite.setVisibility(View.GONE);
		}
		// Both branches set background and text, so a recycled row shows the current item's invite
		// state, not the previous one's.
		if (item.isPa()) {
			holder.invite.setBackgroundResource(R.drawable.bg_invite);
			holder.invite.setText("已邀约");
		} else {
			holder.invite.setBackgroundResource(R.drawable.bg_not_invite);
			holder.invite.setText("约TA一起看");
		}
		holder.invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items already marked as invited ignore clicks; for others, the film id and name
				// are passed to the fragment.
				if (!item.isPa()) {
					listener.inviteToMovie(item.getFilmId(), item.getFilmName());
				}
			}
		});
	}

	private void initViews(MovieAttentionViewHolder holder, View root) {
		holder.poster = (NetworkImageView) root.findViewById(R.id.movie_poster);
		holder.movieType = (ImageView) root.findViewById(R.id.movie_type);
		holder.name = (TextView) root.findViewById(R.id.movie_name);
		holder.description = (TextView) root.findViewById(R.id.movie_description);
		holder.fileType = (TextView) root.findViewById(R.id.file_type);
		holder.showTime = (TextView) root.findViewById(R.id.show_time);
		holder.invite = (TextView) root.findViewById(R.id.invite);

		// The tag is how getView finds this holder again when the row is recycled.
		root.setTag(holder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MovieAttentionViewHolder holder;
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder from
		// their tag, and both kinds are rebound below.
		if (convertView == null) {
			holder = new MovieAttentionViewHolder();
			convertView = inflater.inflate(R.layout.mine_attention_item, null);
			initViews(holder, convertView);
		} else {
			holder = (MovieAttentionViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	class MovieAttentionViewHolder {
		NetworkImageView poster;

		ImageView movieType;

		TextView name;

		TextView description;

		TextView fileType;

		TextView showTime;

		TextView invite;
	}
}
