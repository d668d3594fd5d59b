// Small working replacement for the wheelview library's text adapter (com.wx.wheelview.a.a_2, not served by any
// registry): one text row per item, the selected row drawn with the wheel's selected style.
package com.wx.wheelview.a;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {
    private final Context context;
    private List<?> data = new ArrayList<>();
    private WheelView wheel;

    public a_2(Context context) {
        this.context = context;
    }

    /** Called by the wheel the adapter is set on. */
    public void attach(WheelView wheel) {
        this.wheel = wheel;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheel.rowHeight()));
        }
        text.setText(String.valueOf(getItem(position)));
        WheelView.d style = wheel.getStyle();
        boolean selected = position == wheel.getSelection();
        text.setTextColor(selected ? style.d : style.c);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.f : style.e);
        text.setAlpha(selected ? 1f : style.g);
        return text;
    }
}
