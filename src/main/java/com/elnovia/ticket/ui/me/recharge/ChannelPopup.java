/*
 * Bottom popup for choosing a recharge channel, bound to RechargeActivity. The constructor builds
 * a full-width PopupWindow around a RechargeChannelLayout that gets a back-reference to this
 * popup, and wires a close button. show dims the activity window to 0.7 alpha before showing the
 * popup at the bottom. The dismiss listener restores alpha 1 and asks the activity to reload the
 * image of the channel now selected. setChannels pushes a list into the layout and refreshes it,
 * and getSelectedChannel reads the layout's current choice.
 */
package com.elnovia.ticket.ui.me.recharge;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.RechargeInfo;
import com.elnovia.ticket.widget.RechargeChannelLayout;

import java.util.ArrayList;

public class ChannelPopup {
    private PopupWindow popupWindow;
    private LayoutInflater inflater;

    private RechargeChannelLayout channelLayout;
    private ArrayList<RechargeInfo.RechargeChannel> channels;

    RechargeActivity activity;

    public ChannelPopup(Context context) {
        inflater = LayoutInflater.from(context);
        // The context must be a RechargeActivity, or this cast throws ClassCastException.
        activity = (RechargeActivity) context;
        View contentView = inflater.inflate(R.layout.pop_recharge_channel, null);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        channelLayout = (RechargeChannelLayout) contentView
                .findViewById(R.id.recharge_channel_layout);
        channelLayout.setPopWinow(this);

        ImageView closeView = (ImageView) contentView.findViewById(R.id.close);
        // A background drawable is set so touches outside the popup and the back key can dismiss
        // it; PopupWindow ignores outside touches without one on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.movie_share_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((RechargeActivity) activity)
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                // Runs on every dismissal, whether from the close button, an outside touch or
                // dismiss(), so the activity image follows the final selection.
                activity.loadChannelImage();
            }
        });
    }

    public void dismiss() {

        popupWindow.dismiss();
    }

    public void show(View v) {

        WindowManager.LayoutParams lp = ((RechargeActivity) activity).getWindow()
                .getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // The anchor only supplies the window token; the popup sits at the bottom of the window
        // with zero offsets.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * @param channels the channels to set
     */
    public void setChannels(ArrayList<RechargeInfo.RechargeChannel> channels) {
        this.channels = channels;
        channelLayout.setRechargeChannelList(this.channels);
        channelLayout.refresh();
    }

    public RechargeInfo.RechargeChannel getSelectedChannel() {
        return channelLayout.getRechargeChannel();
    }
}
