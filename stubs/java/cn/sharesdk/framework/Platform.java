/*
 * Stand-in for a ShareSDK sign-in platform (QQ, WeChat). Nothing is signed in: authorize() answers
 * only after a test's own call to answerWith(...) or refuseWith(...); otherwise it answers nothing.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private String answerUserId;
    private String answerToken;
    private boolean refuse;

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the stored sign-in; the answer a test has set stays. */
    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.token = null;
    }

    public void authorize() {
        if (listener == null) {
            return;
        }
        if (refuse) {
            listener.onError(this, 1, new Exception("refused"));
        } else if (answerUserId != null) {
            db.userId = answerUserId;
            db.token = answerToken;
            listener.onComplete(this, 1, new HashMap<String, Object>());
        }
    }

    /** For tests: the next sign-ins answer with this account. */
    public void answerWith(String userId, String token) {
        answerUserId = userId;
        answerToken = token;
        refuse = false;
    }

    /** For tests: the next sign-ins fail; with neither call they answer nothing. */
    public void refuseWith() {
        answerUserId = null;
        refuse = true;
    }
}
