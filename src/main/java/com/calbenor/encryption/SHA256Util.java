/*
 * Hashes a string with SHA-256 and returns the digest as 64 lowercase hex characters built by
 * bytes2Hex.
 */
package com.calbenor.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Util {
    public static String Encrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        // The string becomes bytes in the platform default charset, so its hash can differ between
        // platforms.
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(bt);
            strDes = bytes2Hex(md.digest()); // to HexString
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the SHA-256 algorithm is unavailable.
            return null;
        }
        return strDes;
    }

    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            // toHexString drops leading zeros, so the byte 0x0a gives "a" and needs a "0" in
            // front.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }
}
