/*
 * Shows a list of photo URLs as image rows. Each image loads through the application's shared
 * image loader, with a placeholder until it arrives. One holder field is shared by all rows:
 * getView must set it, either by creating a row or by reading the recycled row's tag, before
 * bindPhoto reads it, so these two steps must stay in that order.
 */
package com.elnovia.ticket.ui.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class MoviePhotoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The initial empty list is replaced by the constructor's list, which is kept by reference.
	 */
	private List<String> photos = new ArrayList<String>();
	private PhotoHolder holder = null;

	public MoviePhotoAdapter(Context context, List<String> photos) {
		this.context = context;
		this.photos = photos;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Ignores the view passed in and always inflates a new row, tagging it with a fresh holder
	 * that also becomes the current one.
	 */
	private View createItemView(View convertView) {
		holder = new PhotoHolder();
		convertView = inflater.inflate(R.layout.movie_photo_item, null);
		holder.photoImg = (NetworkImageView) convertView
				.findViewById(R.id.niv_photo);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Works on whichever holder the latest getView call left in the field.
	 */
	private void bindPhoto(int position) {
		holder.photoImg.setDefaultImageResId(R.drawable.juzhao_default);
		holder.photoImg.setImageUrl(photos.get(position), QBaoApplication
				.getInstance().getImageLoader());
	}

	class PhotoHolder {
		NetworkImageView photoImg;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(convertView);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}
		bindPhoto(position);
		return convertView;
	}
}
