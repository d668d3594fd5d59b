/*
 * Generic BaseAdapter with a single view type that leaves only row binding to subclasses. getView
 * obtains an AdapterViewHolder for the new or recycled row, passes it with the item to convert,
 * and returns the holder's root view. Subclasses supply convert and the item layout id fixed at
 * construction.
 */
package com.elnovia.ticket.ui.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mDatas;
	protected final int mItemLayoutId;

	/**
	 * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
	 */
	public BaseViewHolderAdapter(Context context, ArrayList<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}
	/**
	 * An ArrayList (or null) is kept as given; any other List type is copied into a new
	 * ArrayList.
	 */
	public BaseViewHolderAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// Because other list types are copied, later changes to the caller's list are not seen by
		// this adapter.
		this.mDatas = (datas == null || datas instanceof ArrayList)
				? (ArrayList<T>) datas : new ArrayList<T>(datas);
		this.mItemLayoutId = itemLayoutId;
	}


	/**
	 * Called for every row on each getView with a holder that may still show a previous row's
	 * values, so each call must set every view it uses.
	 */
	public abstract void convert(AdapterViewHolder helper, T item, int position);


	@Override
	public int getCount() {
		// Null data counts as an empty list.
		return (mDatas == null) ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the data shifts.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With a single view type, every recycled convertView was inflated from mItemLayoutId and
		// carries an AdapterViewHolder tag.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	private AdapterViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return AdapterViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
	}

}
