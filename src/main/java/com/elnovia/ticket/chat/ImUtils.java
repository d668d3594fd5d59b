/*
 * Static helpers for the messaging module: preview text, display names, session keys built from
 * the logged-in user id, time checks, URL and file-name handling, message direction, and sending a
 * follow prompt. Several helpers read the current user from a new LoginSuccessInfo on each call.
 */
package com.elnovia.ticket.chat;

import android.text.TextUtils;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * <p>
 * 类<code>ImUtils</code>消息模块工具类
 */
public class ImUtils {

    /***
     * 获取消息内容
     */
    public static String getMessageContentText(IMMessage msg) {
        String result = msg.getMsgBody();
        // Content types 1 to 4 map to fixed string resources; 0 and any other type fall back to
        // the raw body.
        switch (msg.getMsgContentType()) {
            case 0:
                result = msg.getMsgBody();
                break;
            case 1:
                result = CommonUtils.getString(R.string.str_im_content_img);
                break;
            case 2:
                result = CommonUtils.getString(R.string.str_im_content_audio);
                break;
            case 4:
                result = CommonUtils.getString(R.string.str_im_content_gift);
                break;
            case 3:
                result = CommonUtils.getString(R.string.str_im_content_location);
                break;
            default:
                result = msg.getMsgBody();
                break;
        }
        return result;
    }

    /**
     * Picks the first non-empty value among remark name, nickname and user id. Returns an empty
     * string for a null card or when all three are empty.
     */
    public static String getDisplayName(IMVcard vCard) {
        String name = "";
        if (vCard != null) {
            if (!TextUtils.isEmpty(vCard.getRemarkName())) {
                name = vCard.getRemarkName();
            } else if (!TextUtils.isEmpty(vCard.getNickName())) {
                name = vCard.getNickName();
            } else if (!TextUtils.isEmpty(vCard.getUserId())) {
                name = vCard.getUserId();
            }
        }
        return name;
    }

    public static String buildKeyWithUserId(String anotherid) {
        // The key is the other id followed directly by the logged-in user's id with no separator;
        // for example, "7" and user "42" give "742".
        LoginSuccessInfo info = new LoginSuccessInfo();
        return anotherid + info.getUserId();
    }

    /**
     * 验证时间是否过时,时间误差在一分钟
     */
    public static boolean isTimeout(long time) {
        // True only when time is more than 60 000 ms in the past; a time in the future never
        // counts as a timeout.
        return System.currentTimeMillis() - time > 60 * 1000;
    }

    /**
     * 构建缓存时间key
     */
    public static String getMinuteKey(IMMessage msg) {
        // Counts whole minutes since the epoch, so messages in the same clock minute share a key;
        // for example, a date of 125 000 ms gives "2".
        int minute = (int) ((msg.getMsgDate() / 1000) / 60);
        return "" + minute;
    }

    /**
     * 根据服务端url生成绝对路径
     */
    public static String resolveUrl(String url) {
        // Plain concatenation, so any separator between SERVER_URL and url must already be part of
        // one of them.
        return AppConfig.SERVER_URL + url;
    }

    /**
     * 缩略图规则
     */
    public static String appendThumbnailParams(String url) {
        // The parameters are joined with "?", so url is expected to carry no query of its own.
        return url + "?imageView2/2/w/100/q/40";
    }

    public static boolean isIncomingMessage(IMMessage msg) {
        return getMessageSide(msg) == 2;
    }

    /**
     * 获取下载后的url中的文件名
     */
    public static String getFileNameFromUrl(String url) {
        if (!hasPathSeparator(url)) {
            return "";
        } else {
            int separator = url.lastIndexOf("/");
            return url.substring(separator + 1);
        }
    }

    /**
     * 判断信息是否为接收
     */
    public static boolean isIncomingFromService(IMMessage msg) {
        return getMessageSide(msg) == 2;
    }

    /**
     * Channel 0 yields 1 when the session id equals DEFAULT_SESSION_ID and 2 otherwise, and any
     * other channel yields 0. Both isIncoming helpers test for 2.
     */
    private static int getMessageSide(IMMessage msg) {
        return msg.getMsgChannel() == 0 ? msg
                .getSessionId().equals(AppConstants.DEFAULT_SESSION_ID) ? 1
                : 2 : 0;
    }

    private static boolean hasPathSeparator(String str) {
        if (!TextUtils.isEmpty(str)) {
            int separator = str.lastIndexOf("/");
            return separator != -1 && separator != str.length() - 1;
        }
        return false;
    }

    public static void sendFollowPrompt(String uid) {
        IMMessage promptMsg = new IMMessage();
        promptMsg.setMsgDate(System.currentTimeMillis());
        promptMsg.setMsgContentType(7);//提示内容类型
        String name = new LoginSuccessInfo().getNickName();
        // Uses the nickname when it is set, otherwise the account, as the format argument.
        promptMsg.setMsgBody(CommonUtils.getStringWithArgs(R.string.str_follow_prompt, TextUtils.isEmpty(name) ? new LoginSuccessInfo().getAccount() : name));
        promptMsg.setUserId(uid);
        ChatMessageManager.getInstance().send(promptMsg);
    }
}
