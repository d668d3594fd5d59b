/*
 * Generic list adapter over a List: for each row, getView gets a new or recycled ViewHolder, lets
 * the subclass fill it through convert, and returns the holder's root view. The list is held by
 * reference, so edits to it show up once the owner notifies the adapter.
 */
package com.elnovia.ticket.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId)
    {
    	this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        this.layoutId = layoutId;
    }

    private ViewHolder getViewHolder(int position, View convertView,
            ViewGroup parent)
    {

        return ViewHolder.create(context, convertView, parent, layoutId,
                position);
    }

    /**
     * Called on every getView, including for recycled rows, so any view value not set here keeps
     * whatever the previous item left in it.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public int getCount()
    {
        return this.data.size();
    }

    public T getItem(int position)
    {
        return this.data.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * With a single view type (0 of a count of 1), any recycled row can serve any position, which
     * is what ViewHolder.create relies on.
     */
    public int getItemViewType(int position){
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public int getViewTypeCount(){
        return 1;
    }
}
