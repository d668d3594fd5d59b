/*
 * Wraps one inflated list-item view together with a cache of its child views, so an adapter can
 * bind a row through chained setters without repeating lookups. The holder is stored as a tag on
 * its own root view, and get recovers it when the list hands that view back for reuse.
 */
package com.elnovia.ticket.ui.o2o.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

public class AdapterViewHolder{

	private final SparseArray<View> views;
	private Context context;
	private int position;
	private View convertView;

	private AdapterViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray<View>();
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// R.string.app_name serves only as the tag key; get reads the holder back under the same
		// key.
		convertView.setTag(R.string.app_name, this);
	}

	public static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A null convertView means a fresh inflation; the position passed in is recorded only at
		// this point.
		if (convertView == null) {
			return new AdapterViewHolder(context, parent, layoutId, position);
		}
		AdapterViewHolder existingHelper = (AdapterViewHolder) convertView.getTag(R.string.app_name);
		return existingHelper;
	}

	public View getConvertView() {
		return convertView;
	}

	public <T extends View> T findViewById(int viewId) {
		// The first lookup of an id searches the view tree and caches the result, and later calls
		// return the cached view; the cast is unchecked, so the caller chooses the type.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getView(int viewId) {
		return findViewById(viewId);
	}

	public AdapterViewHolder setText(int viewId, String value) {
		TextView view = findViewById(viewId);
		// Null or empty text is shown as an empty string.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		view.setText(value);
		return this;
	}

	public AdapterViewHolder setImageUrl(int viewId, String url){
		NetworkImageView view = findViewById(viewId);
		// Uses the application-wide image loader.
		view.setImageUrl(url, QBaoApplication.getInstance().getImageLoader());
		return this;
	}

}
