/*
 * Does the type-specific row binding for feed dynamics, along with deletion. bindView runs after
 * DynamicAdapter's shared binding: it sets the gender/age badge, a film or show card, and the
 * layout for top items, ad items and regular items. delete asks for confirmation first, then sends
 * a delete request through DynamicAction's request helpers. getType and getReportAccess return
 * fixed codes used by the shared DynamicAction logic.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.FileInfo;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ShowInfo;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.DynamicModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

public class FeedDynamicBinder extends DynamicAction {


    public FeedDynamicBinder(BaseFragment base, DynamicActionListener callback) {
        super(base, callback);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    public void bindView(final Context context, int position, BaseDynamic base, final DynamicViewHolder holder) {
        // The cast requires items in this list to be DynamicModel instances; any other BaseDynamic
        // throws ClassCastException.
        DynamicModel dynamicModel = (DynamicModel) base;

        holder.ratingBar.setVisibility(View.INVISIBLE);
        holder.genderIcon.setVisibility(View.GONE);
        // An empty gender string selects the boy badge with age from the birthday. Any other
        // value, including null, reaches the last branch, which clears the icon and age and makes
        // the badge INVISIBLE so it still keeps its space.
        if ("".equals(dynamicModel.getGender())) {
            holder.genderLayout.setVisibility(View.VISIBLE);
            holder.genderLayout.setBackgroundResource(R.drawable.bg_boy);
            holder.ageText.setText(CommonUtils.getAge(dynamicModel.getBirthday()) + "");
            holder.dynamicGenderIcon.setImageResource(R.drawable.icon_boy);
        } else if ("".equals(dynamicModel.getGender())) {
            holder.genderLayout.setVisibility(View.VISIBLE);
            holder.genderLayout.setBackgroundResource(R.drawable.bg_girl);
            holder.ageText.setText(CommonUtils.getAge(dynamicModel.getBirthday()) + "");
            holder.dynamicGenderIcon.setImageResource(R.drawable.icon_girl);
        }else{
            holder.dynamicGenderIcon.setImageResource(0);
            holder.ageText.setText("");
            holder.genderLayout.setVisibility(View.INVISIBLE);
        }
        // A film fills the movie card and links to MovieDetailActivity with a MovieItem holding
        // the film id and name.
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
        // The show is bound after the film, so an item with both ends up with the show's image,
        // texts and click target. The card stays hidden only when neither exists.
        final ShowInfo show = dynamicModel.getShow();
        if (show == null) {
            if (film == null) {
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
        // Top items hide distance, menu dot and all counters, clear the name and time, and use an
        // official background for the badge and time. The avatar gets a fixed logo, which
        // DynamicAdapter leaves unloaded for these items.
        if (dynamicModel.isTop()) {
            holder.adImage.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.distanceText.setVisibility(View.GONE);
            holder.dotIcon.setVisibility(View.GONE);
            holder.readCountText.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
            holder.collectionCountText.setVisibility(View.GONE);
            holder.collectionIcon.setVisibility(View.GONE);
            holder.reportIcon.setVisibility(View.GONE);

            holder.timeText.setText("");
            holder.timeText.setBackgroundResource(R.drawable.bg_dynamic_activity);

            holder.genderLayout.setVisibility(View.VISIBLE);
            holder.genderLayout.setBackgroundResource(R.drawable.bg_government_dynamci);
            holder.nameText.setText("");

            // Official content replaces the message the adapter set; when it is empty the text
            // view is hidden.
            if (TextUtils.isEmpty(dynamicModel.getOfficialDynamicContent())) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setText(dynamicModel.getOfficialDynamicContent());
            }
            holder.avatar.setImageResource(R.drawable.dynamic_logo);
        } else {
            // Only the value 0 gets the regular layout, whose visibility reset undoes what a
            // recycled top or ad row had hidden. Any other value shows only the ad banner.
            if (dynamicModel.getAdvType() == 0) {
                holder.adImage.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.distanceText.setVisibility(View.VISIBLE);
                holder.dotIcon.setVisibility(View.VISIBLE);
                holder.readCountText.setVisibility(View.VISIBLE);
                holder.commentCountText.setVisibility(View.VISIBLE);
                holder.collectionCountText.setVisibility(View.VISIBLE);
                holder.collectionIcon.setVisibility(View.VISIBLE);
                holder.reportIcon.setVisibility(View.VISIBLE);
                holder.timeText.setBackgroundResource(0);
            } else {
                holder.adImage.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.adImage.setImageUrl(dynamicModel.getAdvImg(), QBaoApplication.getInstance().getImageLoader(), R.drawable.default_banner);
            }

        }

    }

    @Override
    protected int getReportAccess() {
        return 3;
    }

    @Override
    public void delete(String id) {
        // Deletion always goes through a confirmation dialog, never straight to the request.
        confirmDelete(id);
    }

    /**
     * Confirm dismisses the dialog and then sends the delete; cancel only dismisses it.
     */
    private void confirmDelete(final String deleteId) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.showMessage("删除此条动态？");
        dialog.setButtonStyle(0);
        dialog.setConfirmButton(R.string.button_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                deleteDynamic(deleteId);
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Builds the delete request against deleteDynamicUrl with the id as its single parameter;
     * success and error go to DynamicAction's listeners created with code 103.
     */
    public void deleteDynamic(String deleteId) {
        final ApiRequest request = new ApiRequest(1,
                ApiEndpoints.deleteDynamicUrl, getSuccessListener(103), getErrorListener(103));
        request.addParam("", deleteId);
        executeRequest(request);
    }
}
