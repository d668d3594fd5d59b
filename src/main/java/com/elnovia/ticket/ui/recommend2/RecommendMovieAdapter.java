/*
 * Shows recommended movies as poster cells with a name, a status line and a show-type badge.
 * getView builds or reuses a row and leaves its ViewHolder in the shared holder field, which
 * bindView then fills for the given position, so the two must run in that order. The status line
 * and the badge are chosen from the movie's online flag and show type.
 */
package com.elnovia.ticket.ui.recommend2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.recommend.MovieInRecommendInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** 推荐电影adapter */
public class RecommendMovieAdapter extends BaseAdapter {

  private List<MovieInRecommendInfo> movies = new ArrayList<MovieInRecommendInfo>();

  private Context context;
  private LayoutInflater inflater;

  private ViewHolder holder = null;

  /**
   * Keeps the list by reference, with no setter and no notify, so callers that change it must
   * refresh the view themselves; it must not be null.
   */
  public RecommendMovieAdapter(Context context, List<MovieInRecommendInfo> Movies) {
    this.context = context;
    this.movies = Movies;
    inflater = LayoutInflater.from(this.context);
  }

  @Override public int getCount() {
    return movies.size();
  }

  @Override public Object getItem(int position) {
    return movies.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  /**
   * Rows are recycled, so bindView resets every field it touches on each call, so that no data
   * from an earlier movie stays in the row.
   */
  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = createViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    bindView(position);
    return convertView;
  }

  private View createViewHolder(View convertView) {
    holder = new ViewHolder();
    convertView = inflater.inflate(R.layout.recommend_movie_item, null);
    holder.poster = (NetworkImageView) convertView.findViewById(R.id.movie_img);

    holder.name = (TextView) convertView.findViewById(R.id.tv_movie_name);
    holder.showTypeIcon = (ImageView) convertView.findViewById(R.id.show_type_img);
    holder.description = (TextView) convertView.findViewById(R.id.tv_movie_description);
    convertView.setTag(holder);
    return convertView;
  }

  private void bindView(int position) {
    MovieInRecommendInfo info = movies.get(position);
    holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
    holder.poster.setImageUrl(info.getFilmImg(),
        QBaoApplication.getInstance().getImageLoader());

    holder.name.setText(info.getFilmName());
    // Only an online value of exactly 1 shows the score on color_ff0000; any other value,
    // including 0, shows the online time on color_80000000.
    if (info.getIsOnline() == 1) {
      // 1-上映中
      holder.description.setBackgroundColor(CommonUtils.getColor(R.color.color_ff0000));
      holder.description.setText(info.getScore());
    } else {
      holder.description.setBackgroundColor(CommonUtils.getColor(R.color.color_80000000));
      holder.description.setText(info.getOnlineTime());
    }
    // Made visible on every bind because every branch of the switch below sets an image.
    holder.showTypeIcon.setVisibility(View.VISIBLE);
    // Codes 1 to 4 and 6 to 10 each pick their own badge. Code 5, code 0 and any other value fall
    // through to show_type_two_d_s, so show type 5 shows the same badge as an unknown code.
    switch (info.getShowType()) {
      case 1:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_three_d_s);
        break;
      case 2:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_two_d_imax_s);
        break;
      case 3:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_three_imax_s);
        break;
      case 4:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_four_d_s);
        break;
      case 6:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_dmax_s);
        break;
      case 7:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_dmax2d_s);
        break;
      case 8:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_dmax3d_s);
        break;
      case 9:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_4k2d_s);
        break;
      case 10:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_4k3d_s);
        break;
      default:
        holder.showTypeIcon.setImageResource(R.drawable.show_type_two_d_s);
        break;
    }
  }

  class ViewHolder {
    NetworkImageView poster;
    ImageView showTypeIcon;
    TextView name;
    TextView description;
  }
}
