package com.galrarel.qianbao.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class Utils {
    public static boolean isNetValid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Big-endian, e.g. 258 gives 00 00 01 02.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteArrayToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * Reads UTF-8 text until it holds count characters (UTF-16 units), the length a packet states.
     */
    public static String readUtf8Chars(DataInputStream in, int count) throws IOException {
        StringBuilder sb = new StringBuilder(count);
        while (sb.length() < count) {
            int b = in.readUnsignedByte();
            int extra = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : b >= 0xC0 ? 1 : 0;
            int cp = extra == 0 ? b : b & (0x3F >> extra);
            for (int i = 0; i < extra; i++) {
                cp = (cp << 6) | (in.readUnsignedByte() & 0x3F);
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }
}
