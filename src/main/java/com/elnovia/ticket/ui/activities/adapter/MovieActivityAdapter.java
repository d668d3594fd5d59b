/*
 * Supplies movie cells for an activity. getView creates or reuses a row and leaves that row's
 * ViewHolder in the shared holder field. bindView then fills the holder with the poster, name and
 * score of the movie at the position. setMovies swaps the backing list and redraws at once.
 */
package com.elnovia.ticket.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.MovieInActivityInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/** 活动电影adapter */
public class MovieActivityAdapter extends BaseAdapter {

  private List<MovieInActivityInfo> movies = new ArrayList<MovieInActivityInfo>();

  private Context context;
  private LayoutInflater inflater;

  private ViewHolder holder = null;
  private MovieInActivityInfo item;

  /**
   * Keeps the given list by reference, so it must not be null, and later edits by the caller
   * appear on the next redraw.
   */
  public MovieActivityAdapter(Context context, List<MovieInActivityInfo> Movies) {
    this.context = context;
    this.movies = Movies;
    inflater = LayoutInflater.from(this.context);
  }

  public void setMovies(List<MovieInActivityInfo> Movies) {
    this.movies = Movies;
    notifyDataSetChanged();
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
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // createViewHolder both inflates the row and assigns the holder field, which bindView below
      // depends on.
      convertView = createViewHolder(convertView);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    bindView(position);
    return convertView;
  }

  private View createViewHolder(View convertView) {
    holder = new ViewHolder();
    convertView = inflater.inflate(R.layout.activity_movie_item, null);
    holder.poster = (NetworkImageView) convertView.findViewById(R.id.niv_movie_img);
    holder.name = (TextView) convertView.findViewById(R.id.tv_movie_name);
    holder.grade = (TextView) convertView.findViewById(R.id.tv_movie_grade);
    convertView.setTag(holder);
    return convertView;
  }

  private void bindView(int position) {
    item = movies.get(position);
    // The default poster resource is set again on every bind because rows are recycled and may
    // hold another movie's settings.
    holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
    holder.poster.setImageUrl(item.getPosterImg(),
        QBaoApplication.getInstance().getImageLoader());
    holder.name.setText(item.getName());
    holder.grade.setText(item.getScore());
  }

  class ViewHolder {

    NetworkImageView poster;
    TextView name;
    TextView grade;
  }
}
