/*
 * Supplies the rows of the cinema filter popup, one per CinemaFilterCondition, showing its content
 * text and marking one row as selected. Each bind resets the row's background selector and sets
 * ll_main's selected state to whether the position equals selectIndex, so a recycled row never
 * keeps an old highlight. setModelList and setSelectIndex only store values, so the caller must
 * call notifyDataSetChanged afterwards to see them.
 */
package com.elnovia.ticket.ui.cinema.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class CinemaFilterAdapter extends BaseAdapter {
    private List<CinemaFilterCondition> modelList = new ArrayList<CinemaFilterCondition>();
    private Context context = null;
    private LayoutInflater inflater = null;
    private ViewHolder viewHolder = null;
    private CinemaFilterCondition condition = null;
    /**
     * Row shown as selected; 0 highlights the first condition until changed, and a value outside
     * the list highlights none.
     */
    private int selectIndex=0;
    
    public CinemaFilterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CinemaFilterAdapter(Context context, List<CinemaFilterCondition> modelList) {
        this.context = context;
        this.modelList = modelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent without attaching lets the row keep the layout params from
            // its XML root.
            convertView = inflater.inflate(R.layout.cinema_filter_pop_item, parent, false);
            viewHolder.ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
            viewHolder.tv_filter_condition = (TextView) convertView.findViewById(R.id.tv_filter_condition);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(position);
        return convertView;
    }

    private void initData(int position) {
        // condition is a field reused across binds, so it only holds the item of the row drawn
        // most recently.
        condition = modelList.get(position);
        viewHolder.tv_filter_condition.setText(condition.getContent());
        // 设置样式
        viewHolder.ll_main.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);
        if(position == selectIndex){
            viewHolder.ll_main.setSelected(true);
        }else{
            viewHolder.ll_main.setSelected(false);
        }
    }

    class ViewHolder {
        TextView tv_filter_condition;
        LinearLayout ll_main;
    }

    public void setModelList(List<CinemaFilterCondition> modelList) {
        this.modelList = modelList;
    }

    
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
    
}
