package com.elnovia.ticket.ui.activities;

import android.content.Context;

import com.elnovia.ticket.model.activities.ShareContentInfo;

/**
 * 分享弹窗：即 SharePopup。
 */
public class ShareDialog extends SharePopup {

    public ShareDialog(Context context, ShareContentInfo shareInfo) {
        super(context, shareInfo);
    }
}
