/*
 * Caches user profile cards in a local database through an IM vcard DAO, converting between the
 * app's user-center profile model and the stored vcard record. saveInfo looks up any existing
 * record by user id and then updates it, or inserts a new one when none is found; getUserInfo
 * reads a record back into a profile model. List-valued profile parts (dynamics, followed items,
 * visitors, hobbies) are stored as JSON strings and parsed again on read. One shared instance
 * holds the DAO until clearInstance drops it.
 */
package com.elnovia.ticket.chat;

import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.db.im.dao.IMVcardDao;
import com.elnovia.ticket.model.UserCenterInfo;
import com.elnovia.ticket.model.im.HobbyListJsonObject;
import com.elnovia.ticket.model.im.StringListJsonObject;
import com.elnovia.ticket.model.im.VisitorListJsonObject;

public class VcardCache {

    /**
     * Created once per cache instance from the application context, so every lookup, insert and
     * update goes through the same DAO.
     */
    private IMVcardDao vcardDao;

    private static VcardCache instance = null;

    private VcardCache() {
        vcardDao = new IMVcardDao(QBaoApplication.getInstance());
    }

    /**
     * Lazily creates the shared cache; after clearInstance the next call builds a new instance and
     * with it a new DAO.
     */
    public static VcardCache getInstance() {
        if (instance == null) {
            instance = new VcardCache();
        }
        return instance;
    }

    /**
     * Null input returns null without touching the database; otherwise the returned vcard is the
     * same object that was just inserted or updated.
     */
    protected IMVcard saveInfo(UserCenterInfo info) {
        if (info == null) {
            return null;
        }
        IMVcard vcard = getVcard(info.getUserId());
        // Captured before vcard is replaced by a new object, because it decides at the end whether
        // to insert or update.
        boolean flag = vcard == null ? true : false;
        if (vcard == null) {
            vcard = new IMVcard();
        }
        vcard.setUserId(info.getUserId());
        vcard.setUserName(info.getUsername());
        vcard.setAvatarStatus(info.getStatus());
        vcard.setAvatarUrl(info.getAvatar());
        vcard.setBirthday(info.getBirthday());
        vcard.setFollowUserCount(info.getFollowUserCount());
        vcard.setLastOnlineTime(info.getLastOnlineTime());
        // Charm value, first letter, gift, report flag and remark name have no source in the
        // profile, so every save resets any stored values to 0 or empty.
        vcard.setCharmValue(0);
        vcard.setFansCount(info.getFansCount());
        vcard.setFirstLetter("");
        vcard.setGift("");
        vcard.setIsBlackList(info.isBlacked() ? 1 : 0);
        vcard.setIsReport(0);
        vcard.setLatitude(info.getLatitude());
        vcard.setLongitude(info.getLongitude());
        vcard.setLocalPlace(info.getAddress());
        vcard.setNickName(info.getNickName());
        vcard.setRelationship(info.isFollowed() ? 1 : 0);
        vcard.setRemarkName("");
        // Gender "m" or "M" maps to 1, "n" or "N" to 0, and anything else, including null, to 2;
        // for example "f" is stored as 2.
        vcard.setSex("m".equalsIgnoreCase(info.getGender()) ? 1 : ("n".equalsIgnoreCase(info.getGender()) ? 0 : 2));
        vcard.setSignature(info.getSignature());
        // The version is the save time in milliseconds, so each save gives the record a newer
        // stamp.
        vcard.setVcardVersion(System.currentTimeMillis());
        vcard.setVisitorCount(info.getVisitorCount());

        // A null or empty list stores an empty string and a count of 0, even if the profile
        // reports a nonzero count; for example dynamicCount 5 with no dynamics is saved as 0.
        if (info.getLatestDynamic() != null && !info.getLatestDynamic().isEmpty()) {
            StringListJsonObject jobj = new StringListJsonObject(info.getLatestDynamic());
            vcard.setDynamic(jobj.toJson());
            vcard.setDynamicCount(info.getDynamicCount());
        } else {
            vcard.setDynamic("");
            vcard.setDynamicCount(0);
        }
        if (info.getFollowItems() != null && !info.getFollowItems().isEmpty()) {
            StringListJsonObject jobj = new StringListJsonObject(info.getFollowItems());
            vcard.setAttention(jobj.toJson());
            vcard.setAttentionCount(info.getFollowItemCount());
        } else {
            vcard.setAttention("");
            vcard.setAttentionCount(0);
        }
        // Visitors and hobbies keep no separate count, only their JSON text or an empty string.
        if (info.getRecentVisitors() != null && !info.getRecentVisitors().isEmpty()) {
            VisitorListJsonObject jobj = new VisitorListJsonObject(info.getRecentVisitors());
            vcard.setVisitor(jobj.toJson());
        } else {
            vcard.setVisitor("");
        }
        if (info.getHobbies() != null && !info.getHobbies().isEmpty()) {
            HobbyListJsonObject jobj = new HobbyListJsonObject(info.getHobbies());
            vcard.setHobby(jobj.toJson());
        } else {
            vcard.setHobby("");
        }
        if (flag) {
            insertVcard(vcard);
        } else {
            updateVcard(vcard);
        }
        return vcard;
    }

    protected void updateVcard(IMVcard vcard) {
        vcardDao.update(vcard);
    }

    protected IMVcard getVcard(String userId) {
        return vcardDao.getSingleUserById(userId);
    }

    protected void insertVcard(IMVcard vcard) {
        vcardDao.add(vcard);
    }

    /**
     * Never returns null: a user with no cached record gets a fresh, unfilled profile object.
     */
    protected UserCenterInfo getUserInfo(String userId) {
        UserCenterInfo info = new UserCenterInfo();
        IMVcard vcard = getVcard(userId);
        if (vcard == null) {
            return info;
        }
        info.setUserId(vcard.getUserId());
        info.setUsername(vcard.getUserName());
        info.setBirthday(vcard.getBirthday());
        info.setAvatar(vcard.getAvatarUrl());
        info.setStatus(vcard.getAvatarStatus());
        info.setLatitude(vcard.getLatitude());
        info.setLongitude(vcard.getLongitude());
        info.setLastOnlineTime(vcard.getLastOnlineTime());
        info.setIsBlacked(vcard.getIsBlackList() == 1);
        info.setNickName(vcard.getNickName());
        // Reverses the save mapping: 1 gives "m", 0 gives "n", and any other value, including the
        // 2 stored for other genders, gives an empty string.
        info.setGender(vcard.getSex() == 1 ? "m" : (vcard.getSex() == 0 ? "n" : ""));
        info.setSignature(vcard.getSignature());
        info.setFollowed(vcard.getRelationship() == 1 ? true : false);
        info.setAddress(vcard.getLocalPlace());
        info.setFollowUserCount(vcard.getFollowUserCount());
        info.setVisitorCount(vcard.getVisitorCount());
        info.setFansCount(vcard.getFansCount());
        info.setDynamicCount(vcard.getDynamicCount());
        info.setFollowItemCount(vcard.getAttentionCount());
        // Each list is parsed only when its JSON text is non-empty; if parsing yields no object or
        // no list, that profile field keeps its default.
        if (!TextUtils.isEmpty(vcard.getDynamic())) {
            StringListJsonObject jobj = StringListJsonObject.parseJson(vcard.getDynamic());
            if (jobj != null && jobj.getList() != null) {
                info.setLatestDynamic(jobj.getList());
            }
        }
        if (!TextUtils.isEmpty(vcard.getAttention())) {
            StringListJsonObject jobj = StringListJsonObject.parseJson(vcard.getAttention());
            if (jobj != null && jobj.getList() != null) {
                info.setFollowItems(jobj.getList());
            }
        }
        if (!TextUtils.isEmpty(vcard.getHobby())) {
            HobbyListJsonObject jobj = HobbyListJsonObject.parseJson(vcard.getHobby());
            if (jobj != null && jobj.getList() != null) {
                info.setHobbies(jobj.getList());
            }
        }
        if (!TextUtils.isEmpty(vcard.getVisitor())) {
            VisitorListJsonObject jobj = VisitorListJsonObject.parseJson(vcard.getVisitor());
            if (jobj != null && jobj.getList() != null) {
                info.setRecentVisitors(jobj.getList());
            }
        }
        return info;
    }

    /**
     * Clears only the shared reference; the next getInstance call creates a fresh cache.
     */
    public void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }
}
