/*
 * Turns a list of movie entries into list rows. Each row's layout is inflated once and its
 * subviews are cached in a holder, then poster, name, area and type, highlights, score, format
 * badge and show time are filled in on every getView call. Rows with film status 1 replace the
 * score block with a follow toggle, and taps on it go to a settable OnFollowClickListener along
 * with the row position. Tapping any row opens the movie detail screen. A hidden flag collapses
 * every row to GONE while the count stays the same.
 */
package com.elnovia.ticket.ui.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.List;

public class MovieListAdapter extends BaseAdapter {

	/**
	 * Each entry is cast to MovieItem when it is bound, so every element must be a MovieItem. The
	 * list is kept by reference, so whoever changes it must call notifyDataSetChanged afterwards.
	 */
	private List<Object> movies = null;
	private Context context;
	private LayoutInflater inflater;

	public void setFollowListener(OnFollowClickListener followListener) {
		this.followListener = followListener;
	}

	/**
	 * May be null; follow taps are then silently ignored.
	 */
	private OnFollowClickListener followListener;
	/**
	 * When true, getView returns every row as GONE, so nothing is visible even though getCount
	 * still reports all items.
	 */
	private boolean hidden = false;

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public MovieListAdapter(Context context, List<Object> movies) {
		this.context = context;
		this.movies = movies;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * Pads one-character scores, so "8" becomes "8.0" while "8.5" or "10" pass through unchanged;
	 * an empty string also passes through unchanged.
	 */
	private String formatScore(String s) {
		return s.length() == 1 ? s + ".0" : s;
	}

	/**
	 * Sets every view state on each call, including the states touched in only one branch, because
	 * a recycled row still holds the previous item's values.
	 */
	private void bindItem(final int position, View view, ViewHolder holder) {
		final MovieItem item = (MovieItem) movies.get(position);
		holder.posterImg.setDefaultImageResId(R.drawable.movieposter_default);
		holder.posterImg
				.setImageUrl(item.getFilmImg(),
						QBaoApplication.getInstance().getImageLoader());
		holder.nameTv.setText(item.getFilmName());
		holder.typeTv.setText(item.getFilmArea() + " / "
				+ item.getFilmType());
		holder.desTv.setText(item.getFilmHighlights());
		holder.gradeTv.setText(formatScore(item.getFilmScore()));
		// Forced visible each time because the same view is reused for different items.
		holder.showTypeImg.setVisibility(View.VISIBLE);
		// Codes 1 to 4 and 6 to 10 each pick a specific badge; anything else, such as 0 or 5,
		// falls through to the default badge.
		switch (item.getShowType()) {
		case 1:
			holder.showTypeImg.setImageResource(R.drawable.show_type_three_d_m);
			break;
		case 2:
			holder.showTypeImg
					.setImageResource(R.drawable.show_type_two_d_imax_m);
			break;
		case 3:
			holder.showTypeImg
					.setImageResource(R.drawable.show_type_three_imax_m);
			break;
		case 4:
			holder.showTypeImg.setImageResource(R.drawable.show_type_four_d_m);
			break;
		case 6:
			holder.showTypeImg.setImageResource(R.drawable.show_type_dmax_m);
			break;
		case 7:
			holder.showTypeImg.setImageResource(R.drawable.show_type_dmax2d_m);
			break;
		case 8:
			holder.showTypeImg.setImageResource(R.drawable.show_type_dmax3d_m);
			break;
		case 9:
			holder.showTypeImg.setImageResource(R.drawable.show_type_4k2d_m);
			break;
		case 10:
			holder.showTypeImg.setImageResource(R.drawable.show_type_4k3d_m);
			break;

		default:
			holder.showTypeImg.setImageResource(R.drawable.show_type_two_d_m);
			break;
		}
		holder.timeTv.setText(context.getString(R.string.movie_time_str,
				item.getShowTime()));
		// Status 1 hides the score block (INVISIBLE keeps its space), limits highlights to one
		// line and shows the follow toggle. Any other status restores the score and two lines and
		// removes the toggle entirely.
		if (item.getFilmStatus() == 1) {
			holder.gradeLayout.setVisibility(View.INVISIBLE);
			holder.desTv.setMaxLines(1);
			holder.wantToSeeTv.setVisibility(View.VISIBLE);
			if (item.getIsFollow() == 1) {
				holder.wantToSeeTv
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.movie_follow, 0, 0);
			} else {
				holder.wantToSeeTv
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.movie_unfollow, 0, 0);
			}
			holder.wantToSeeTv.setCompoundDrawablePadding((int) ScreenUtils.dpToPx(5.0F));
			// The listener is replaced on every bind so its captured position and item match the
			// row's current contents. The second argument is true when the item is currently
			// unfollowed (isFollow 0), meaning the tap asks to follow.
			holder.wantToSeeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (followListener != null) {
						followListener.onFollowClick(position,
								item.getIsFollow() == 0);
					}
				}
			});
		} else {
			holder.gradeLayout.setVisibility(View.VISIBLE);
			holder.desTv.setMaxLines(2);
			holder.wantToSeeTv.setVisibility(View.GONE);
		}
		// The host context's simple class name is passed along as the origin of the detail screen.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					MovieDetailActivity.start(context, item, context.getClass().getSimpleName());
				}
			}
		});
		// Stores the position under the row layout id as the key, so it sits beside the holder
		// kept in the plain tag set by getView.
		view.setTag(R.layout.movie_list_item, position);

	}

	/**
	 * Holds the subview lookups, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public ImageView showTypeImg;
		public NetworkImageView posterImg;
		public TextView nameTv;
		public TextView typeTv;
		public TextView desTv;
		public TextView timeTv;
		public TextView wantToSeeTv;
		public LinearLayout gradeLayout;
		public TextView gradeTv;
		View contentLayout;

		public ViewHolder(View view) {
			showTypeImg = (ImageView) view.findViewById(R.id.show_type_img);
			posterImg = (NetworkImageView) view.findViewById(R.id.movie_img);
			nameTv = (TextView) view.findViewById(R.id.movie_name_tv);
			typeTv = (TextView) view.findViewById(R.id.movie_type_tv);
			desTv = (TextView) view.findViewById(R.id.movie_des_tv);
			timeTv = (TextView) view.findViewById(R.id.movie_time_tv);
			gradeTv = (TextView) view.findViewById(R.id.mgv_grade);
			wantToSeeTv = (TextView) view.findViewById(R.id.tv_want_to_see);
			gradeLayout = (LinearLayout) view.findViewById(R.id.ll_grade);
			contentLayout = view.findViewById(R.id.layout2);
		}

	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Object getItem(int position) {
		return movies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; it is tagged with its
			// holder so later reuse can skip the lookups.
			convertView = inflater.inflate(R.layout.movie_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(position, convertView, holder);

		convertView.setVisibility(View.VISIBLE);
		// Visibility is reassigned on every call because a recycled row may come from either state
		// of the hidden flag.
		if (hidden) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Receives follow-toggle taps; isFollow is true when the tapped item is currently unfollowed.
	 */
	public interface OnFollowClickListener {
		void onFollowClick(int position, boolean isFollow);
	}
}
