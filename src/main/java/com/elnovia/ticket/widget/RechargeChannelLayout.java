package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.RechargeInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.me.recharge.ChannelPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值渠道列表：每个渠道一行（渠道图片与单选钮），默认选中第一个；点一行选中该渠道并关闭所在弹窗。
 */
public class RechargeChannelLayout extends LinearLayout {
    private final List<RechargeInfo.RechargeChannel> channels = new ArrayList<RechargeInfo.RechargeChannel>();
    private RechargeInfo.RechargeChannel selectedChannel;
    private ChannelPopup popup;
    public RechargeChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPopWinow(ChannelPopup popup) {
        this.popup = popup;
    }

    public void setRechargeChannelList(List<RechargeInfo.RechargeChannel> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        if (!channels.contains(selectedChannel)) {
            selectedChannel = channels.isEmpty() ? null : channels.get(0);
        }
    }

    /**
     * 选中的渠道，没有渠道时为 null
     */
    public RechargeInfo.RechargeChannel getRechargeChannel() {
        return selectedChannel;
    }

    public void refresh() {
        removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (final RechargeInfo.RechargeChannel channel : channels) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            NetworkImageView image = new NetworkImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_START);
            image.setImageUrl(channel.getrUrl(), QBaoApplication.getInstance().getImageLoader());
            row.addView(image, new LayoutParams(0, Math.round(padding * 2.5f), 1));
            RadioButton check = new RadioButton(getContext());
            check.setClickable(false);
            check.setChecked(channel == selectedChannel);
            row.addView(check);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedChannel = channel;
                    refresh();
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
            addView(row);
        }
    }
}
