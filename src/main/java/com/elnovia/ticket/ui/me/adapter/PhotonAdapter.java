/*
 * Shows an order list made of title rows (type 0: poster, name, address, time, ticket count and
 * buttons) and seat rows (type 1: hall, seat, friend name, status). getView picks the layout from
 * PhotonInfo.getType, reuses the matching holder from the view tag, then bindInfo sets the text
 * and styling and bindListeners wires the clicks to MinePhotonActivity methods for exchanging,
 * gifting, revoking and checking in. orderStatus 0 marks a live order; any other value lays a
 * colour overlay over the row, and orderStatus 1 also removes the seat's status click. A private
 * "photon_info" preference file remembers whether the check-in hint has been shown.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotonInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.me.MinePhotonActivity;
import com.elnovia.ticket.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotonAdapter extends BaseAdapter {
    /**
     * The activity serves as context for inflating, resources and dialogs, and receives all row
     * actions.
     */
    private MinePhotonActivity activity;

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 before setPhotonList is called.
     */
    private List<PhotonInfo> photonList = new ArrayList<PhotonInfo>();
    /**
     * Holds the "is_first" hint flag and is also read with each light ticket number as a key; the
     * adapter itself writes only "is_first".
     */
    private SharedPreferences preferences;

    public PhotonAdapter(MinePhotonActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        preferences = activity.getSharedPreferences("photon_info", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return photonList.size();
    }

    public PhotonInfo getPhotonInfo(int position) {
        return photonList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPhotonInfo(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the caller's list itself, with no copy and no change notification, so the caller must
     * call notifyDataSetChanged afterwards, and later edits to that list show up in the adapter.
     */
    public void setPhotonList(List<PhotonInfo> photonList) {

        this.photonList = photonList;
    }

    /**
     * The value must be 0 or 1: getViewTypeCount reports 2 and ListView expects each type below
     * that count; the same value selects the switch cases in getView, bindInfo and bindListeners.
     */
    @Override
    public int getItemViewType(int position) {
        return photonList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is filled; the other stays null, and the bind
        // methods read only the one that matches type.
        TitleHolder titleHolder = null;
        SeatHolder seatHolder = null;

        int type = getItemViewType(position);
        PhotonInfo photon = getPhotonInfo(position);
        // A recycled convertView always has this row's type, because ListView recycles by view
        // type, so the tag cast below matches.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_photon_title, null);
                    titleHolder = new TitleHolder();
                    titleHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
                    titleHolder.poster = (NetworkImageView) convertView.findViewById(R.id.img);
                    titleHolder.convertTicket = (TextView) convertView.findViewById(R.id.convert_ticket);
                    titleHolder.title = (TextView) convertView.findViewById(R.id.title);
                    titleHolder.address = (TextView) convertView.findViewById(R.id.addr);
                    titleHolder.time = (TextView) convertView.findViewById(R.id.time);
                    titleHolder.seatNumber = (TextView) convertView.findViewById(R.id.seat_number);
                    titleHolder.giveFriends = (Button) convertView.findViewById(R.id.give_friends);
                    titleHolder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);

                    convertView.setTag(titleHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_photon_seat, null);
                    seatHolder = new SeatHolder();
                    seatHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
                    seatHolder.areaName = (TextView) convertView.findViewById(R.id.area_name);
                    seatHolder.giftIcon = (ImageView) convertView.findViewById(R.id.zengsong_img);
                    seatHolder.seat = (TextView) convertView.findViewById(R.id.seat);
                    seatHolder.friendName = (TextView) convertView.findViewById(R.id.friend_name);
                    seatHolder.status = (TextView) convertView.findViewById(R.id.status);
                    convertView.setTag(seatHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case 1:
                    seatHolder = (SeatHolder) convertView.getTag();
                    break;
            }
        }

        bindInfo(titleHolder, seatHolder, type, photon);
        bindListeners(titleHolder, seatHolder, type, photon, position);
        return convertView;
    }

    /**
     * Sets all visible content for one row; the branches set visibility, colours and overlay
     * explicitly because a recycled row keeps the values of the order it last showed.
     */
    private void bindInfo(TitleHolder titleHolder, SeatHolder seatHolder, int type, final PhotonInfo info) {
        switch (type) {
            case 0:
                titleHolder.poster.setDefaultImageResId(R.drawable.movieposter_default);
                titleHolder.poster.setImageUrl(info.getShowImgUrl(), QBaoApplication.getInstance().getImageLoader());
                titleHolder.title.setText(info.getTitle());
                titleHolder.orderNumber.setText(activity.getString(R.string.order_number, info.getId()));
                titleHolder.address.setText(info.getAddr());
                // Order status 0 shows the plain time with a transparent overlay; any other status
                // appends "(已过期)" to the time and lays the color_bfffffff overlay over the whole
                // row.
                if (info.getOrderStatus() == 0) {
                    SpannableString spStr = new SpannableString(info.getTime());
                    titleHolder.time.setText(spStr);
                    titleHolder.frameLayout.setForeground(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
                } else {
                    SpannableString spStr = new SpannableString(info.getTime() + "(已过期)");
                    titleHolder.time.setText(spStr);
                    titleHolder.frameLayout.setForeground(new ColorDrawable(activity.getResources().getColor(R.color.color_bfffffff)));

                }
                // Ticket type 1 is the only one that can show the exchange link, and only when the
                // order is live, displayGive is 1 and isFormatVisable is true.
                if (info.getTicketType() == 1) {
                    if (info.getOrderStatus() == 0
                            && info.getDisplayGive() == 1 && info.isFormatVisable())
                        titleHolder.convertTicket.setVisibility(View.VISIBLE);
                    else
                        titleHolder.convertTicket.setVisibility(View.GONE);
                    SpannableString spStr = new SpannableString("电影座位票：" + info.getTicketNum() + "张");
                    // Index 6 is the length of the six-character prefix, so the colour covers the
                    // count and the trailing unit: for 3 tickets the text is "电影座位票：3张", length 8,
                    // and characters 6 to 8 ("3张") are coloured.
                    spStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_ff9600)), 6,
                            spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleHolder.seatNumber.setText(spStr);
                } else {
                    titleHolder.convertTicket.setVisibility(View.GONE);
                    SpannableString spStr = new SpannableString("演出座位票：" + info.getTicketNum() + "张");
                    spStr.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_ff9600)), 6,
                            spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleHolder.seatNumber.setText(spStr);
                }

                // The gift button needs a live order and displayGive 1, whatever the ticket type.
                if (info.getOrderStatus() == 0
                        && info.getDisplayGive() == 1) {
                    titleHolder.giveFriends.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.giveFriends.setVisibility(View.GONE);
                }

                break;
            case 1:
                seatHolder.areaName.setText(info.getAreaName());
                seatHolder.seat.setText(info.getSeat());
                seatHolder.friendName.setText(info.getFriendName());

                // giveType 0 hides the gift icon and clears the friend name; 1 shows the
                // yizengsong icon and 2 the huozeng icon, both keeping the friend name.
                if (info.getGiveType() == 0) {
                    seatHolder.giftIcon.setVisibility(View.GONE);
                    seatHolder.friendName.setText("");
                } else if (info.getGiveType() == 1) {
                    seatHolder.giftIcon.setVisibility(View.VISIBLE);
                    seatHolder.giftIcon.setImageResource(R.drawable.yizengsong);
                } else if (info.getGiveType() == 2) {
                    seatHolder.giftIcon.setVisibility(View.VISIBLE);
                    seatHolder.giftIcon.setImageResource(R.drawable.huozeng);
                }

                // For an unchecked seat the defaults are a yellow "检票" button and dark labels; the
                // checks below override them in turn, so a live order with giveType 1 turns the
                // button into a blue "撤回", and orderStatus 1 turns it into green "未检票" text on a
                // transparent background with grey labels.
                if (info.getSeatStatus() == 0) {
                    seatHolder.status.setText("检票");
                    seatHolder.status.setTextColor(activity.getResources().getColor(R.color.white));
                    seatHolder.status.setBackgroundResource(R.drawable.yellow_rectangle_selector);
                    // Padding is set again after each background change because
                    // setBackgroundResource can replace the view's padding with the drawable's
                    // own.
                    seatHolder.status.setPadding(0, 20, 0, 20);

                    seatHolder.areaName.setTextColor(activity.getResources().getColor(R.color.color_525252));
                    seatHolder.seat.setTextColor(activity.getResources().getColor(R.color.color_525252));
                    seatHolder.friendName.setTextColor(activity.getResources().getColor(R.color.color_525252));

                    if (info.getOrderStatus() == 0
                            && info.getGiveType() == 1) {
                        seatHolder.status.setText("撤回");
                        seatHolder.status.setTextColor(activity.getResources().getColor(R.color.white));
                        seatHolder.status.setBackgroundResource(R.drawable.blue_rectangle_btn_selector);
                        seatHolder.status.setPadding(0, 20, 0, 20);
                    }
                    if (info.getOrderStatus() == 1) {
                        seatHolder.status.setText("未检票");
                        seatHolder.status.setTextColor(activity.getResources().getColor(R.color.color_16b638));
                        seatHolder.status.setBackgroundResource(R.drawable.bg_transparent);
                        seatHolder.status.setPadding(0, 20, 0, 20);
                        seatHolder.areaName.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                        seatHolder.seat.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                        seatHolder.friendName.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                    }
                } else if (info.getSeatStatus() == 1) {
                    // seatStatus 1 shows green "已检票" text with grey labels.
                    seatHolder.status.setText("已检票");
                    seatHolder.status.setTextColor(activity.getResources().getColor(R.color.color_16b638));
                    seatHolder.status.setBackgroundResource(R.drawable.bg_transparent);
                    seatHolder.status.setPadding(0, 20, 0, 20);
                    seatHolder.areaName.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                    seatHolder.seat.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                    seatHolder.friendName.setTextColor(activity.getResources().getColor(R.color.color_bababa));
                }
                // The seat row takes the same live or expired overlay as its title row.
                if (info.getOrderStatus() == 0) {
                    seatHolder.frameLayout.setForeground(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
                } else {
                    seatHolder.frameLayout.setForeground(new ColorDrawable(activity.getResources().getColor(R.color.color_bfffffff)));
                }
                break;
        }

    }

    /**
     * Clears the listeners a recycled row may carry before adding new ones; each listener captures
     * this row's info or index, so a tap acts on the order currently shown.
     */
    private void bindListeners(TitleHolder titleHolder, SeatHolder seatHolder, int type, final PhotonInfo info, final int index) {
        switch (type) {
            case 0:
                titleHolder.convertTicket.setOnClickListener(null);
                titleHolder.giveFriends.setOnClickListener(null);
                if (info.getTicketType() == 1) {
                    // Confirming the exchange dialog calls exchangeTicket with the order id and
                    // then dismisses; cancel only dismisses.
                    titleHolder.convertTicket.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final CustomAlertDialog alertDialog = new CustomAlertDialog(activity);

                            alertDialog.setTitleRes(R.string.change_duihuan_title);
                            alertDialog.addContentText(activity.getString(R.string.change_duihuan_msg), Gravity.CENTER);
                            alertDialog.setButtonStyle(0);
                            alertDialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    activity.exchangeTicket(info.getId());
                                    alertDialog.dismissDialog();
                                }
                            });
                            alertDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismissDialog();
                                }
                            });
                        }
                    });
                }
                // 赠送好友
                titleHolder.giveFriends.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the list position rather than the order id; the button is GONE
                        // unless the order is live and displayGive is 1, so taps arrive only in
                        // that case.
                        activity.giveToFriend(index);
                    }
                });
                break;

            case 1:
                seatHolder.status.setOnClickListener(null);
                // Only unchecked seats get a click: giveType 1 offers revoking the gift, any other
                // giveType starts check-in.
                if (info.getSeatStatus() == 0) {

                    if (info.getGiveType() == 1) {
                        seatHolder.status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final CustomAlertDialog alertDialog = new CustomAlertDialog(activity);
                                alertDialog.setTitleRes(R.string.revoke_hint_title);
                                alertDialog.addContentText(activity.getString(R.string.revoke_hint_msg, info.getFriendName()), Gravity.CENTER);
                                alertDialog.setButtonStyle(0);
                                alertDialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // revokeGift needs both the order id and the seat id; the
                                        // dialog text names the friend from the same info.
                                        activity.revokeGift(info.getId(), info.getSeatId());
                                        alertDialog.dismissDialog();
                                    }
                                });
                                alertDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismissDialog();
                                    }
                                });
                            }
                        });
                    } else {
                        seatHolder.status.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Both flags are read at tap time; lightTicketUsed comes from the
                                // preference keyed by this seat's light ticket number and is false
                                // when no entry exists.
                                final boolean isFirst = preferences.getBoolean("is_first", true);

                                final boolean lightTicketUsed = preferences.getBoolean(info.getLightTicketNumber(), false);

                                // the hint dialog is shown only before the first check-in
                                if (isFirst) {
                                    final Dialog dialog = new Dialog(activity, R.style.BankListDialog);
                                    View v1 = inflater.inflate(R.layout.dialog_photon_prompt_view, null);

                                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, for both width
                                    // and height.
                                    dialog.setContentView(v1, new ViewGroup.LayoutParams(-2, -2));

                                    v1.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // The flag is stored before the check-in call so the
                                            // hint does not return on later taps; commit writes it
                                            // synchronously.
                                            preferences.edit().putBoolean("is_first", false).commit();
                                            // Only giveType 0 and 2 lead to a call; giveType 1
                                            // never reaches this listener because it gets the
                                            // revoke listener above.
                                            if (info.getGiveType() == 0) {
                                                activity.checkTicket(info.getUserId(), info.getId(),
                                                        info.getLightTicketNumber(), info.getPhotonId(), lightTicketUsed);
                                            }
                                            if (info.getGiveType() == 2) {
                                                activity.checkGiftedTicket(info.getUserId(), info.getId(),
                                                        info.getLightTicketNumber(), info.getPhotonId(), lightTicketUsed);
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    if (info.getGiveType() == 0) {
                                        activity.checkTicket(info.getUserId(), info.getId(),
                                                info.getLightTicketNumber(), info.getPhotonId(), lightTicketUsed);
                                    }
                                    if (info.getGiveType() == 2) {
                                        activity.checkGiftedTicket(info.getUserId(), info.getId(),
                                                info.getLightTicketNumber(), info.getPhotonId(), lightTicketUsed);
                                    }
                                }
                            }
                        });
                    }
                }
                // Orders with status 1 lose any status listener set above, matching the "未检票"
                // display.
                if (info.getOrderStatus() == 1) {
                    seatHolder.status.setOnClickListener(null);
                }
                break;
        }

    }

    /**
     * Views of a title row, kept in its tag.
     */
    static class TitleHolder {
        public FrameLayout frameLayout;
        public NetworkImageView poster;// 电影
        public TextView convertTicket;// 兑换券
        public TextView title;// 名称
        public TextView address;// 地址
        public TextView time;// 时间
        public TextView seatNumber;// 数量
        public Button giveFriends;// 赠送好友
        public TextView orderNumber;// 订单号
    }

    /**
     * Views of a seat row, kept in its tag.
     */
    static class SeatHolder {
        public FrameLayout frameLayout;
        TextView areaName;// 影厅名称
        ImageView giftIcon;// 赠送图标
        TextView seat;// 座位号
        TextView friendName;// 朋友名
        TextView status;// 检票
    }
}
