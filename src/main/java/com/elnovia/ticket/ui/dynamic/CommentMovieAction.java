/*
 * Movie comments reuse CommentAction's delete flow, but report with access 4 and bind only the
 * star rating.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.view.View;

import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentMovieModel;
import com.elnovia.ticket.ui.communal.BaseActivity;

public class CommentMovieAction extends CommentAction
{
	
	public CommentMovieAction(BaseActivity activity,
	        DynamicActionListener callback)
	{
		super(activity, callback);
	}
	
	@Override
	protected int getType()
	{
		return 1;
	}
	
	@Override
	protected int getReportAccess()
	{
		return 4;
	}
	
	@Override
	public void bindView(Context context, int position, final BaseDynamic data,
	        DynamicViewHolder holder)
	{
		// Does not call super, so the gender icon stays as the holder left it; starNum is halved,
		// so 7 shows 3.5 stars.
		CommentMovieModel model = (CommentMovieModel)data;
		holder.ratingBar.setVisibility(View.VISIBLE);
		holder.ratingBar.setRating(model.getStarNum()/2f);
	}
}
