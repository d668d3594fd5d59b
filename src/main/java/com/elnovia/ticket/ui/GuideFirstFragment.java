/*
 * Plays the first guide page's entrance sequence and ends the guide when its start button is
 * tapped. initView looks up the views, places the start button, hides the root and, 300 ms later,
 * calls startAnimations. startAnimations slides the boy and girl in, pops their highlight images,
 * fades in the two word images and finally fades in the start button. The steps are timed by
 * delays posted to the handler field and by one animation listener, and the animations built are
 * collected in the animations list. Tapping the button stores GUIDE_SHOWN as true and opens
 * MainTabActivity.
 */
package com.elnovia.ticket.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideFirstFragment extends BaseFragment {
    private ImageView startButton;
    private ImageView boyImage;
    private ImageView boyHighlightImage;
    private ImageView girlImage;
    private ImageView girlHighlightImage;
    private ImageView wordImage;
    private ImageView wordImage2;
    /**
     * Set to true when the second word image finishes fading in, and again when the start button's
     * fade ends.
     */
    private boolean animationFinished = false;
    /**
     * Animations built by the latest startAnimations call; it is emptied at the start of each
     * call, so repeated runs do not pile up entries.
     */
    private List<Animation> animations = new ArrayList<Animation>();
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the timed steps of
     * startAnimations.
     */
    private Handler handler = new Handler();

    /**
     * Restarts the sequence from a blank state: every animated view except the boy is stopped and
     * hidden first, so a repeated call replays from the beginning. Does nothing while mRoot is
     * null.
     */
    public void startAnimations() {
        if (mRoot == null)
            return;
        animations.clear();
        mRoot.setVisibility(View.VISIBLE);
        girlImage.clearAnimation();
        boyHighlightImage.clearAnimation();
        startButton.clearAnimation();
        girlHighlightImage.clearAnimation();
        wordImage.clearAnimation();
        wordImage2.clearAnimation();

        girlImage.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);
        boyHighlightImage.setVisibility(View.INVISIBLE);
        girlHighlightImage.setVisibility(View.INVISIBLE);
        wordImage.setVisibility(View.INVISIBLE);
        wordImage2.setVisibility(View.INVISIBLE);

        // Offsets are pixels relative to each view's laid-out position: the boy starts 500 px to
        // the left and the girl 500 px to the right, and both reach their place in 400 ms.
        final Animation leftEnterAnimation = new TranslateAnimation(-500, 0, 0, 0);
        leftEnterAnimation.setDuration(400);
        animations.add(leftEnterAnimation);
        final Animation rightEnterAnimation = new TranslateAnimation(500, 0, 0, 0);
        rightEnterAnimation.setDuration(400);
        animations.add(rightEnterAnimation);
        // The highlights grow from 70% to full size around their own centre over 300 ms.
        final ScaleAnimation boyScaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        boyScaleAnimation.setRepeatMode(Animation.REVERSE);
        boyScaleAnimation.setInterpolator(new LinearInterpolator());
        boyScaleAnimation.setDuration(300);
        final ScaleAnimation girlScaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        girlScaleAnimation.setRepeatMode(Animation.REVERSE);
        girlScaleAnimation.setInterpolator(new LinearInterpolator());
        girlScaleAnimation.setDuration(300);
        AlphaAnimation wordAlphaAnimation = new AlphaAnimation(0, 1);
        wordAlphaAnimation.setDuration(300);
        AlphaAnimation word2AlphaAnimation = new AlphaAnimation(0, 1);
        word2AlphaAnimation.setDuration(400);
        // Timeline from this call: the boy slides in at 0 ms, the girl at 300 ms, the boy
        // highlight at 500 ms, the girl highlight at 700 ms and both words at 800 ms. Each delayed
        // view is made visible just before its animation, so it never shows early at its final
        // spot.
        boyImage.startAnimation(leftEnterAnimation);
        animations.add(rightEnterAnimation);
        animations.add(boyScaleAnimation);
        animations.add(girlScaleAnimation);
        animations.add(wordAlphaAnimation);
        animations.add(word2AlphaAnimation);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                girlImage.setVisibility(View.VISIBLE);
                girlImage.startAnimation(rightEnterAnimation);
            }
        }, 300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boyHighlightImage.setVisibility(View.VISIBLE);
                boyHighlightImage.startAnimation(boyScaleAnimation);
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                girlHighlightImage.setVisibility(View.VISIBLE);
                girlHighlightImage.startAnimation(girlScaleAnimation);
            }
        }, 700);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wordImage.setVisibility(View.VISIBLE);
                wordImage.startAnimation(wordAlphaAnimation);
                wordImage2.setVisibility(View.VISIBLE);
                wordImage2.startAnimation(word2AlphaAnimation);
            }
        }, 800);
        // The start button fade is run only from the listener on the second word fade. That fade
        // begins at 800 ms and lasts 400 ms, so the button appears at about 1200 ms and is fully
        // shown near 1700 ms.
        final AlphaAnimation startAnimation = new AlphaAnimation(0, 1);
        startAnimation.setDuration(500);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animations.add(startAnimation);
        word2AlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startButton.setVisibility(View.VISIBLE);
                startButton.startAnimation(startAnimation);
                animationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_fragment_1;
    }

    @Override
    public void initView(View view) {
        startButton = (ImageView) view.findViewById(R.id.iv_start);
        boyImage = (ImageView) view.findViewById(R.id.iv_person_boy);
        boyHighlightImage = (ImageView) view.findViewById(R.id.iv_person_boy_hi);
        girlImage = (ImageView) view.findViewById(R.id.iv_person_girl);
        girlHighlightImage = (ImageView) view.findViewById(R.id.iv_person_girl_hi);
        wordImage = (ImageView) view.findViewById(R.id.iv_word);
        wordImage2 = (ImageView) view.findViewById(R.id.iv_word2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
        // The bottom margin is 15% of screen height minus 40 dp, cast to int. For a 1920 px tall
        // screen where 40 dp is 120 px, 288 − 120 = 168 px.
        params.bottomMargin = (int) (.15 * QBaoApplication.getScreenHeight() - ScreenUtils.dpToPx(40));

        // The root stays hidden until startAnimations makes it visible 300 ms later, so the views
        // do not flash in their final positions before the sequence begins. This uses a separate
        // Handler, not the field, bound to the thread running initView.
        view.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 300);

        startButton.setLayoutParams(params);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before leaving. Finishing the host activity means Back from
                // MainTabActivity does not return to this guide.
                PrefsHelper.open("client").putBoolean2(AppConfig.GUIDE_SHOWN, true);
                Intent intent = new Intent(
                        getActivity(),
                        MainTabActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
