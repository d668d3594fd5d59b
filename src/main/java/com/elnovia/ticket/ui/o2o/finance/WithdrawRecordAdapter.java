/*
 * Fills the item_finance row layout with one withdrawal record per position. The title is the bank
 * name with the card tail, followed by the formatted creation time, the amount with a currency
 * sign and a state label. Styling that never varies per row is applied once, when a row is
 * inflated. The ViewHolder kept in the row's tag lets recycled rows be refilled without searching
 * the view tree again.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.WithdrawRecordModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 提现记录适配器
 */
public class WithdrawRecordAdapter extends BaseListAdapter<WithdrawRecordModel> {

    public WithdrawRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Maps the withdrawal state code to its label. Only 21 and 22 have one; any other state, such
     * as 0, yields an empty string rather than null.
     */
    private String getStateText(int state) {
        String text = "";
        switch (state) {
            case 21:
                text = "银行处理中";
                break;
            case 22:
                text = "已转出";
                break;
        }
        return text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_finance, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_finance_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_finance_time);
            holder.moneyText = (TextView) convertView.findViewById(R.id.item_finance_money);
            holder.stateText = (TextView) convertView.findViewById(R.id.item_finance_state);
            holder.shopNameText = (TextView) convertView.findViewById(R.id.item_finance_shopname);
            // The colors and the hidden shop name line are set only here, because no row ever
            // changes them, so recycled rows keep them.
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.color_525252));
            holder.shopNameText.setVisibility(View.GONE);
            holder.stateText.setTextColor(context.getResources().getColor(R.color.color_eb593b));
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        WithdrawRecordModel model = getItem(position);

        holder.titleText.setText(model.getBankName() + "(尾号" + model.getBankCard()
                + ")");
        holder.timeText.setText(CommonUtils.formatDateTime(model.getCreateTime()));
        holder.moneyText.setText("￥" + CommonUtils.formatMoney(model.getAmount()));
        holder.stateText.setText(getStateText(model.getState()));
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView stateText;
        TextView moneyText;
        TextView shopNameText;
    }
}
