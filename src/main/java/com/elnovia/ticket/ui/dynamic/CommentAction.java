/*
 * Handles comment items in the dynamic list. bindView sets the gender icon and hides the rating
 * bar, and delete asks for confirmation before sending the delete request. The request is tagged
 * with the inherited deleteWhat code, which DynamicAction.handleMessage answers with a toast and a
 * refresh request.
 */
package com.elnovia.ticket.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.dynamic.BaseDynamic;
import com.elnovia.ticket.model.dynamic.CommentModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.CustomAlertDialog;

public class CommentAction extends DynamicAction
{
	public CommentAction(BaseActivity activity, DynamicActionListener callback)
	{
		super(activity, callback);
	}
	
	@Override
	protected int getType()
	{
		// Sent as the type param of the inherited thumb-up and cancel requests.
		return 1;
	}
	
	@Override
	public void bindView(Context context, int position, final BaseDynamic data,
	        DynamicViewHolder holder)
	{
		// Gender "f" picks the female icon, any other non-empty value picks the male one, and null
		// or empty hides the icon. The rating bar is INVISIBLE rather than GONE, so the row keeps
		// its space.
		CommentModel model = (CommentModel) data;
		if (!TextUtils.isEmpty(model.getGender()))
		{
			holder.genderIcon.setVisibility(View.VISIBLE);
			holder.genderIcon
			        .setImageResource("f".equals(model
			                .getGender()) ? R.drawable.icon_female
			                : R.drawable.icon_male);
		}
		else
		{
			holder.genderIcon.setVisibility(View.GONE);
		}
		holder.ratingBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected int getReportAccess()
	{
		// Sent as reportAccess by the inherited report call; CommentMovieAction overrides it with
		// 4.
		return 5;
	}
	
	@Override
	public void delete(String id)
	{
		showDeleteDialog(id);
	}
	
	/**
	 * Confirm dismisses the dialog and then sends the delete; cancel only dismisses, so nothing is
	 * sent.
	 */
	private void showDeleteDialog(final String commentId)
	{
		final CustomAlertDialog dialog = new CustomAlertDialog(context);
		dialog.showMessage("删除此条评论？");
		dialog.setButtonStyle(0);
		dialog.setConfirmButton(R.string.button_ok, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismissDialog();
				deleteComment(commentId);
			}
		});
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismissDialog();
			}
		});
	}
	
	private void deleteComment(String commentId)
	{
		// No model class is passed, since handleMessage does not read the data of a delete reply.
		ApiRequest request = new ApiRequest(1,
		        ApiEndpoints.deleteCommentUrl, getSuccessListener(deleteWhat),
		        getErrorListener(deleteWhat));
		request.addParam("commentId", commentId);
		executeRequest(request);
	}
}
