/*
 * Lists the user's ticket transfer orders, each row showing artwork chosen by order type, the
 * ticket name, publish time, transfer price, ticket count, a status and a profit or loss figure.
 * getView reuses a TransferHolder from the view tag and bindItem fills it from the
 * TransferOrderModel at that position, with bindProfit comparing the transfer price against the
 * ticket cost. Pending orders get a button that opens TransferOrderDetailActivity through the
 * hosting fragment.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.TransferOrderModel;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.TransferOrderDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransferOrderAdapter extends BaseAdapter {
    /**
     * Typed as Object, but bindItem casts each element to TransferOrderModel, so only those may be
     * stored; the list is the caller's own, not a copy.
     */
    ArrayList<Object> data = null;

    BaseFragment fragment = null;

    Context context = null;

    LayoutInflater inflater = null;

    public TransferOrderAdapter(BaseFragment fragment, ArrayList<Object> data) {
        // The application context is used for inflating and resources, while the fragment is kept
        // for starting the detail activity.
        this.context = fragment.getActivity().getApplicationContext();
        this.fragment = fragment;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 :  data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null :  data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        TransferHolder holder = null;

        if (contentView == null) {
            holder = new TransferHolder();
            contentView = inflater.inflate(R.layout.mine_transfer_item, null);
            initHolder(holder, contentView);
        } else
            holder = (TransferHolder)contentView.getTag();

        bindItem(position, holder);

        return contentView;
    }

    /**
     * Looks up the row's child views once and stores the holder as the view's tag for reuse.
     */
    private void initHolder(TransferHolder holder, View contentView) {
        holder.poster = (NetworkImageView)contentView.findViewById(R.id.movie_poster);
        holder.movieType = (ImageView)contentView.findViewById(R.id.movie_type);
        holder.ticketName = (TextView)contentView.findViewById(R.id.ticket_name);
        holder.profitIcon = (ImageView)contentView.findViewById(R.id.profit_and_loss);
        holder.releaseTime = (TextView)contentView.findViewById(R.id.release_time);
        holder.totalMoney = (TextView)contentView.findViewById(R.id.total_money);
        holder.profitMoney = (TextView)contentView.findViewById(R.id.profit_and_loss_money);
        holder.ticketNumber = (TextView)contentView.findViewById(R.id.ticket_number);
        holder.transferStatus = (TextView)contentView.findViewById(R.id.transfer_status);
        holder.operationButton = (TextView)contentView.findViewById(R.id.opration_button);

        contentView.setTag(holder);
    }

    private void bindItem(int position, TransferHolder holder) {
        final TransferOrderModel order = (TransferOrderModel)data.get(position);

        // Type 1 loads the film image over a color_252525 background with 1px padding as a frame;
        // types 3 and 2 pass an empty URL with a local default and error drawable and remove the
        // background and padding a recycled film row may carry.
        if (order.getOrderType() == 1) {
            holder.poster.setDefaultImageResId(R.drawable.movieposter_default);
            holder.poster.setImageUrl(order.getFilmImg(),
                    QBaoApplication.getInstance().getImageLoader());
            holder.poster.setBackgroundColor(context.getResources()
                    .getColor(R.color.color_252525));
            holder.poster.setPadding(1, 1, 1, 1);
        } else if (order.getOrderType() == 3) {
            holder.poster.setDefaultImageResId(R.drawable.mine_common_ticket);
            holder.poster.setImageUrl("",
                    QBaoApplication.getInstance().getImageLoader());
            holder.poster.setErrorImageResId(R.drawable.mine_common_ticket);
            holder.poster.setBackgroundDrawable(null);
            holder.poster.setPadding(0, 0, 0, 0);
        } else if (order.getOrderType() == 2) {
            holder.poster.setDefaultImageResId(R.drawable.mine_coupon_ticket);
            holder.poster.setImageUrl("",
                    QBaoApplication.getInstance().getImageLoader());
            holder.poster.setErrorImageResId(R.drawable.mine_coupon_ticket);
            holder.poster.setBackgroundDrawable(null);
            holder.poster.setPadding(0, 0, 0, 0);
        }

        holder.ticketName.setText(order.getTicketName());
        // A null create time shows just the label.
        holder.releaseTime.setText("发布时间：" + (order.getCreateTime() == null ? "" : order.getCreateTime()));
        // The transfer price is cast to long before formatPrice, so any fractional part is
        // dropped.
        holder.totalMoney.setText(CommonUtils.getString(R.string.rmb)
                + CommonUtils.formatPrice((long) order.getTransPrice()));
        holder.ticketNumber.setText(CommonUtils.formatString(R.string.ticket_number,
                new Object[]{order.getTicketNum()}));

        // Status 2 is success and 3 failure, both with the button INVISIBLE so it still takes its
        // space; every other status is shown as waiting with the button visible.
        if (order.getTransStatus() == 2) {
            holder.transferStatus.setTextColor(context.getResources()
                    .getColor(R.color.color_3bc452));
            holder.transferStatus.setText(R.string.transaction_success);
            holder.operationButton.setVisibility(View.INVISIBLE);
            bindProfit(holder, order);
        } else if (order.getTransStatus() == 3) {
            holder.transferStatus.setTextColor(context.getResources()
                    .getColor(R.color.color_bababa));
            holder.transferStatus.setText(R.string.transfer_fail);
            holder.operationButton.setVisibility(View.INVISIBLE);
            bindProfit(holder, order);
        } else {
            holder.transferStatus.setTextColor(context.getResources()
                    .getColor(R.color.color_ff9600));
            holder.transferStatus.setText(R.string.transfer_waitting);

            holder.operationButton.setVisibility(View.VISIBLE);
            // The listener captures this row's order, so a recycled row opens the order it now
            // shows.
            holder.operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), TransferOrderDetailActivity.class);
                    intent.putExtra("order", order);
                    fragment.startActivity(intent);
                }
            });
            bindProfit(holder, order);
        }
    }

    /**
     * Ticket cost is price times count minus the total discount, and the profit is the transfer
     * price minus that cost: price 40, 2 tickets and discount 10 give cost 70, so a transfer price
     * of 90 shows the profit icon with 20 and a price of 60 shows the loss icon with 10.
     */
    private void bindProfit(TransferHolder holder, TransferOrderModel order) {
        BigDecimal ticketPriceDecimal = new BigDecimal(order.getPrice()
                * order.getTicketNum()
                - order.getDiscountTotalPrice());

        BigDecimal profitDecimal = new BigDecimal(order.getTransPrice())
                .subtract(ticketPriceDecimal);

        SpannableString ss = null;

        // Zero counts as profit; the loss branch shows the absolute value, so the sign is carried
        // only by the icon.
        if (profitDecimal.compareTo(new BigDecimal(0)) >= 0) {
            holder.profitIcon.setImageResource(R.drawable.profit);
            ss = new SpannableString(CommonUtils.getCurrencySymbol()
                    + profitDecimal.toString());
            // The fixed size applies only to the first character, where the currency symbol
            // starts.
            ss.setSpan(new AbsoluteSizeSpan(context.getResources().
                            getDimensionPixelSize(R.dimen.text_size_28px)), 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.profitMoney.setText(ss);
        } else {
            holder.profitIcon.setImageResource(R.drawable.loss);
            ss = new SpannableString(CommonUtils.getCurrencySymbol()
                    + profitDecimal.abs().toString());
            ss.setSpan(new AbsoluteSizeSpan(context.getResources().
                            getDimensionPixelSize(R.dimen.text_size_28px)), 0, 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.profitMoney.setText(ss);
        }
    }

    class TransferHolder {
        NetworkImageView poster;

        ImageView movieType;

        TextView ticketName;

        ImageView profitIcon;

        TextView releaseTime;

        TextView totalMoney;

        TextView profitMoney;

        TextView ticketNumber;

        TextView transferStatus;

        TextView operationButton;
    }
}
