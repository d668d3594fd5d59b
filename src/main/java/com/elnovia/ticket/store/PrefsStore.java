/*
 * Stores arbitrary objects in SharedPreferences by turning them into Java-serialized bytes,
 * encoding those as Base64 text and saving the text under a key. Each PrefsStore wraps one
 * preference file opened by name, and read reverses the steps. Errors during reading or writing
 * are printed and not thrown, so callers see them only as a missing value.
 */
package com.elnovia.ticket.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elnovia.ticket.QBaoApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PrefsStore {

    /**
     * Set once when the class loads, so the application instance must already exist the first time
     * PrefsStore is used.
     */
    private static Context appContext = null;
    private static String empty = "";

    static {
        appContext = QBaoApplication.getInstance();
    }

    private SharedPreferences prefs = null;

    /**
     * Opens the preference file in private mode, so only this app can read it; opening the same
     * name again gives access to the same stored data.
     */
    private PrefsStore(String prefName) {
        this.prefs = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 打开PrefsStore
     */
    public static PrefsStore open(String prefName) {
        return new PrefsStore(prefName);
    }

    /**
     * 根据key读取数据
     */
    @SuppressWarnings("resource")
    public <T> T read(String key, Class<T> type) {
        // Stays null when the key is absent or when decoding or deserializing fails, so callers
        // cannot tell a missing entry from a broken one.
        Object val = null;
        if (this.prefs.contains(key)) {
            String result = this.prefs.getString(key, null);
            byte[] base64Bytes = Base64.decode(result, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                val = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The type argument is used only for this unchecked cast, so a stored object of another
        // class fails at the caller's assignment, not here.
        return (T) val;
    }

    /**
     * 清除数据
     */
    public void clear() {
        // commit writes synchronously, so every key in this file is gone when the call returns.
        this.prefs.edit().clear().commit();
    }

    /**
     * 根据key保存数据
     */
    public void write(String key, Object val) {

        // A null value is serialized as a null reference, so writing null makes a later read of
        // that key return null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(val);

            // read() decodes with the same Base64.DEFAULT flag.
            String s = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putString(key, s);
            ed.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
