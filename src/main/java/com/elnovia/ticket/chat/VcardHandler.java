/*
 * Gives the rest of the app access to the vcard cache and adds rules on top of it: blacklist
 * updates, avatar hiding and whole-record saves. Each operation fetches the shared cache and, when
 * writing, chooses insert or update depending on whether a record for the user id already exists.
 */
package com.elnovia.ticket.chat;

import android.text.TextUtils;

import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.model.BlackListModel;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.UserCenterInfo;

public class VcardHandler {
    private static VcardHandler instance = null;
    private final String tag = "VTC_IMVcardHandler";

    private VcardHandler() {
    }

    public static VcardHandler getInstance() {
        if (instance == null) {
            instance = new VcardHandler();
        }
        return instance;
    }

    /**
     * A missing record is created with the model's id, avatar and nickname; an existing record
     * changes only its blacklist flag, 1 for blocked and 0 otherwise.
     */
    private void updateBlackState(BlackListModel bean, boolean blackState) {
        IMVcard vcard = VcardCache.getInstance().getVcard(bean.getUserId());
        boolean flag = vcard == null ? true : false;
        if (vcard == null) {
            vcard = new IMVcard();
            vcard.setUserId(bean.getUserId());
            vcard.setAvatarUrl(bean.getAvatar());
            vcard.setNickName(bean.getNickName());
        }
        vcard.setIsBlackList(blackState ? 1 : 0);
        if (flag) {
            VcardCache.getInstance().insertVcard(vcard);
        } else {
            VcardCache.getInstance().updateVcard(vcard);
        }
    }

    public IMVcard toVcard(UserCenterInfo info) {
        return VcardCache.getInstance().saveInfo(info);
    }

    /**
     * The owner check compares against the id read from a new LoginSuccessInfo; the avatar is
     * blanked only on the returned object.
     */
    public UserCenterInfo getUserInfo(String userId) {
        UserCenterInfo info = VcardCache.getInstance().getUserInfo(userId);
        // avatars with status 2 are hidden from everyone but their owner
        if (info != null && info.getStatus() == 2) {
            if (!userId.equals(new LoginSuccessInfo().getUserId())) {
                info.setAvatar("");
            }
        }
        return info;
    }

    /**
     * Copies the given vcard's data onto the stored record, or onto a new one when none exists,
     * and then updates or inserts it.
     */
    public void saveVcard(IMVcard vcard) {
        IMVcard userVcard = VcardCache.getInstance().getVcard(vcard.getUserId());
        boolean flag = userVcard == null ? true : false;
        userVcard = userVcard == null ? new IMVcard() : userVcard;
        userVcard.copyFromIMVcard(vcard);
        if (flag) {
            VcardCache.getInstance().insertVcard(userVcard);
        } else {
            VcardCache.getInstance().updateVcard(userVcard);
        }
    }

    /**
     * Empty or null ids are ignored; the model carries only the user id, so a newly created record
     * gets no avatar or nickname from it.
     */
    protected void setBlacklist(String userId, boolean flag) {
        if (!TextUtils.isEmpty(userId)) {
            BlackListModel model = new BlackListModel();
            model.setUserId(userId);
            updateBlackState(model, flag);
        }
    }

    /**
     * Applies the same status-2 avatar hiding as getUserInfo; the blanked URL is not written back
     * to the database here.
     */
    public IMVcard getVcard(String userId) {
        IMVcard vcard = VcardCache.getInstance().getVcard(userId);
        if (vcard != null && vcard.getAvatarStatus() == 2) {
            if (!userId.equals(new LoginSuccessInfo().getUserId())) {
                vcard.setAvatarUrl("");
            }
        }
        return vcard;
    }

    /**
     * Drops both this handler and the cache singleton, so later calls rebuild them from scratch.
     */
    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
        VcardCache.getInstance().clearInstance();
    }

}
