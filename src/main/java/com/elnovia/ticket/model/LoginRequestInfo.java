/*
 * Keeps the signed-in user's login name, password and single sign-on tokens in public fields and
 * mirrors them to a single User row through UserDao. Each string is encrypted with DesUtil on the
 * way in and decrypted on the way out. Construction loads the stored row at once, so the fields
 * reflect the database. Callers change fields and then call save, while clearPassword wipes the
 * session values and clear deletes the row.
 */
package com.elnovia.ticket.model;

import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.db.User;
import com.elnovia.ticket.db.UserDao;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.crypto.DesUtil;

public class LoginRequestInfo {
    /**
     * The key passed to DesUtil for every encrypt and decrypt call here; changing it means rows
     * written earlier no longer decrypt to their old values.
     */
    public static final String ENCRYPT_KEY = "CHANGEME";

    /**
     * transient keeps the DAO out of Java serialization of this object.
     */
    private transient UserDao userDao;
    public static final String fileName = "a"; // 用户文件名，修改请注意

    public String loginName;
    public String password;
    public String userName;
    public String openid;// 微信
    /**
     * 新的单点登录Tgt
     */
    public String tgtOfNewCas;
    /**
     * 新的单点登录随机码
     */
    public String randomCodeOfNewCas;

    public final static class KEY {
        public final static String LOGINNAME = "a";
        public final static String PASSWORD = "b";
        public final static String USERNAME = "c";
        public final static String TICKET_ST = "d";
        public final static String TGT = "e";
        public final static String TGTOFNEWCAS = "f";
    }

    public String ticket_st; // 单点登录Ticket
    public String tgt; // 单点登录Tgt
    public String qbao_st;
    public String randomCode; // 单点登录随机码

    /**
     * Needs QBaoApplication.getInstance() to be ready, since the DAO is built from it before get()
     * loads the stored user.
     */
    public LoginRequestInfo() {
        userDao = new UserDao(QBaoApplication.getInstance());
        get();
    }

    /**
     * Copies only non-empty fields, so a null or empty field leaves its stored column unchanged
     * rather than erasing it; id is always set to 0.
     */
    private void updateUser(User user) {
        user.setId(0);
        if (!TextUtils.isEmpty(loginName)) {
            user.setLoginName(encryptString(loginName));
        }
        if (!TextUtils.isEmpty(password)) {
            user.setPassword(encryptString(password));
        }
        if (!TextUtils.isEmpty(userName)) {
            user.setUsername(encryptString(userName));
        }
        if (!TextUtils.isEmpty(tgt)) {
            user.setTgt(encryptString(tgt));
        }
        if (!TextUtils.isEmpty(tgtOfNewCas)) {
            user.setTgtOfNewCas(encryptString(tgtOfNewCas));
        }
        if (!TextUtils.isEmpty(ticket_st)) {
            user.setTicket_st(encryptString(ticket_st));
        }
        if (!TextUtils.isEmpty(qbao_st)) {
            user.setQbao_st(encryptString(qbao_st));
        }
        if (!TextUtils.isEmpty(randomCode)) {
            user.setRandomCode(encryptString(randomCode));
        }
        if (!TextUtils.isEmpty(randomCodeOfNewCas)) {
            user.setRandomCodeOfNewCas(encryptString(randomCodeOfNewCas));
        }
        if (!TextUtils.isEmpty(openid)) {
            user.setOpenid(encryptString(openid));
        }
    }

    /**
     * Adds a new User when none is stored, otherwise updates the existing one, then re-reads the
     * row only to log it.
     */
    public void save() {
        User user = userDao.getSingleUser();
        if (user == null) {
            user = new User();
            updateUser(user);
            userDao.add(user);
        } else {
            updateUser(user);
            userDao.update(user);
        }
        user = userDao.getSingleUser();
        Logger.getInstance().log("db_info", user.toString());
    }

    /**
     * Blanking the fields alone would not clear the row, because updateUser skips empty values;
     * that is why the columns are then nulled explicitly and updated a second time. loginName,
     * qbao_st and both random codes are kept.
     */
    public void clearPassword() {
        password = "";
        userName = "";
        ticket_st = "";
        tgt = "";
        tgtOfNewCas = "";
        openid = "";
        this.save();
        User user = userDao.getSingleUser();
        if (user != null) {
            user.setPassword(null);
            user.setUsername(null);
            user.setTicket_st(null);
            user.setTgt(null);
            user.setTgtOfNewCas(null);
            user.setOpenid(null);
            userDao.update(user);
        }
    }

    /**
     * Overwrites every field from the stored row, with empty or undecryptable columns becoming
     * null; when no row exists the fields keep their current values.
     */
    public void get() {
        User user = userDao.getSingleUser();
        if (user != null) {
            loginName = decryptString(user.getLoginName());
            password = decryptString(user.getPassword());
            userName = decryptString(user.getUsername());
            tgt = decryptString(user.getTgt());
            tgtOfNewCas = decryptString(user.getTgtOfNewCas());
            ticket_st = decryptString(user.getTicket_st());
            qbao_st = decryptString(user.getQbao_st());
            randomCode = decryptString(user.getRandomCode());
            randomCodeOfNewCas = decryptString(user.getRandomCodeOfNewCas());
            openid = decryptString(user.getOpenid());
        }
    }

    /**
     * Deletes the stored row but leaves this object's fields as they were.
     */
    public void clear() {
        User user = userDao.getSingleUser();
        if (user != null) {
            userDao.remove(user);
        }
    }

    /**
     * Returns null for null or empty input and when decryption throws, printing the exception
     * instead of rethrowing it.
     */
    private String decryptString(String enStr) {
        String afStr = null;
        DesUtil util = new DesUtil();
        if (!TextUtils.isEmpty(enStr)) {
            try {
                afStr = util.decrypt(enStr, ENCRYPT_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return afStr;
    }

    /**
     * Mirrors decryptString: null on empty input or on failure, so updateUser can store null for a
     * field that failed to encrypt.
     */
    private String encryptString(String afStr) {
        String enStr = null;
        DesUtil util = new DesUtil();
        if (!TextUtils.isEmpty(afStr)) {
            try {
                enStr = util.encrypt(afStr, ENCRYPT_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return enStr;
    }

}
