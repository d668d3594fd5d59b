/*
 * Binds a list of order objects to rows of the mine_common_item layout, treating every element as
 * a SeatOrderModel when orderType is 1 and as a CommonOrderModel otherwise. getView reuses rows
 * through a ViewHolder kept in the view tag, then one of the two bind methods fills text and
 * images and passes the model's status fields to updateStatusView, which picks the label text,
 * colour and visibility and what the two action buttons show. Each bind stores the model in both
 * buttons' tags, so the two shared click listeners read it back and either open a confirm dialog
 * that ends in the fragment's deleteOrder or start a details, transfer or e-ticket activity. The
 * list is held by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.CommonOrderModel;
import com.elnovia.ticket.model.SeatOrderModel;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.me.CommonOrderDetailsActivity;
import com.elnovia.ticket.ui.me.MinePhotonActivity;
import com.elnovia.ticket.ui.me.OrderListFragment2;
import com.elnovia.ticket.ui.me.SeatOrderDetailsActivity;
import com.elnovia.ticket.ui.me.TransferOrderActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影票订单列表adapter
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Used to build dialogs and start activities; in the context constructor it is the same object
     * as context cast to Activity, so that constructor throws ClassCastException for any
     * non-Activity context.
     */
    Activity activity;

    LayoutInflater inflater;

    /**
     * Every element must be the model class that matches orderType, because the bind methods and
     * listeners cast without checking; a null list makes getCount return 0.
     */
    ArrayList<Object>     orders     = null;

    Context        context;

    /**
     * Value 1 selects seat rows, seat listeners and the visible shrink toggle; values 2 and 3 only
     * change the default image, and all values other than 1 use the common path.
     */
    int            orderType  = 0;                     // 订单类型

    /**
     * Set only by the context constructor; the fragment constructor leaves it false, so that
     * adapter never shows the selection icons or disables the buttons.
     */
    boolean        editMode    = false;            // 编辑模式

    /**
     * Set only by the fragment constructor; the confirm buttons of both dialogs call its
     * deleteOrder, so the context constructor leaves them without a target.
     */
    OrderListFragment2 fragment;

    /**
     * 默认图片，按订单类型区分
     */
    int            defaultImageResId;

    /**
     * 1.等待付款
     * 2.交易成功(待使用)
     * 3.超时未付款
     * 4.支付中
     * 5.出票失败，退款中
     * 6.退款失败
     * 7.退款成功
     * 8.支付失败
     * 9.出票中
     */
    static HashMap<Integer, String> statusTexts = new HashMap<Integer, String>();
    static {
        // Keys match the orderStatus values handled in updateStatusView; statuses outside 1 to 9
        // reach its default branch, which hides the label without a lookup.
        statusTexts.put(1, "等待支付");
        statusTexts.put(2, "交易成功");
        statusTexts.put(3, "超时未付款");
        statusTexts.put(4, "支付中");
        statusTexts.put(5, "出票失败，退款中");
        statusTexts.put(6, "退款失败");
        statusTexts.put(7, "退款成功");
        statusTexts.put(8, "支付失败");
        statusTexts.put(9, "出票中");
    }

    /**
     * Builds an adapter that may run in edit mode; the context doubles as the activity for dialogs
     * and intents.
     */
    public OrderListAdapter(Context context, ArrayList<Object> orders, int orderType, boolean editMode) {
        this.context = context;
        this.activity = (Activity) context;
        this.orders = orders;
        this.orderType = orderType;
        this.editMode = editMode;

        // The same type-to-image choice is repeated in the other constructor, so a new order type
        // needs both places changed.
        if(orderType == 3){ // 入场券
            defaultImageResId = R.drawable.mine_common_ticket;
        }else if(orderType == 2){   //电影券
            defaultImageResId = R.drawable.mine_coupon_ticket;
        }else{
            defaultImageResId = R.drawable.movieposter_default;
        }

        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Calls getActivity twice, so the fragment must already be attached when the adapter is
     * created.
     */
    public OrderListAdapter(OrderListFragment2 fragment, ArrayList<Object> orders, int orderType) {
        this.fragment = fragment;
        // The application context is used for inflating and resources, while dialogs and
        // startActivity go through the activity field.
        this.context = fragment.getActivity().getApplicationContext();
        this.activity = fragment.getActivity();
        this.orders = orders;
        this.orderType = orderType;

        if(orderType == 3){ // 入场券
            defaultImageResId = R.drawable.mine_common_ticket;
        }else if(orderType == 2){   //电影券
            defaultImageResId = R.drawable.mine_coupon_ticket;
        }else{
            defaultImageResId = R.drawable.movieposter_default;
        }

        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 取消或删除订单的确认对话框
     */
    private void showConfirmDialog(int resId,final CommonOrderModel model){
        // Dialog and callbacks are built on the activity; the confirm button both cancels an
        // unpaid order and deletes a timed-out one, only the message resource differs, so the
        // fragment tells the cases apart from the model it receives.
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitleRes(R.string.str_alert);
        dialog.addContentText(context.getString(resId), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.setButtonStyle(0);
        // Dismisses before calling deleteOrder, so the dialog is gone even if the request fails or
        // takes time.
        dialog.setConfirmButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //调用接口删除或取消
                fragment.deleteOrder(model.getOrderId(),model);
            }
        });
        // Cancel only dismisses and leaves the order untouched.
        dialog.setCancelButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * 取消或删除订单的确认对话框
     */
    private void showConfirmDialog(int resId,final SeatOrderModel model){
        // Same dialog as the CommonOrderModel overload; the listeners pick an overload by the
        // compile-time type of the model they cast to.
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitleRes(R.string.str_alert);
        dialog.addContentText(context.getString(resId), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.setButtonStyle(0);
        dialog.setConfirmButton(R.string.confirm, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //调用接口删除或取消
                fragment.deleteOrder(model.getOrderId(),model);

            }
        });
        dialog.setCancelButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Fills a recycled row from a SeatOrderModel, resetting every seat field on each call because
     * the holder may still show an earlier order.
     */
    private void bindSeatItem(int position, ViewHolder holder){
        final SeatOrderModel model = (SeatOrderModel) orders.get(position);

        // The default resource is set before the URL so the poster has a fallback for its image
        // request.
        holder.poster.setDefaultImageResId(defaultImageResId); // 默认图
        // The image loader comes from the application singleton, so all rows share one loader.
        holder.poster.setImageUrl(model.getFilmImg(), QBaoApplication.getInstance().getImageLoader());
        holder.ticketName.setText(model.getFilmName());
        holder.effectiveTime.setText(model.getFilmTime()); // 场次时间
        holder.seatPosition.setText(model.getFilmAddress() + " - " + model.getSessionName());
        holder.seatDes.setText(model.getSeatDes());

        //金额
        SpannableString ss = new SpannableString(CommonUtils.getPriceSymbol() + CommonUtils.formatPrice(Integer.valueOf(model.getPayTotalPrice())));
        // The span covers only index 0 to 1, so just the first character, the price symbol
        // prepended above, is drawn at text_size_28px and the digits keep the TextView's size.
        ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.text_size_28px)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.ticketPrice.setText(ss);

        //张数
        holder.ticketNumber.setText(CommonUtils.formatString(R.string.ticket_number_1, model.getTicketNum()));

        // 状态
        updateStatusView(holder, model.getOrderStatus(), model.getIsActive(), model.getIsOverdue(), model.getReimburseTip(), model.getIsSupportTransfer());

        // The flag lives on the model, so the expanded or collapsed state survives recycling; true
        // shows the seat position and seat description lines.
        if(model.isShrink()){
            holder.seatPosition.setVisibility(View.VISIBLE);
            holder.seatDes.setVisibility(View.VISIBLE);
            holder.shrink.setImageResource(R.drawable.view_extend);
        }else{
            holder.seatPosition.setVisibility(View.GONE);
            holder.seatDes.setVisibility(View.GONE);
            holder.shrink.setImageResource(R.drawable.view_shrink);
        }

        // The selection icon is set on every bind, in edit mode or not, so it is already correct
        // when edit mode shows it.
        if(model.isSelected()){
            holder.editorOption.setImageResource(R.drawable.cb_give_to_friends_checked);
        }else{
            holder.editorOption.setImageResource(R.drawable.cb_give_to_friends_unchecked);
        }

        // A new listener per bind captures this row's model; flipping the flag and calling
        // notifyDataSetChanged redraws the list rather than changing views directly.
        holder.shrink.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                model.setShrink(!model.isShrink());
                OrderListAdapter.this.notifyDataSetChanged();
            }
        });

        // In edit mode both action buttons are disabled, so taps during selection don't cancel,
        // delete or open anything.
        if(editMode){
            holder.firstButton.setEnabled(false);
            holder.secondButton.setEnabled(false);
        }

        // The tags carry the model into the two listeners, which are shared by all rows and hold
        // no per-row state.
        holder.firstButton.setOnClickListener(cancelOrDetailListener);
        holder.firstButton.setTag(model);
        holder.secondButton.setOnClickListener(actionListener);
        holder.secondButton.setTag(model);
    }

    /**
     * Chooses status label, expiry note and the two buttons from the status fields;
     * isSupportTransfer matters only when orderType is 1 and isActive is 0.
     */
    private void updateStatusView(ViewHolder holder, int orderStatus, int isActive, int isOverdue, String reimburseTip, int isSupportTransfer) {

        // Backgrounds and expiry text are reset first because a recycled row may carry settings
        // from a different status.
        holder.firstButton.setBackgroundResource(R.drawable.orange_selector);
        holder.secondButton.setBackgroundResource(R.drawable.orange_selector);
        holder.expire.setText("");

        switch (orderStatus) {

            // Unpaid: the first button cancels through the confirm dialog and the second opens the
            // details screen, per the two listeners.
            case 1://待支付
                holder.expire.setVisibility(View.GONE);
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus));
                holder.ticketStatus.setTextColor(CommonUtils.getResources().getColor(R.color.color_e65426));

                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(CommonUtils.getString(R.string.cancle_order));
                holder.firstButton.setBackgroundResource(R.drawable.orange_selector);

                holder.secondButton.setVisibility(View.VISIBLE);
                holder.secondButton.setText(CommonUtils.getString(R.string.immediate_payment));
                break;
            case 2://待使用
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus));//交易成功
                holder.ticketStatus.setTextColor(CommonUtils.getResources().getColor(R.color.color_3bc452));
                holder.expire.setVisibility(View.VISIBLE);
                // An overdue paid order shows the expiry note and hides both buttons, whatever
                // isActive is.
                if(isOverdue == 1){
                    holder.secondButton.setVisibility(View.GONE);
                    holder.firstButton.setVisibility(View.GONE);
                    holder.expire.setText("（已过期）");
                }else{
                    switch(isActive){
                        // Not yet activated: a seat order with isSupportTransfer 0 keeps only the
                        // second button labelled activate, which actionListener turns into a
                        // details screen; otherwise activate goes on the first button and transfer
                        // on the second.
                        case 0:
                            holder.firstButton.setVisibility(View.VISIBLE);
                            holder.secondButton.setVisibility(View.VISIBLE);
                            if(orderType == 1 && isSupportTransfer == 0){
                                //不能转让
                                holder.firstButton.setVisibility(View.GONE);
                                holder.secondButton.setText(CommonUtils.getString(R.string.activate));
                            }else{
                                holder.firstButton.setText(CommonUtils.getString(R.string.activate));
                                holder.secondButton.setText(CommonUtils.getString(R.string.make_voer));
                            }
                            holder.expire.setText("");
                            break;
                        // Activated one way: only the details button stays; the expiry note is
                        // left empty for orderType 3 and filled for other types.
                        case 1:
                            holder.firstButton.setVisibility(View.GONE);
                            holder.secondButton.setVisibility(View.VISIBLE);
                            if(orderType == 3){ // 入场券
                                holder.expire.setText("");
                            }else{
                                holder.expire.setText("（已使用兑换票激活）");
                            }
                            holder.secondButton.setText(R.string.str_check_detail);
                            break;
                        // Activated the other way: the second button opens MinePhotonActivity
                        // through actionListener.
                        case 2:
                            holder.firstButton.setVisibility(View.GONE);
                            holder.secondButton.setVisibility(View.VISIBLE);
                            holder.secondButton.setText(CommonUtils.getString(R.string.immediate_check));
                            holder.expire.setText("（已使用光验票激活）");
                            break;
                        // Any other isActive hides the status label and clears the note, leaving
                        // the buttons as set before the inner switch.
                        default:
                            holder.ticketStatus.setVisibility(View.GONE);
                            holder.expire.setText("");
                            break;
                    }
                }
                break;
            // Timed out without payment; the first button is hidden in both branches even though
            // its text and background are still set.
            case 3:
                if(isOverdue == 1){
                    holder.expire.setVisibility(View.VISIBLE);
                    holder.expire.setText("（已过期）");
                    holder.firstButton.setVisibility(View.GONE);
                    holder.firstButton.setText(CommonUtils.getString(R.string.del_order));
                    holder.firstButton.setBackgroundResource(R.drawable.orange_selector);
                    holder.secondButton.setVisibility(View.GONE);
                }else{
                    holder.expire.setVisibility(View.GONE);
                    holder.firstButton.setVisibility(View.GONE);
                    holder.firstButton.setText(CommonUtils.getString(R.string.del_order));
                    holder.firstButton.setBackgroundResource(R.drawable.orange_selector);
                    holder.secondButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setText(CommonUtils.getString(R.string.anew_buy));
                }
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus)); // 超时未付款
                holder.ticketStatus.setTextColor(QBaoApplication.getInstance().getResources().getColor(R.color.color_bababa));
                break;
            // Statuses 4, 6 and 8 share one branch: a grey label and no buttons or expiry note.
            case 4: // 支付中
            case 6: // 退款失败
            case 8: // 支付失败
                holder.secondButton.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.expire.setVisibility(View.GONE); // 过期
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus));
                holder.ticketStatus.setTextColor(QBaoApplication.getInstance().getResources().getColor(R.color.color_9c9c9c));
                break;
            case 5://退款中
                holder.secondButton.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.expire.setVisibility(View.GONE); // 过期
                // 退款提示
                holder.ticketStatus.setVisibility(View.VISIBLE);
                // String concatenation prints the refund tip in parentheses after the label; a
                // null tip appears as the text null.
                holder.ticketStatus.setText(statusTexts.get(orderStatus) + "(" + reimburseTip + ")");
                holder.ticketStatus.setTextColor(CommonUtils.getResources().getColor(R.color.color_bababa));
                break;
            case 7://退款成功
                holder.secondButton.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.expire.setVisibility(View.GONE); // 过期
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus)); // 退款成功
                holder.ticketStatus.setTextColor(QBaoApplication.getInstance().getResources().getColor(R.color.color_3bc452));
                break;
            case 9://出票中
                holder.secondButton.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                holder.expire.setVisibility(View.GONE); // 过期
                holder.ticketStatus.setVisibility(View.VISIBLE);
                holder.ticketStatus.setText(statusTexts.get(orderStatus)); // 出票中
                holder.ticketStatus.setTextColor(QBaoApplication.getInstance().getResources().getColor(R.color.color_e65426));
                break;
            // Unknown statuses hide every status view and both buttons so no stale state from a
            // recycled row remains.
            default:
                holder.expire.setVisibility(View.GONE);
                holder.ticketStatus.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.firstButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handler for the first button: status 1 asks to cancel, status 3 asks to delete, and any
     * other status opens the details screen for that order type.
     */
    private OnClickListener cancelOrDetailListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            Intent intent;
            // The cast follows orderType, matching the model class stored in the tag by the bind
            // methods.
            if(orderType == 1){
                final SeatOrderModel model = (SeatOrderModel) obj;
                if(model.getOrderStatus() == 1){
                    showConfirmDialog(R.string.query_cancle_order, model);
                    return;
                }

                if(model.getOrderStatus() == 3){
                    showConfirmDialog(R.string.query_del_order, model);
                    return;
                }

                // Seat details get orderType as a separate extra, while the common branch below
                // stores it on the model before reading the details info.
                intent = new Intent(activity, SeatOrderDetailsActivity.class);//订单详情
                intent.putExtra("orderType", orderType);
                intent.putExtra("order", model.getOrderDetailsInfo());
            }else{
                final CommonOrderModel model = (CommonOrderModel) obj;

                if(model.getOrderStatus() == 1){
                    showConfirmDialog(R.string.query_cancle_order, model);
                    return;
                }

                if(model.getOrderStatus() == 3){
                    showConfirmDialog(R.string.query_del_order, model);
                    return;
                }

                intent = new Intent(activity, CommonOrderDetailsActivity.class);//订单详情
                // The type is set on the model before getOrderDetailsInfo is called on it.
                model.setOrderType(orderType);
                intent.putExtra("order", model.getOrderDetailsInfo());
            }

            // Reached only when no dialog was shown; both dialog paths return earlier.
            activity.startActivity(intent);
        }
    };

    /**
     * Handler for the second button, dispatching on orderStatus and then isActive; statuses other
     * than 1, 2 and 3 do nothing.
     */
    private OnClickListener actionListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(orderType == 1){
                final SeatOrderModel model = (SeatOrderModel) obj;
                // The three isActive checks are separate ifs, but each compares one value, so at
                // most one activity starts per click.
                if(model.getOrderStatus() == 2){//交易成功，去转让
                    if(model.getIsActive() == 0){
                        int isSupportTransfer = model.getIsSupportTransfer();
                        // Mirrors updateStatusView: a non-transferable seat order shows activate
                        // on this button, and tapping it opens the details screen instead of the
                        // transfer screen.
                        if(orderType == 1 && isSupportTransfer == 0){
                            //订单详情
                            Intent intent = new Intent(context, SeatOrderDetailsActivity.class);
                            intent.putExtra("order", model.getOrderDetailsInfo());
                            activity.startActivity(intent);
                        }else{
                            Intent intent = new Intent(activity, TransferOrderActivity.class);//转让
                            // The whole model is passed as the extra, unlike the details screens,
                            // which receive getOrderDetailsInfo.
                            intent.putExtra("order", model);
                            activity.startActivity(intent);
                        }
                    }

                    if(model.getIsActive() == 2){//交易成功，已激活，查看电子票
                        Intent intent = new Intent(context, MinePhotonActivity.class);
                        // The e-ticket screen receives only the order id.
                        intent.putExtra("orderId", model.getOrderId());
                        activity.startActivity(intent);
                    }

                    if(model.getIsActive() == 1){//交易成功，已激活，查看订单详情
                        Intent intent = new Intent(context, SeatOrderDetailsActivity.class);
                        intent.putExtra("order", model.getOrderDetailsInfo());
                        activity.startActivity(intent);
                    }
                }else if(model.getOrderStatus() == 3 || model.getOrderStatus() == 1){//等待付款，超时未付款，则重新购买
                    Intent intent = new Intent(activity, SeatOrderDetailsActivity.class);//订单详情
                    intent.putExtra("order", model.getOrderDetailsInfo());
                    activity.startActivity(intent);
                }

            }else{
                // Common orders have no isActive 2 branch, so that state does nothing on this
                // button.
                final CommonOrderModel model = (CommonOrderModel) obj;
                // The type is stored on the model before it is used as an extra or its details
                // info is read.
                model.setOrderType(orderType);
                if(model.getOrderStatus() == 2){//交易成功，去转让
                    if(model.getIsActive() == 0){
                        Intent intent = new Intent(activity, TransferOrderActivity.class);//转让
                        intent.putExtra("order", model);
                        activity.startActivity(intent);
                    }
                    if(model.getIsActive() == 1){
                        //订单详情
                        Intent intent = new Intent(context, CommonOrderDetailsActivity.class);
                        intent.putExtra("order", model.getOrderDetailsInfo());
                        activity.startActivity(intent);
                    }
                }else if(model.getOrderStatus() == 1 || model.getOrderStatus() == 3){//等待付款，则重新继续付款,则重新购买
                    Intent intent = new Intent(activity, CommonOrderDetailsActivity.class);//订单详情
                    model.setOrderType(orderType);
                    intent.putExtra("order", model.getOrderDetailsInfo());
                    activity.startActivity(intent);
                }
            }
        }
    };

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return ((this.orders == null)?0:this.orders.size());
    }

    @Override
    public Object getItem(int position) {
        return ((this.orders == null)?null:this.orders.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in the tag by initHolder is reused.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.mine_common_item, null);
            initHolder(holder, convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every call because a recycled row may come from before edit mode changed.
        if(editMode){
            holder.editorOption.setVisibility(View.VISIBLE);
        }else{
            holder.editorOption.setVisibility(View.GONE);
        }

        // The same orderType test selects the model cast in the bind method and in both listeners.
        if(orderType == 1){
            bindSeatItem(position, holder);
        }else{
            bindCommonItem(position, holder);
        }

        return convertView;
    }

    /**
     * Looks up every child view once per inflated row and stores the holder in the row's tag for
     * reuse by getView.
     */
    private void initHolder(ViewHolder holder, View convertView){
        holder.poster = (NetworkImageView) convertView.findViewById(R.id.movie_poster);
        holder.movieType = (ImageView) convertView.findViewById(R.id.movie_type);
        holder.ticketName = (TextView) convertView.findViewById(R.id.ticket_name);
        holder.seatPosition = (TextView) convertView.findViewById(R.id.seat_postion);
        holder.seatDes = (TextView) convertView.findViewById(R.id.seat_des);
        holder.effectiveTime = (TextView) convertView.findViewById(R.id.effective_time);
        holder.priceLayout = (RelativeLayout) convertView.findViewById(R.id.ticket_price_layout);
        holder.ticketPrice = (TextView) convertView.findViewById(R.id.ticket_price);
        holder.ticketNumber = (TextView) convertView.findViewById(R.id.ticket_number);
        holder.ticketStatus = (TextView) convertView.findViewById(R.id.ticket_status);
        holder.secondButton = (TextView) convertView.findViewById(R.id.opration_button_2);
        holder.firstButton = (TextView) convertView.findViewById(R.id.opration_button_1);
        holder.expire = (TextView) convertView.findViewById(R.id.expire);
        holder.totalAmount = (TextView) convertView.findViewById(R.id.total_amount);

        holder.shrink = (ImageView) convertView.findViewById(R.id.shrink);
        holder.editorOption = (ImageView) convertView.findViewById(R.id.editor_option);
        // 设置隐藏与显示
        if(orderType != 1){
            holder.shrink.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
    }

    /**
     * Fills a recycled row from a CommonOrderModel; it always shows the local default image, adds
     * the price to the symbol without formatPrice, and passes 1 for isSupportTransfer so
     * activatable orders get both buttons.
     */
    private void bindCommonItem(int position, ViewHolder holder){
        final CommonOrderModel model = (CommonOrderModel) orders.get(position);

        holder.poster.setImageResource(defaultImageResId);
        holder.ticketName.setText(model.getTicketName());
        holder.effectiveTime.setText(model.getEffectDate());

        //金额
        SpannableString ss = new SpannableString(CommonUtils.getPriceSymbol() + model.getPayTotalPrice());
        ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.text_size_28px)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.ticketPrice.setText(ss);

        //张数
        holder.ticketNumber.setText(CommonUtils.formatString(R.string.ticket_number_1, model.getTicketNum()));

        // 状态
        updateStatusView(holder, model.getOrderStatus(), model.getIsActive(), model.getIsOverdue(), model.getReimburseTip(), 1);

        // Selection icon set on every bind, as in the seat path, so it is correct once edit mode
        // shows it.
        if(model.isSelected()){
            holder.editorOption.setImageResource(R.drawable.cb_give_to_friends_checked);
        }else{
            holder.editorOption.setImageResource(R.drawable.cb_give_to_friends_unchecked);
        }

        // Buttons are disabled in edit mode so taps only serve selection.
        if(editMode){
            holder.firstButton.setEnabled(false);
            holder.secondButton.setEnabled(false);
        }

        // Tags are set before the listeners, the reverse of the seat path; the order does not
        // matter because listeners read the tag only on click.
        holder.firstButton.setTag(model);
        holder.firstButton.setOnClickListener(cancelOrDetailListener);
        holder.secondButton.setTag(model);
        holder.secondButton.setOnClickListener(actionListener);
    }

    /**
     * Caches one row's child views so recycling skips repeated findViewById calls; filled by
     * initHolder and read back from the row tag in getView.
     */
    class ViewHolder {
        NetworkImageView poster;        // 电影海报
        ImageView        movieType;     // 电影类型
        TextView         ticketName;    // 电影名称
        TextView         seatPosition;  // 电影地址
        TextView         seatDes;       // 座位描述
        TextView         effectiveTime; // 时间
        RelativeLayout   priceLayout;
        TextView         ticketPrice;   // 票的价格
        TextView         ticketNumber;  // 票的数量
        TextView         ticketStatus;  // 订单状态
        TextView         secondButton;  // 操作2
        TextView         firstButton;   // 操作1
        TextView         expire;        // 过期
        TextView         totalAmount;   // 总计

        ImageView        shrink;        // 伸缩
        ImageView        editorOption;  // 编辑选择按钮


    }
}
