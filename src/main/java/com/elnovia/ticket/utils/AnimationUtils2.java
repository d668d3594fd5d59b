/*
 * Builds and runs short view animations: a half turn and a vertical slide in or out. Each public
 * method picks its path by platform level. Below Honeycomb it starts a tween Animation from the
 * two factory methods. Otherwise it animates a real view property with an ObjectAnimator. The
 * slide distance is a dimension resource read through the application singleton, so the
 * application must exist before slideIn or slideOut runs. The slide methods also set the view's
 * visibility: slideIn shows it at once, and slideOut hides it after a delay.
 */
package com.elnovia.ticket.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;

/**
 * <p>
 * 补间动画辅助类
 * </p>
 */
public class AnimationUtils2 {

  /**
   * <p>
   * 创建旋转动画
   * </p>
   * 
   * @param fromDegree
   * @param toDegree
   * @return
   */
  public static Animation createRotateAnimation(float fromDegree,
      float toDegree) {
    // Both pivots are 0.5 relative to the view itself, so the view turns about its own centre.
    RotateAnimation animation =
        new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(100);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setFillEnabled(true);
    // Tween animations only change how the view is drawn, so without fill-after the view would
    // jump back to its start pose when the animation ends.
    animation.setFillAfter(true);
    return animation;
  }

  /**
   * <p>
   * 创建平移动画
   * </p>
   * 
   * @param fromYDelta
   * @param toYDelta
   * @return
   */
  public static Animation createTranslateAnimation(float fromYDelta,
      float toYDelta) {
    // The X deltas are zero, so the view moves only vertically.
    TranslateAnimation animation =
        new TranslateAnimation(0, 0, fromYDelta, toYDelta);
    animation.setDuration(300);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setFillEnabled(true);
    animation.setFillAfter(true);
    return animation;
  }

  /**
   * <p>
   * 旋转View
   * </p>
   * 
   * @param targetView
   */
  @SuppressLint("NewApi")
  public static void rotateView(View targetView) {
    // The tween path only rotates the drawing and leaves the view's rotation property unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      targetView.startAnimation(createRotateAnimation(0f, 180f));
    } else {
      // Animates the real "rotation" property from 0 to 180 degrees over the same 100 ms as the
      // tween path.
      PropertyValuesHolder holder =
          PropertyValuesHolder.ofFloat("rotation", 0f, 180f);
      ObjectAnimator animator =
          ObjectAnimator.ofPropertyValuesHolder(targetView, holder);
      animator.setDuration(100);
      animator.start();
    }
  }

  /**
   * <p>
   * 旋转View
   * </p>
   * 
   * @param targetView
   */
  @SuppressLint("NewApi")
  public static void rotateViewFull(View targetView) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      // Continues from 180 to 360 degrees, so calling rotateView and then this method brings the
      // view back to its upright look.
      targetView.startAnimation(createRotateAnimation(180f, 360f));
    } else {
      PropertyValuesHolder holder =
          PropertyValuesHolder.ofFloat("rotation", 180f, 360f);
      ObjectAnimator animator =
          ObjectAnimator.ofPropertyValuesHolder(targetView, holder);
      animator.setDuration(100);
      animator.start();
    }
  }

  /**
   * <p>
   * 滑入View
   * <p>
   * 
   * @param view
   */
  @SuppressLint("NewApi")
  public static void slideIn(final View view) {
    Resources resources =
        QBaoApplication.getInstance().getResources();
    // This size is used as a vertical distance; with a 100 px dimension, slideIn moves the view
    // from y = -100 to y = 0.
    int width = resources.getDimensionPixelSize(R.dimen.dimen_100);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      view.startAnimation(createTranslateAnimation(-width, 0f));
    } else {
      PropertyValuesHolder holder =
          PropertyValuesHolder.ofFloat("y", -width, 0f);
      ObjectAnimator animator =
          ObjectAnimator.ofPropertyValuesHolder(view, holder);
      animator.setDuration(300);
      animator.start();
    }
    // The view is made visible right after the animation starts, so it shows while it slides down.
    view.setVisibility(View.VISIBLE);
  }
  
  /**
   * <p>
   * 滑出View
   * <p>
   * 
   * @param view
   */
  @SuppressLint("NewApi")
  public static void slideOut(final View view) {
    Resources resources =
        QBaoApplication.getInstance().getResources();
    int width = resources.getDimensionPixelSize(R.dimen.dimen_100);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      view.startAnimation(createTranslateAnimation(0f, -width));
    } else {
      PropertyValuesHolder holder =
          PropertyValuesHolder.ofFloat("y", 0f, -width);
      ObjectAnimator animator =
          ObjectAnimator.ofPropertyValuesHolder(view, holder);
      animator.setDuration(300);
      animator.start();
    }
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
    // such as the main thread. The 500 ms delay outlasts the 300 ms slide, so the view is hidden
    // only after it has moved off.
    new Handler().postDelayed(new Runnable() {
      
      @Override
      public void run() {
        view.setVisibility(View.GONE);
      }
    }, 500);
  }
  
}
