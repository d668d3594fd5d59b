/*
 * Holds one inflated row view and caches its child views by id, so repeated binding avoids
 * findViewById. The holder is stored as the row's tag, and create reads that tag back when the
 * list passes in a recycled view. setText and setImageResource return the holder, so calls can be
 * chained.
 */
package com.elnovia.ticket.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{

    private final SparseArray<View> views;

    private View convertView;

    /**
     * Set only when the row is first inflated; a recycled holder keeps the position it was created
     * with.
     */
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
            int position)
    {
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // This tag is the only link from the view back to its holder, and create depends on it.
        convertView.setTag(this);
    }

    public static ViewHolder create(Context context, View convertView,
            ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        else
        {
            // The tag is cast straight to ViewHolder, so convertView must have been built by this
            // class; layoutId and position are ignored on this path.
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getConvertView()
    {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        View view = views.get(viewId);
        // On a cache miss the id is looked up and stored; a null result is stored too, so that id
        // is searched again on the next call.
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 设置text
     */
    public ViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置图片
     */
    public ViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

}
