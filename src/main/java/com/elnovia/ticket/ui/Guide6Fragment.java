/*
 * Plays the sixth guide page's timed entrance. startAnimations hides seven images, builds one
 * animation per image (two for the sun), and queues delayed steps on a Handler that reveal and
 * animate them between 200 ms and 2000 ms. stopAnimations drops any step still queued, cancels the
 * animations listed by the last start and hides the page root. initView has to run first: it finds
 * the images, sets the lower caption's bottom margin from the screen height and starts the page
 * hidden. A replay works because each start clears old view animations and the list before
 * building new ones.
 */
package com.elnovia.ticket.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class Guide6Fragment extends BaseFragment
{
    private ImageView boyImage;
    private ImageView bgImage;
    private ImageView cloud1Image;
    private ImageView cloud2Image;
    private ImageView sunImage;
    private ImageView wordImage;
    private ImageView word2Image;

    private boolean started = false;

    /**
     * Animations built by the most recent startAnimations, kept so stopAnimations can cancel them;
     * emptied at the start of each run so it does not grow across replays.
     */
    private List<Animation> animations = new ArrayList<Animation>();
    /**
     * Bound to the looper of the thread that creates the fragment; every timed step below runs
     * there and touches views, so the fragment must be created on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * If mRoot is null nothing is built or queued. Each delay below counts from this call, not
     * from the step before, so changing one step's delay does not move the others.
     */
    public void startAnimations()
    {
        if (mRoot != null)
        {
            animations.clear();
            mRoot.setVisibility(View.VISIBLE);

            // Clearing first drops any leftover animation, including the sun's -90 degree pose
            // kept by setFillAfter, so a replay starts from the layout positions.
            wordImage.clearAnimation();
            word2Image.clearAnimation();

            bgImage.clearAnimation();
            boyImage.clearAnimation();
            sunImage.clearAnimation();
            cloud1Image.clearAnimation();
            cloud2Image.clearAnimation();
            wordImage.clearAnimation();
            word2Image.clearAnimation();

            // Hidden until its own step, so no image shows at its final place before it moves in.
            boyImage.setVisibility(View.INVISIBLE);
            bgImage.setVisibility(View.INVISIBLE);
            sunImage.setVisibility(View.INVISIBLE);
            cloud1Image.setVisibility(View.INVISIBLE);
            cloud2Image.setVisibility(View.INVISIBLE);
            wordImage.setVisibility(View.INVISIBLE);
            word2Image.setVisibility(View.INVISIBLE);

            // 男孩
            final Animation boyAnim = new TranslateAnimation(0, 0, -1000, 0);
            boyAnim.setInterpolator(new OvershootInterpolator());
            boyAnim.setDuration(800);
            animations.add(boyAnim);

            // 背景入场
            final Animation bgAnim = new TranslateAnimation(0, 0, 800, 0);
            bgAnim.setInterpolator(new OvershootInterpolator());
            bgAnim.setDuration(600);
            animations.add(bgAnim);

            // 云1
            final Animation cloud1Anim = new TranslateAnimation(-800, 0, 0, 0);
            cloud1Anim.setDuration(800);
            cloud1Anim.setInterpolator(new LinearInterpolator());
            animations.add(cloud1Anim);

            // 云2
            final Animation cloud2Anim = new TranslateAnimation(800, 0, 0, 0);
            cloud2Anim.setDuration(600);
            cloud2Anim.setInterpolator(new LinearInterpolator());
            animations.add(cloud2Anim);

            // 太阳
            final Animation sunAnim = new TranslateAnimation(0, 0, 200, 0);
            sunAnim.setInterpolator(new LinearInterpolator());
            sunAnim.setDuration(600);
            animations.add(sunAnim);

            // Turns 90 degrees counter-clockwise about its own centre; setFillAfter keeps the
            // turned pose after the 1200 ms run instead of snapping back.
            final RotateAnimation sunRotateAnim = new RotateAnimation(0, -90,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sunRotateAnim.setRepeatCount(0);
            sunRotateAnim.setInterpolator(new LinearInterpolator());
            sunRotateAnim.setDuration(1200);
            sunRotateAnim.setFillAfter(true);
            animations.add(sunRotateAnim);

            // 文字
            final AlphaAnimation wordAlpha = new AlphaAnimation(0, 1);
            wordAlpha.setDuration(300);

            final AlphaAnimation word2Alpha = new AlphaAnimation(0, 1);
            word2Alpha.setDuration(400);

            animations.add(wordAlpha);
            animations.add(word2Alpha);

            // 依次开始
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    boyImage.setVisibility(View.VISIBLE);
                    boyImage.startAnimation(boyAnim);
                }
            }, 200);

            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    bgImage.setVisibility(View.VISIBLE);
                    bgImage.startAnimation(bgAnim);
                    cloud1Image.setVisibility(View.VISIBLE);
                    cloud2Image.setVisibility(View.VISIBLE);
                    cloud1Image.startAnimation(cloud1Anim);
                    cloud2Image.startAnimation(cloud2Anim);
                }
            }, 800);

            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    sunImage.setVisibility(View.VISIBLE);
                    sunImage.startAnimation(sunAnim);
                }
            }, 1200);

            // Posted at 1800 ms, when the 600 ms rise begun at 1200 ms is over; startAnimation
            // replaces the view's current animation, so an earlier time would cut the rise short.
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    sunImage.startAnimation(sunRotateAnim);
                }
            }, 1800);

            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    wordImage.setVisibility(View.VISIBLE);
                    wordImage.startAnimation(wordAlpha);

                    word2Image.setVisibility(View.VISIBLE);
                    word2Image.startAnimation(word2Alpha);
                }
            }, 2000);
        }
    }

    /**
     * Removes pending timed steps and cancels only the animations collected by the last
     * startAnimations, then hides the root.
     */
    public void stopAnimations()
    {
        if (mRoot != null)
        {
            handler.removeCallbacksAndMessages(null);
            for (Animation animation : animations)
            {
                animation.cancel();
            }
            mRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.guide_fragment_6;
    }

    /**
     * The casts assume every id names an ImageView and that the second caption's parent is a
     * RelativeLayout.
     */
    @Override
    public void initView(View view)
    {
        boyImage = (ImageView) view.findViewById(R.id.iv_person_boy);
        bgImage = (ImageView) view.findViewById(R.id.iv_bg);
        sunImage = (ImageView) view.findViewById(R.id.iv_sun);
        cloud1Image = (ImageView) view.findViewById(R.id.iv_cloud1);
        cloud2Image = (ImageView) view.findViewById(R.id.iv_cloud2);
        wordImage = (ImageView) view.findViewById(R.id.iv_word);
        word2Image = (ImageView) view.findViewById(R.id.iv_word2);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) word2Image
                .getLayoutParams();
        // Bottom margin is 15% of the screen height, truncated to int: a 1920 px screen gives 288
        // px.
        layoutParams.bottomMargin = (int) (QBaoApplication.getScreenHeight() * 0.15);
        word2Image.setLayoutParams(layoutParams);

        // The page starts hidden; startAnimations makes the root visible again.
        view.setVisibility(View.INVISIBLE);
    }
}
