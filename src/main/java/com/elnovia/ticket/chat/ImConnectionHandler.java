/*
 * Connects the app to the chat service through the ChatApi singleton and relays login status.
 * login reads stored credentials from fresh LoginRequestInfo and LoginSuccessInfo objects. Only
 * when hasLoginInfo passes does it call ChatApi.login with the user id, a signed URL built from
 * the user name and password, and XMPP_HOST. ChatApi reports back through onStatus, which logs the
 * status, logs out on a conflict, and posts every status, unlisted ones included, as an event.
 */
package com.elnovia.ticket.chat;

import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.UrlSigner;
import com.gardavik.api.ChatApi;

public class ImConnectionHandler implements ChatApi.LoginCallback {
	private static ImConnectionHandler instance;
	private ChatApi chatApi;
	private final String tag = "VTC_IMConnectionHandler";
	/** The chat server's host; with XMPPsession.XMPP_PORT, a setting the tests and the start point at the stand-in. */
	public static String XMPP_HOST = "im.chat.example";

	public static ImConnectionHandler getInstance() {
		if (instance == null) {
			instance = new ImConnectionHandler();
		}
		return instance;
	}

	/**
	 * Registers this object as the login callback, so every status from ChatApi reaches onStatus
	 * on this single instance.
	 */
	private ImConnectionHandler() {
		chatApi = ChatApi.getInstance(QBaoApplication.getInstance());
		chatApi.setLoginCallback(this);
	}

	private boolean hasLoginInfo() {
		LoginRequestInfo request = new LoginRequestInfo();
		LoginSuccessInfo success = new LoginSuccessInfo();
		if (request == null || success == null
				|| TextUtils.isEmpty(success.getUserId())
				|| TextUtils.isEmpty(request.loginName)
				|| TextUtils.isEmpty(request.password)) {
			return false;
		}
		return true;
	}

	public void login() {
		LoginRequestInfo request = new LoginRequestInfo();
		LoginSuccessInfo success = new LoginSuccessInfo();
		if (hasLoginInfo()) {
			chatApi.login(success.getUserId(), UrlSigner.buildSignedUrl(
					request.userName, request.password),
					XMPP_HOST);
		}
	}

	public void logout() {
		chatApi.logout();
	}

	public boolean isXmppAvailable() {
		return chatApi.isXmppAvailable();
	}

	@Override
	public void onStatus(ChatApi.LoginStatus status) {
		switch (status) {
		case LOGIN_XMPP_OK:
			Logger.getInstance().info(tag, "login to vtc success");
			break;
		case LOGIN_XMPP_CONFLICT:
			Logger.getInstance().info(tag, "login to vtc conflict");
			// On a conflict the local session is logged out before the status is posted.
			logout();
			break;
		case LOGIN_XMPP_CLOSED:
			Logger.getInstance().info(tag, "login to vtc fail");
			break;
		}
		ChatEventPoster.postLoginStatus(status);
	}

}
