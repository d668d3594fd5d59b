/*
 * Renders a list of store filter conditions as rows, each row showing the condition's text and
 * highlighting the single row whose position matches the stored selection. Android calls getView
 * for each visible row; getView reuses the row's holder from the view tag or creates one, stores
 * it in a shared field, and bindView then fills that holder. The selection is only stored by
 * setSelectedPosition, so the caller must trigger a redraw to see it.
 */
package com.elnovia.ticket.ui.o2o.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.o2o.StoreFilterCondition;

import java.util.ArrayList;
import java.util.List;

public class StoreFilterAdapter extends BaseAdapter {
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    private List<StoreFilterCondition> mList = new ArrayList<StoreFilterCondition>();
    /**
     * Holder of the row currently being bound; getView sets it right before bindView reads it, so
     * bindView must not be called on its own.
     */
    private FilterItemHolder mHolder = null;
    private StoreFilterCondition mListItem = null;
    /**
     * Starts at 0, so the first row is highlighted until another position is chosen.
     */
    private int mSelectedPosition = 0;

    public StoreFilterAdapter(Context context, List<StoreFilterCondition> list) {
        this.mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 选择行
     * @param index 选中的行
     */
    public void setSelectedPosition(int index) {
        // Does not redraw; call notifyDataSetChanged afterwards so rows are rebound with the new
        // highlight.
        mSelectedPosition = index;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new FilterItemHolder();
            convertView = mInflater.inflate(R.layout.cinema_filter_pop_item, parent, false);
            mHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_main);
            mHolder.nameText = (TextView) convertView.findViewById(R.id.tv_filter_condition);

            convertView.setTag(mHolder);
        } else {
            mHolder = (FilterItemHolder) convertView.getTag();
        }
        bindView(position);

        return convertView;
    }

    /**
     * 绘图
     * @param position 绘图的行
     */
    private void bindView(int position) {
        mListItem = mList.get(position);

        mHolder.nameText.setText(mListItem.getContent());
        // The background is a selector drawable, so the setSelected call below is what switches
        // the row between its normal and highlighted look.
        mHolder.container.setBackgroundResource(R.drawable.cinema_filter_pop_item_bg_selector);

        if (position == mSelectedPosition) {
            mHolder.container.setSelected(true);
        } else {
            mHolder.container.setSelected(false);
        }
    }

    class FilterItemHolder {
        LinearLayout container;
        TextView nameText;
    }

}
