/*
 * Renders rows of a finance list into the shared item_finance layout. The kind of row depends on
 * the flowType given at construction. With flowType 2, each item is read as an O2oSellerOrderModel
 * and shown with its shop, buyer, status and actual amount. Otherwise each item is read as a
 * FinanceModel, whose numeric business type and transaction state become labels through two static
 * lookup tables. Rows are recycled through a ViewHolder kept in the row's tag, so each branch sets
 * every text, color and visibility it uses.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.FinanceModel;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.HashMap;

/**
 * 财务流水适配器
 */
public class FinanceFlowAdapter extends BaseListAdapter<Object> {
    /**
     * Maps a business type code to the row title. A code with no entry, such as 9 or 10, makes get
     * return null, so the title shows no text.
     */
    private static HashMap<Integer, String> bizTypeNames = new HashMap<>();
    /**
     * Maps a transaction state code to the status label. Any state other than 1, 2, 4, 5 and 10
     * gives null in the same way.
     */
    private static HashMap<Integer, String> transStateNames;

    /**
     * Chooses which model class getView casts items to: 2 means seller orders, and any other value
     * means finance flow records.
     */
    private int flowType;

    static {
        bizTypeNames.put(0, "全部内容");
        bizTypeNames.put(1, "电影票");
        bizTypeNames.put(2, "到店付");
        bizTypeNames.put(3, "演出票");
        bizTypeNames.put(4, "景点票");
        bizTypeNames.put(5, "充值");
        bizTypeNames.put(6, "提现");
        bizTypeNames.put(7, "退款");
        bizTypeNames.put(8, "佣金");
        bizTypeNames.put(13, "手续费");
        bizTypeNames.put(14, "验证核销");

        transStateNames = new HashMap<>();
        transStateNames.put(1, "冻结中");
        transStateNames.put(2, "可提现");
        transStateNames.put(4, "已提现");
        transStateNames.put(5, "已退款");
        transStateNames.put(10, "已完成");
    }

    public FinanceFlowAdapter(Context context, int flowType) {
        super(context);
        this.flowType = flowType;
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
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        Object item = getItem(position);

        // The list contents must match flowType. A FinanceModel in a flowType 2 adapter, or the
        // reverse, fails with a ClassCastException at the cast below.
        if (flowType == 2) {
            O2oSellerOrderModel model = (O2oSellerOrderModel) item;
            holder.shopNameText.setText(model.getShopName());
            holder.stateText.setText(model.getStatusStr());
            holder.titleText.setText(model.getBuyerName());
            holder.timeText.setText(model.getCreateTimeStr());
            holder.moneyText.setText("¥" + CommonUtils.formatMoney((long) model.getActualAmount()));
            holder.shopNameText.setVisibility(View.VISIBLE);
            if (model.getStatus() == 2) {
                holder.moneyText.setTextColor(Color.parseColor("#35cd2d"));
            } else {
                holder.moneyText.setTextColor(Color.parseColor("#fd5236"));
            }
        } else {
            FinanceModel model = (FinanceModel) item;
            // The shop name line is used only for seller orders.
            holder.shopNameText.setVisibility(View.GONE);
            holder.titleText.setText(bizTypeNames.get(model.getBizType()));
            holder.timeText.setText(CommonUtils.formatTime(model.getTransTime()));
            // Transaction types 1 and 3 are shown as outgoing, with a minus sign and the
            // color_fd5236 resource. Every other type, such as 2, gets a plus sign and
            // color_35cd2d.
            if (model.getTransType() == 1 || model.getTransType() == 3) {
                holder.moneyText.setText("-¥" + CommonUtils.formatMoney((long) model.getAmount()));
                holder.moneyText.setTextColor(context.getResources().getColor(R.color.color_fd5236));
            } else {
                holder.moneyText.setText("+¥" + CommonUtils.formatMoney((long) model.getAmount()));
                holder.moneyText.setTextColor(context.getResources().getColor(R.color.color_35cd2d));
            }
            holder.stateText.setText(transStateNames.get(model.getTransState()));
        }
        return convertView;
    }

    /**
     * Caches the TextViews found at inflation, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView stateText;
        TextView moneyText;
        TextView shopNameText;
    }

}
