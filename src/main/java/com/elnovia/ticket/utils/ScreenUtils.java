/*
 * Caches screen width, height and density in static fields read from the application's display
 * metrics, and converts between dp and px. The getters load the cache lazily while their field is
 * still 0. dpToPx and pxToDp(float) read density directly, so initDisplayMetrics or a getter must
 * run first, or they compute with 0. The cached values stay until initDisplayMetrics runs again.
 */
package com.elnovia.ticket.utils;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elnovia.ticket.QBaoApplication;

/**
 * <p>
 * 屏幕工具类
 * </p>
 */
public class ScreenUtils {

  private static DisplayMetrics displayMetrics;

  private static float screenWidth;

  private static float screenHeight;

  private static float density;

  private static String screenSize;

  /**
   * dp To px(直接使用已初始化的屏幕密度)
   * 
   * @param dp
   * @return
   */
  public static float dpToPx(float dp) {
    // Adding 0.5 rounds when the caller truncates to int: density 1.5 and 10 dp give 15.5, which
    // becomes 15 px.
    return (density * dp + 0.5f);
  }

  /**
   * px To dp(直接使用已初始化的屏幕密度)
   * 
   * @param px
   * @return
   */
  public static float pxToDp(float px) {
    return (px / density);
  }
  
  /**
   * px To dp
   * 
   * @param px
   * @return
   */
  public static int pxToDp(int px) {
    // Goes through getDensity, so this overload works before any explicit initialisation, and
    // rounds to the nearest dp.
    return Math.round(px / getDensity());
  }

  /**
   * 初始化屏幕信息类
   */
  public static void initDisplayMetrics() {
    displayMetrics =
        QBaoApplication.getInstance().getResources().getDisplayMetrics();

    screenHeight = displayMetrics.heightPixels;

    screenWidth = displayMetrics.widthPixels;

    // Density is the dp scale factor; for example, 2.0 means 1 dp equals 2 px.
    density = displayMetrics.density;
  }

  /**
   * 获得屏幕高度
   * 
   * @return
   */
  public static float getScreenHeight() {
    if (screenHeight == 0) {
      initDisplayMetrics();
    }
    return screenHeight;
  }

  /**
   * 获得屏幕宽度
   * 
   * @return
   */
  public static float getScreenWidth() {
    if (screenWidth == 0) {
      initDisplayMetrics();
    }
    return screenWidth;
  }


  /**
   * 获得屏幕像素密度
   * 
   * @return
   */
  public static float getDensity() {
    if (density == 0) {
      initDisplayMetrics();
    }
    return density;
  }



  /**
   * 获得屏幕大小
   * 
   * @return
   */
  public static String getScreenSizeString() {
    if (TextUtils.isEmpty(screenSize)) {
      // Built once, for example "1080*1920", and not rebuilt if the cached sizes change later.
      screenSize =
          ((int) getScreenWidth()) + "*" + ((int) getScreenHeight());
    }
    return screenSize;
  }
}
