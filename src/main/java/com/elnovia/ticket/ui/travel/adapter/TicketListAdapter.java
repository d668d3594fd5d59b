/*
 * Backs an expandable list where each group is a ticket category name and its children are the
 * tickets in that category. Group names and child lists are kept as two parallel lists indexed by
 * group position, and callers replace them through the setters; the adapter does not refresh the
 * view itself after they change. Each child row shows the ticket name with a prefix chosen from
 * its day-limit code, a struck-through suggested price, a coloured settle price and a coupon
 * badge. Its book button hands the ticket to the TicketBuyListener given at construction.
 */
package com.elnovia.ticket.ui.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseExpandableListAdapter {
    private Context context = null;
    private TicketBuyListener buyListener;
    private LayoutInflater inflater;

    /**
     * Entry i of childLists holds the tickets under entry i of groupNames. getChildrenCount and
     * getTicket index childLists by group position, so it needs at least as many entries as there
     * are group names.
     */
    private ArrayList<String> groupNames = new ArrayList<String>();
    private ArrayList<List<TicketInfo>> childLists = new ArrayList<List<TicketInfo>>();

    public TicketListAdapter(Context context, TicketBuyListener buyListener) {
        this.context = context;
        this.buyListener = buyListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Throws IndexOutOfBoundsException if either position is outside the current lists.
     */
    public TicketInfo getTicket(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    /**
     * Stores the given list itself rather than a copy. Call notifyDataSetChanged afterwards so the
     * list view rereads the counts.
     */
    public void setGroupNames(ArrayList<String> groupNames) {
        this.groupNames = groupNames;
    }

    public void setChildLists(ArrayList<List<TicketInfo>> childLists) {
        this.childLists = childLists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getTicket(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(
            final int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {
        TicketChildHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag supplies the child views already looked up.
        if (convertView == null) {
            holder = new TicketChildHolder();
            convertView = inflater.inflate(R.layout.item_ticket_content, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_ticket_name);
            holder.timeLimit = (TextView) convertView.findViewById(R.id.tv_ticketTimelimit);
            holder.suggestPrice = (TextView) convertView.findViewById(R.id.tv_suggestPrice);
            holder.settlePrice = (TextView) convertView.findViewById(R.id.tv_settlePrice);
            holder.returnCouponIcon = (ImageView) convertView.findViewById(R.id.iv_returnCoupon);
            holder.bookButton = (Button) convertView.findViewById(R.id.btn_book);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_ticket_detail);
            convertView.setTag(holder);
        } else {
            holder = (TicketChildHolder) convertView.getTag();
        }
        final TicketInfo ticket = getTicket(groupPosition, childPosition);
        String ticketLimit = "";
        // Codes 0 to 3 each map to a label. Any other code leaves ticketLimit empty, so the name
        // is shown without the 【】 prefix. For example, code 2 gives 【夜场票】 followed by the name.
        switch (ticket.getDayLitmit()) {
            case 0:
                ticketLimit = "日场票";
                break;
            case 1:
                ticketLimit = "半日场票";
                break;
            case 2:
                ticketLimit = "夜场票";
                break;
            case 3:
                ticketLimit = "其它";
                break;
        }
        if ("".equals(ticketLimit)) {
            holder.name.setText(ticket.getName());
        } else {
            holder.name.setText("【" + ticketLimit + "】" + ticket.getName());
        }
        holder.timeLimit.setText(ticket.getTicketTimelimit());
        // Formatted from cents the same way as the settle price. Integer.valueOf throws on
        // null or non-numeric text.
        holder.suggestPrice.setText(QBaoApplication.getInstance().getString(R.string.str_movie_price,
                CommonUtils.formatPrice((long) Integer.valueOf(ticket.getSuggestPrice()).intValue())));
        // OR-ing in the strike-through bit keeps the paint's other flags, and doing it again on a
        // recycled row changes nothing.
        holder.suggestPrice.getPaint().setFlags(holder.suggestPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The settle price is passed as two segments, the currency sign and the formatted amount,
        // with one colour and one further value per segment in parallel arrays; both segments use
        // the same colour.
        ViewInitHelper
                .initTextViewWithSpannableString(
                        holder.settlePrice,
                        new String[] { "￥",
                                CommonUtils.formatPrice((long) Integer.valueOf(ticket.getSettlePrice()).intValue()) },
                        new String[] { String.valueOf(Color.parseColor("#fd3c3b")),
                                String.valueOf(Color.parseColor("#fd3c3b")) },
                        new String[] { "12", "20" });
        // The listener is rebound on every call so a recycled row's button reports the ticket now
        // shown, which is captured as the final local.
        holder.bookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyListener.onBuyClick(v, ticket);
            }
        });

        // Each branch sets visibility explicitly because rows are reused; without the GONE branch,
        // a badge from an earlier ticket would stay on a row whose ticket has none. Values 1 and 2
        // pick different images, and any other value hides the icon.
        if (ticket.getReturnCoupon() == 1) {
            holder.returnCouponIcon.setVisibility(View.VISIBLE);
            holder.returnCouponIcon.setImageResource(R.drawable.travel_return_coupon);
        } else if (ticket.getReturnCoupon() == 2) {
            holder.returnCouponIcon.setVisibility(View.VISIBLE);
            holder.returnCouponIcon.setImageResource(R.drawable.first_return_coupon);
        } else {
            holder.returnCouponIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(
            int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent) {
        TicketGroupHolder holder;
        if (convertView == null) {
            holder = new TicketGroupHolder();
            convertView = inflater.inflate(R.layout.item_ticket_type, null);
            holder.typeName = (TextView) convertView.findViewById(R.id.tv_ticket_type);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_open_tickets);
            convertView.setTag(holder);
        } else {
            holder = (TicketGroupHolder) convertView.getTag();
        }
        holder.typeName.setText(getGroupName(groupPosition));
        // The arrow image is reset on every call so it follows the group's current expanded state,
        // including on recycled rows.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.arrow_up_black);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.arrow_down_black);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callback for the book button, given the clicked view and that row's ticket.
     */
    public interface TicketBuyListener {
        void onBuyClick(View v, TicketInfo ticket);
    }

    private class TicketGroupHolder {
        TextView typeName;
        ImageView arrowIcon;
    }

    private class TicketChildHolder {
        TextView name;
        TextView timeLimit;
        TextView suggestPrice;
        TextView settlePrice;
        Button bookButton;
        ImageView returnCouponIcon;
        LinearLayout layout;
    }
}
