/*
 * Binds rows for nearby dynamics, reusing FeedDynamicBinder's delete confirmation and request but
 * replacing its bindView. It sets the gender badge, age, and the film or show card using the same
 * rules as the feed binder. It does no top-item or ad handling, so the visibility of the ad image,
 * counters and content is left as earlier binding set it. getType and getReportAccess return the
 * same codes as the parent.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.FileInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ShowInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.DynamicNearbyModel;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;

public class NearbyDynamicBinder extends FeedDynamicBinder {


    public NearbyDynamicBinder(BaseFragment base, DynamicActionListener callback) {
        super(base, callback);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    public void bindView(final Context context, int position, BaseDynamic base, final DynamicViewHolder holder) {
        // The cast requires a DynamicNearbyModel; a feed DynamicModel here throws
        // ClassCastException.
        DynamicNearbyModel dynamicModel = (DynamicNearbyModel) base;

        holder.ratingBar.setVisibility(View.INVISIBLE);
        holder.genderIcon.setVisibility(View.GONE);
        // Same gender rule as the feed binder, but the last branch only hides the badge without
        // clearing its icon.
        if ("".equals(dynamicModel.getGender())) {
            holder.genderLayout.setVisibility(View.VISIBLE);
            holder.genderLayout.setBackgroundResource(R.drawable.bg_boy);
            holder.dynamicGenderIcon.setImageResource(R.drawable.icon_boy);
        } else if ("".equals(dynamicModel.getGender())) {
            holder.genderLayout.setVisibility(View.VISIBLE);
            holder.genderLayout.setBackgroundResource(R.drawable.bg_girl);
            holder.dynamicGenderIcon.setImageResource(R.drawable.icon_girl);
        } else {
            holder.genderLayout.setVisibility(View.INVISIBLE);
        }
        // Unlike the feed binder, age is written on every bind, even when the badge is hidden.
        holder.ageText.setText(CommonUtils.getAge(dynamicModel.getBirthday()) + "");

        // The film card is filled first; a show, when present, then overwrites its image, texts
        // and click target.
        final FileInfo film = dynamicModel.getFilm();
        if (film == null) {
            holder.movieInfoLayout.setVisibility(View.GONE);

        } else {
            holder.movieInfoLayout.setVisibility(View.VISIBLE);
            holder.filmPicture.setDefaultImageResId(R.drawable.juzhao_default);
            holder.filmPicture.setImageUrl(film.getImgUrl(), QBaoApplication.getInstance().getImageLoader());
            holder.filmNameText.setText(film.getFilmName());
            holder.directorText.setText("" + film.getDirector());
            holder.actorText.setText("" + film.getActor());

            holder.movieInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MovieItem data = new MovieItem();
                    data.setFilmId(film.getFilmId());
                    data.setFilmName(film.getFilmName());
                    Intent intent = new Intent(context, MovieDetailActivity.class);
                    intent.putExtra("data", data);
                    context.startActivity(intent);

                }
            });
        }
        final ShowInfo show = dynamicModel.getShow();
        if (show == null) {
            if (film == null) {
                // Only reached when both film and show are null; the film branch has already
                // hidden the card.
                holder.movieInfoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.movieInfoLayout.setVisibility(View.VISIBLE);
            holder.filmPicture.setDefaultImageResId(R.drawable.juzhao_default);
            holder.filmPicture.setImageUrl(show.getImg(), QBaoApplication.getInstance().getImageLoader());
            holder.filmNameText.setText(show.getShowName());
            holder.directorText.setText("" + CommonUtils.formatTime(show.getPlayTime()));
            holder.actorText.setText("" + show.getVenue());

            holder.movieInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ConcertDetailActivity.class);
                    intent.putExtra("concert_id", show.getShowId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected int getReportAccess() {
        return 3;
    }
}
