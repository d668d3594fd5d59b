/*
 * Builds the login request packet that is sent to the server. The constructor records the current
 * time in seconds and takes a new sequence number, which it uses as both the packet id and a data
 * field. The cookie is not sent in plain form: it is joined with the uid and that timestamp,
 * hashed with SHA-1, and sent as uppercase hex inside a nested object.
 */
package com.galrarel.qianbao.sdk.logic.chat;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth extends Packet {
	private long uid;
	private String cookie;
	private long ct;

	/**
	 * Only uid and cookie are compared, so two requests for the same user built at different times
	 * are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Auth other = (Auth) obj;
		if (cookie == null) {
			if (other.cookie != null)
				return false;
		} else if (!cookie.equals(other.cookie))
			return false;
		if (uid != other.uid)
			return false;
		return true;
	}

	public Auth(long uid, String cookie, String version) {
		this.uid = uid;
		this.cookie = cookie;
		long currentTimeMillis = System.currentTimeMillis();
		this.ct = TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis);
		setMessageType(AUTH_REQUEST);
		data = new JSONObject();
		try {
			long seq = getSeq();
			data.put(KEY.I.getTag(), seq);
			setPacketId(seq);
			data.put(KEY.V.getTag(), version);
			data.put(KEY.AT.getTag(), 1);
			JSONObject ap = new JSONObject();
			String encryCookie = encryCookie(uid, cookie);
			ap.put("CT", this.ct + "");
			ap.put("COOKIE", encryCookie);
			ap.put("ID", uid);
			// The inner object is stored as its serialized string, not as a nested object; ap is
			// always a JSONObject here, so the imported helper does the serializing.
			data.put(KEY.AP.getTag(),
					!(ap instanceof JSONObject) ? ap.toString() : NBSJSONObjectInstrumentation.toString(ap));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"); single-digit
			// results get a leading zero, so 10 becomes "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	private String encryCookie(long uid, String cookie) {
		// Example: uid 42, cookie abc and ct 1700 give "QW:42:TGT:abc:CT:1700", whose SHA-1 digest
		// becomes 40 uppercase hex characters.
		String content = "QW" + ":" + uid + ":" + "TGT" + ":" + cookie + ":" + "CT" + ":" + this.ct;
		return encrypt(content).toUpperCase();
	}

	private String encrypt(String strSrc) {
		MessageDigest md = null;
		String strDes = null;
		byte[] bt = strSrc.getBytes();
		try {
			md = MessageDigest.getInstance("SHA-1");
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			System.out.println("错误");
			return null;
		}
		return strDes;
	}

	public String getCookie() {
		return cookie;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
