/*
 * Lists reward records in a ListView. setItems hands in the list, and getView either inflates
 * item_spread_gain with its three text views cached in a ViewHolder stored as the tag, or takes
 * the holder from a recycled row. bindView then fills the title, amount and time from the model at
 * that position. setItems must be called before the list asks for its count, because items starts
 * null and getCount reads it directly.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.SpreadGainModel;

import java.util.ArrayList;

public class SpreadGainAdapter extends BaseAdapter {

    Context context;
    /**
     * Stored by reference as given to setItems; null until then.
     */
    ArrayList<SpreadGainModel> items;
    LayoutInflater inflater = null;

    class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView numberMoney;

    }

    public SpreadGainAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void bindView(int position, ViewHolder viewHolder) {
        SpreadGainModel model = getItemAt(position);
        // The title joins the nickname and reward type with one space; the amount has a leading +
        // and no space before the unit, so count 5 with unit name "pts" shows "+5pts".
        viewHolder.title.setText(model.getNickName() + " "
                + model.getRewardTypeStr());
        viewHolder.numberMoney.setText("+" + model.getRewardCount()
                + model.getRewardCountName());
        // Appending an empty string turns the time into text, so setText never treats the value as
        // a resource id.
        viewHolder.time.setText(model.getRewardTime() + "");

    }

    private void initHolder(ViewHolder viewHolder, View view) {
        viewHolder.title = (TextView) view.findViewById(R.id.title);
        viewHolder.time = (TextView) view.findViewById(R.id.time);
        viewHolder.numberMoney = (TextView) view
                .findViewById(R.id.number_money);
        // The holder is kept as the view's tag so getView can reach it when the row is recycled.
        view.setTag(viewHolder);
    }

    public SpreadGainModel getItemAt(int position) {
        return items.get(position);
    }

    public void setItems(ArrayList<SpreadGainModel> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row and holder are
        // built; otherwise the cached holder is rebound.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_spread_gain, null);
            initHolder(viewHolder, convertView);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        bindView(position, viewHolder);

        return convertView;
    }

}
