/*
 * Forwards debug, error, info, verbose and warning messages to Android's Log with the caller's
 * tag, but only while ChatApi.LOG is true; when it is false, each call does nothing.
 */
package com.gardavik.chat;

import android.util.Log;

import com.gardavik.api.ChatApi;

public class Logging {
  public static void d(String tag, String message) {
    if (ChatApi.LOG) {
      Log.d(tag, message);
    }
  }
  
  public static void e(String tag, String message) {
    if (ChatApi.LOG) {
      Log.e(tag, message);
    }
  }
  
  public static void i(String tag, String message) {
    if (ChatApi.LOG) {
      Log.i(tag, message);
    }
  }
  
  public static void v(String tag, String message) {
    if (ChatApi.LOG) {
      Log.v(tag, message);
    }
  }
  
  public static void w(String tag, String message) {
    if (ChatApi.LOG) {
      Log.w(tag, message);
    }
  }
}
