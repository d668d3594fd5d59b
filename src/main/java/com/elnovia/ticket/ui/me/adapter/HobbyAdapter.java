/*
 * Shows each hobby as a new TextView that is centered, single-line, ellipsized at the end and
 * white. One adapter-wide flag picks between two background colors, so every row in the list
 * shares the same background.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HobbiesModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

public class HobbyAdapter extends BaseListAdapter<HobbiesModel> {
    private boolean selected;

    public HobbyAdapter(Context context) {
        super(context);
    }

    /**
     * Takes effect only for views built after this call, because the color is applied in getView;
     * rows already on screen keep their color until the list redraws them.
     */
    public void setSelected(boolean selected){
        this.selected=selected;
    }

    /**
     * Ignores the recycled view argument and builds a new TextView on each call, so nothing
     * carries over between rows.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView t=new TextView(context);
        HobbiesModel model=getItem(position);
        String name=model.getName();
        t.setText(name);
        t.setGravity(Gravity.CENTER);
        t.setSingleLine();
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(context.getResources().getColor(R.color.white));
        if(selected){
            t.setBackgroundColor(context.getResources().getColor(R.color.color_6cb5fd));
        }else{
            t.setBackgroundColor(context.getResources().getColor(R.color.color_c7c7c7));
        }
        return t;
    }
}
