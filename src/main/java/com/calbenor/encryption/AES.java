/*
 * Encrypts and decrypts text with AES under a key derived from a hex password, moving data as hex
 * strings. serverEncode turns the text into UTF-8 bytes, encrypts them with the key from
 * createKeySpec and returns uppercase hex from toHex. serverDecode reverses this: toByte turns the
 * hex back into bytes, the same key decrypts them and the bytes become a String. Both methods
 * print any checked crypto exception and return an empty string.
 */
package com.calbenor.encryption;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * The password is read as hex by toByte, not as text, and the resulting bytes go into a
     * 32-byte buffer: shorter input is padded with zero bytes and longer input is cut. For
     * example, 32 hex characters give 16 bytes, which fill the first half of the key.
     */
    private static SecretKeySpec createKeySpec(String password){
        byte[] tmparr = new byte[32];
        Arrays.fill(tmparr, (byte)0);
        byte[] ret = null;
        ret = toByte(password);
        byte[] th = ret;
        // Copying the smaller of the two lengths keeps a password longer than 64 hex characters
        // from overrunning the 32-byte buffer.
        System.arraycopy(th, 0, tmparr, 0, ret.length < tmparr.length ? ret.length:tmparr.length);
        Key key = new SecretKeySpec(tmparr, "AES");
        return (SecretKeySpec)key;
    }
    /**
     * Converts hex pairs to bytes and builds a String from them with the platform default charset.
     */
    public static String fromHex(String hex){
        return  new String(toByte(hex));
    }
    public static String serverDecode(String encrypt, String password){

        // An empty password or text is rejected by throwing NullPointerException with the message
        // shown.
        if(password.length() == 0 || password == null){
            throw new NullPointerException("Please give Password");
        }
        if(encrypt.length() == 0 || encrypt == null){
            throw new NullPointerException("Please give text");
        }
        try {
            SecretKeySpec skeySpec = null;
            byte[] decryped = null;
            String originString = "";

            skeySpec = createKeySpec(password);

            byte[] testiv = new byte[16];//全零IV
            Arrays.fill(testiv, (byte)0);
            IvParameterSpec iv = new IvParameterSpec((testiv));

            // The input must be hex such as serverEncode produces; a non-hex pair makes toByte
            // throw NumberFormatException, which is not caught here.
            byte[] encryped = toByte(encrypt);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            decryped = cipher.doFinal(encryped);
            // The decrypted bytes are turned into text with the platform default charset.
            originString = new String(decryped);

            return originString;

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception; serverEncode rejects empty text, so an empty
        // result tells the caller the call failed.
        return "";
    }

    public static String serverEncode(String plainText, String password){

        if(password.length() == 0 || password == null){
            throw new NullPointerException("Please give Password");
        }
        if(plainText.length() == 0 || plainText == null){
            throw new NullPointerException("Please give text");
        }
        try {
            SecretKeySpec skeySpec = null;
            byte[] encrypted = null;
            skeySpec = createKeySpec(password);

            // The text is encoded as UTF-8 before encryption.
            byte[] clear = plainText.getBytes("UTF8");
            byte[] testiv = new byte[16];//全零IV
            Arrays.fill(testiv, (byte)0);
            IvParameterSpec iv = new IvParameterSpec((testiv));

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            encrypted = cipher.doFinal(clear);
            // The output has two uppercase hex characters per byte, the form serverDecode reads
            // back through toByte.
            return toHex(encrypted);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] toByte(String hex) {
        // Produces length/2 bytes, so an odd final character is ignored. For example, "0aFF"
        // parses to 10 and 255, and byteValue wraps 255 to -1.
        byte[] arr = new byte[hex.length()/2];

        for (int i = 0; i < arr.length; i++) {
            arr[i] =   (Integer.valueOf(hex.substring(2*i, 2*i+2),16).byteValue());
        }
        return arr;
    }

    public static String toHex(String arg){
        // getBytes uses the platform default charset.
        return toHex(arg.getBytes());
    }

    public static String toHex(byte[] a){
        if(a != null) {
            StringBuffer sb = new StringBuffer(a.length * 2);
            for (int i = 0; i < a.length; i++) {
                // The high nibble comes first; masking with 0x0f removes the sign extension of
                // negative bytes, so -1 becomes "FF".
                sb.append("0123456789ABCDEF".charAt((a[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(a[i] & 0x0f));
            }
            return sb.toString();
        }
        // A null array gives an empty string.
        return "";
    }
}
