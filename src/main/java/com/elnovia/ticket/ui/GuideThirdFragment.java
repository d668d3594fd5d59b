/*
 * Plays the third guide page's entrance. A person slides in, the music images drop and tilt, words
 * and stars fade in, two light rotate images swing without end, a light ball drops and the stars
 * pulse one after another. initView creates the handler and looks up the views. startAnimations
 * must come after initView, since it posts every delayed step to that handler. Animations are
 * added to the animations list as they start. stopAnimations removes the pending posts, cancels
 * the listed animations and hides the views, so a later startAnimations call starts clean.
 */
package com.elnovia.ticket.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideThirdFragment extends BaseFragment {
    private ImageView personImage;
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;
    private ImageView music1Image;
    private ImageView music2Image;
    private ImageView music3Image;
    private ImageView wordImage;
    private ImageView wordImage2;
    private ImageView lightImage;
    private ImageView lightBallImage;
    private ImageView lightRotateImage1;
    private ImageView lightRotateImage2;
    /**
     * Becomes true when the second word image finishes fading in, about 800 ms into a run.
     */
    private boolean animationFinished = false;
    /**
     * Animations started so far in the current run. Delayed steps add theirs only when they fire,
     * so the list keeps growing over the first 1600 ms.
     */
    private List<Animation> animations = new ArrayList<Animation>();
    /**
     * Created in initView. stopAnimations clears its queue, and that is how the pending steps of a
     * run are called off.
     */
    private Handler handler;


    /**
     * Does nothing while mRoot is null. Every view that appears later is stopped and hidden first,
     * so a repeated call shows no leftovers from an earlier run. The person is not hidden because
     * it starts moving immediately.
     */
    public void startAnimations() {
        if (mRoot == null)
            return;
        mRoot.setVisibility(View.VISIBLE);
        wordImage.clearAnimation();
        wordImage2.clearAnimation();
        star1Image.clearAnimation();
        star2Image.clearAnimation();
        star3Image.clearAnimation();
        music1Image.clearAnimation();
        music2Image.clearAnimation();
        music3Image.clearAnimation();
        lightBallImage.clearAnimation();
        wordImage.setVisibility(View.INVISIBLE);
        wordImage2.setVisibility(View.INVISIBLE);
        star1Image.setVisibility(View.INVISIBLE);
        star2Image.setVisibility(View.INVISIBLE);
        star3Image.setVisibility(View.INVISIBLE);
        music1Image.setVisibility(View.INVISIBLE);
        music2Image.setVisibility(View.INVISIBLE);
        music3Image.setVisibility(View.INVISIBLE);
        lightImage.setVisibility(View.INVISIBLE);
        lightBallImage.setVisibility(View.INVISIBLE);
        lightRotateImage1.setVisibility(View.INVISIBLE);
        lightRotateImage2.setVisibility(View.INVISIBLE);
        // The person enters from 400 px to its right over 400 ms. Each music image enters from 400
        // px above its place over 200 ms.
        Animation personEnterAnimation = new TranslateAnimation(400, 0, 0, 0);
        personEnterAnimation.setDuration(400);
        Animation music1EnterAnimation = new TranslateAnimation(0, 0, -400, 0);
        music1EnterAnimation.setDuration(200);
        // Tilt for a music image: it turns from 0° to 20° around the view's top-left corner
        // (absolute pivot 0,0), running for 200 ms after a 100 ms start offset.
        RotateAnimation music1RotateAnimation = new RotateAnimation(0, 20, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                0);
        music1RotateAnimation.setRepeatMode(Animation.REVERSE);
        music1RotateAnimation.setStartOffset(100);
        music1RotateAnimation.setDuration(200);
        RotateAnimation music2RotateAnimation = new RotateAnimation(0, 20, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                0);
        music2RotateAnimation.setRepeatMode(Animation.REVERSE);
        music2RotateAnimation.setStartOffset(100);
        music2RotateAnimation.setDuration(200);
        RotateAnimation music3RotateAnimation = new RotateAnimation(0, 20, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                0);
        music3RotateAnimation.setRepeatMode(Animation.REVERSE);
        music3RotateAnimation.setStartOffset(100);
        music3RotateAnimation.setDuration(200);
        Animation music2EnterAnimation = new TranslateAnimation(0, 0, -400, 0);
        music2EnterAnimation.setDuration(200);
        Animation music3EnterAnimation = new TranslateAnimation(0, 0, -400, 0);
        music3EnterAnimation.setDuration(200);
        // Each music image's tilt is chained to its drop: when the 200 ms drop ends, the listener
        // starts the matching rotate on the same view.
        music1EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                music1Image.startAnimation(music1RotateAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        music2EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                music2Image.startAnimation(music2RotateAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        music3EnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                music3Image.startAnimation(music3RotateAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Stars fade in over 200 ms when the 400 ms step shows them.
        final AlphaAnimation star1AlphaAnimation = new AlphaAnimation(0, 1);
        star1AlphaAnimation.setDuration(200);
        final AlphaAnimation star2AlphaAnimation = new AlphaAnimation(0, 1);
        star2AlphaAnimation.setDuration(200);
        final AlphaAnimation star3AlphaAnimation = new AlphaAnimation(0, 1);
        star3AlphaAnimation.setDuration(200);
        // Stars pulse from normal size to 140% around their own centre over 300 ms. These run
        // later, after the stars have faded in.
        final ScaleAnimation star1ScaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.f, 1.4f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        star1ScaleAnimation.setRepeatMode(Animation.REVERSE);
        star1ScaleAnimation.setInterpolator(new LinearInterpolator());
        star1ScaleAnimation.setDuration(300);
        final ScaleAnimation star2ScaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.f, 1.4f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        star2ScaleAnimation.setRepeatMode(Animation.REVERSE);
        star2ScaleAnimation.setInterpolator(new LinearInterpolator());
        star2ScaleAnimation.setDuration(300);
        final ScaleAnimation star3ScaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.f, 1.4f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        star3ScaleAnimation.setRepeatMode(Animation.REVERSE);
        star3ScaleAnimation.setInterpolator(new LinearInterpolator());
        star3ScaleAnimation.setDuration(300);

        // The light ball drops from 400 px above its place over 200 ms.
        final Animation lightBallAnimation = new TranslateAnimation(0, 0, -400, 0);
        lightBallAnimation.setDuration(200);
        // The pivot is the horizontal centre and bottom edge of the view, so the image turns about
        // its base. It sweeps from 20° to −20° in 800 ms and back again, repeating until
        // cancelled.
        final RotateAnimation lightRotateAnimation = new RotateAnimation(20, -20, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, 1f);
        lightRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        lightRotateAnimation.setRepeatMode(Animation.REVERSE);
        lightRotateAnimation.setDuration(800);
        // Mirror of the first swing, starting at −20°, so the two light rotate images swing in
        // opposite directions.
        final RotateAnimation lightRotateAnimation2 = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, 1f);
        lightRotateAnimation2.setRepeatCount(RotateAnimation.INFINITE);
        lightRotateAnimation2.setRepeatMode(Animation.REVERSE);
        lightRotateAnimation2.setDuration(800);
        // The word fades take 300 ms and 400 ms. Both start in the 400 ms step.
        AlphaAnimation wordAlphaAnimation = new AlphaAnimation(0, 1);
        wordAlphaAnimation.setDuration(300);
        AlphaAnimation word2AlphaAnimation = new AlphaAnimation(0, 1);
        word2AlphaAnimation.setDuration(400);
        // The delays, not the posting order, decide when these steps run, measured from this call:
        // at 400 ms the third music image, the words and the stars; at 500 ms the second music
        // image; at 600 ms the first; at 1000 ms the light rotate images and the star 3 pulse; at
        // 1300 ms the light ball and the star 2 pulse; and at 1600 ms the star 1 pulse.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                music1Image.setVisibility(View.VISIBLE);
                music1Image.startAnimation(music1EnterAnimation);
                // The animation is recorded only once this step runs. A stop before 600 ms
                // therefore has no animation here to cancel, and removing the pending post keeps
                // it from starting.
                animations.add(music1EnterAnimation);
            }
        }, 600);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                music2Image.setVisibility(View.VISIBLE);
                music2Image.startAnimation(music2EnterAnimation);
                animations.add(music2EnterAnimation);
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                music3Image.setVisibility(View.VISIBLE);
                music3Image.setAnimation(music3EnterAnimation);
                animations.add(music3EnterAnimation);

                // Words and stars start fading at 400 ms. The stars finish by 600 ms, leaving a
                // gap before their pulses begin at 1000 ms.
                wordImage.setVisibility(View.VISIBLE);
                wordImage.startAnimation(wordAlphaAnimation);
                wordImage2.setVisibility(View.VISIBLE);
                wordImage2.startAnimation(word2AlphaAnimation);
                star3Image.setVisibility(View.VISIBLE);
                star2Image.setVisibility(View.VISIBLE);
                star1Image.setVisibility(View.VISIBLE);
                star1Image.startAnimation(star1AlphaAnimation);
                star2Image.startAnimation(star2AlphaAnimation);
                star3Image.startAnimation(star3AlphaAnimation);
            }
        }, 400);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lightRotateImage1.setVisibility(View.VISIBLE);
                lightRotateImage2.setVisibility(View.VISIBLE);
                lightRotateImage1.startAnimation(lightRotateAnimation);
                lightRotateImage2.startAnimation(lightRotateAnimation2);
                // These repeat without end, so being in the list is what lets stopAnimations
                // cancel them.
                animations.add(lightRotateAnimation);
                animations.add(lightRotateAnimation2);
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lightBallImage.setVisibility(View.VISIBLE);
                lightBallImage.startAnimation(lightBallAnimation);
            }
        }, 1300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                star3Image.startAnimation(star3ScaleAnimation);
                animations.add(star3ScaleAnimation);
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                star2Image.startAnimation(star2ScaleAnimation);
                animations.add(star2ScaleAnimation);
            }
        }, 1300);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                star1Image.startAnimation(star1ScaleAnimation);
                animations.add(star1ScaleAnimation);
            }
        }, 1600);
        // The light image appears when the person finishes sliding, about 400 ms in. It is hidden
        // again at the next startAnimations.
        personEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lightImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The person's 400 ms slide ends together with the 400 ms posted step, so the light image,
        // the third music image, the words and the stars appear at about the same moment.
        personImage.startAnimation(personEnterAnimation);
        animations.add(personEnterAnimation);
        wordAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The second word fade starts at 400 ms and lasts 400 ms. The flag therefore turns true
        // around 800 ms, before the light rotate images and the later pulses have begun.
        word2AlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        animations.add(wordAlphaAnimation);
        animations.add(word2AlphaAnimation);
    }

    /**
     * Order matters here. Pending posts are removed first, so no delayed step can start an
     * animation after the cancel loop. The recorded animations are then cancelled and the list
     * emptied for the next run. Does nothing while mRoot is null.
     */
    public void stopAnimations() {
        if (mRoot != null) {
            handler.removeCallbacksAndMessages(null);
            for (Animation animation : animations)
                animation.cancel();
            animations.clear();
            mRoot.setVisibility(View.INVISIBLE);

            wordImage.clearAnimation();
            wordImage2.clearAnimation();
            star1Image.clearAnimation();
            star2Image.clearAnimation();
            star3Image.clearAnimation();
            music1Image.clearAnimation();
            music2Image.clearAnimation();
            music3Image.clearAnimation();
            lightBallImage.clearAnimation();
            // Views are left hidden, as startAnimations expects to find them, so the next run
            // brings them in from nothing.
            wordImage.setVisibility(View.INVISIBLE);
            wordImage2.setVisibility(View.INVISIBLE);
            star1Image.setVisibility(View.INVISIBLE);
            star2Image.setVisibility(View.INVISIBLE);
            star3Image.setVisibility(View.INVISIBLE);
            music1Image.setVisibility(View.INVISIBLE);
            music2Image.setVisibility(View.INVISIBLE);
            music3Image.setVisibility(View.INVISIBLE);
            lightBallImage.setVisibility(View.INVISIBLE);
            lightRotateImage1.setVisibility(View.INVISIBLE);
            lightRotateImage2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_fragment_3;
    }

    @Override
    public void initView(View view) {
        // The handler is created here, bound to the thread running initView, so it exists before
        // any startAnimations call posts to it.
        handler = new Handler();
        personImage = (ImageView) view.findViewById(R.id.iv_person);
        star1Image = (ImageView) view.findViewById(R.id.iv_star1);
        star2Image = (ImageView) view.findViewById(R.id.iv_star2);
        star3Image = (ImageView) view.findViewById(R.id.iv_star3);
        music1Image = (ImageView) view.findViewById(R.id.iv_music1);
        music2Image = (ImageView) view.findViewById(R.id.iv_music2);
        music3Image = (ImageView) view.findViewById(R.id.iv_music3);
        lightImage = (ImageView) view.findViewById(R.id.iv_light);
        lightBallImage = (ImageView) view.findViewById(R.id.iv_lightball);
        lightRotateImage1 = (ImageView) view.findViewById(R.id.iv_light_rorate1);
        lightRotateImage2 = (ImageView) view.findViewById(R.id.iv_light_rorate2);
        wordImage = (ImageView) view.findViewById(R.id.iv_word);
        wordImage2 = (ImageView) view.findViewById(R.id.iv_word2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wordImage2.getLayoutParams();
        // The bottom margin is 15% of screen height, cast to int; a 1920 px screen gives 288 px.
        params.bottomMargin = (int) (.15 * QBaoApplication.getScreenHeight());
        wordImage2.setLayoutParams(params);
    }

}
