/*
 * Plays the last guide page and leads out of the guide. startAnimations hides six images, then
 * queues three timed slides on a Handler (person at 100 ms, cake at 500 ms, mic at 800 ms).
 * Everything after that is chained by animation listeners: the end of the mic slide fades in both
 * captions, and the end of the second caption fades in the start button. stopAnimations removes
 * queued steps and detaches listeners before cancelling, which breaks the chain. Tapping the start
 * button records that the guide was shown and moves on to the main tab screen.
 */
package com.elnovia.ticket.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class Guide7Fragment extends BaseFragment
{

    private ImageView personImage;
    private ImageView micImage;
    private ImageView cakeImage;
    private ImageView wordImage;
    private ImageView word2Image;

    private ImageView startImage;

    private boolean finished = false;

    /**
     * Holds every animation of the last run, including the chained fades, so stopAnimations can
     * detach and cancel the whole chain.
     */
    private List<Animation> animations = new ArrayList<Animation>();
    private Handler handler = new Handler();

    public void startAnimations()
    {
        // If mRoot is null nothing is built or queued, and the listener chain never starts.
        if (mRoot != null)
        {
            mRoot.setVisibility(View.VISIBLE);

            wordImage.clearAnimation();
            word2Image.clearAnimation();
            startImage.clearAnimation();
            cakeImage.clearAnimation();
            micImage.clearAnimation();
            personImage.clearAnimation();

            wordImage.setVisibility(View.INVISIBLE);
            word2Image.setVisibility(View.INVISIBLE);
            startImage.setVisibility(View.INVISIBLE);
            cakeImage.setVisibility(View.INVISIBLE);
            micImage.setVisibility(View.INVISIBLE);
            personImage.setVisibility(View.INVISIBLE);

            // Emptied after the views are reset and before anything is built, so the list only
            // names this run's animations.
            animations.clear();

            // 人物
            final Animation personAnim = new TranslateAnimation(800, 0, 0, 0);
            personAnim.setDuration(400);
            animations.add(personAnim);

            // 蛋糕
            final Animation cakeAnim = new TranslateAnimation(-800, 0, 0, 0);
            cakeAnim.setDuration(400);
            animations.add(cakeAnim);

            // MIC
            final Animation micAnim = new TranslateAnimation(-800, 0, 0, 0);
            micAnim.setDuration(400);
            animations.add(micAnim);

            // 文字
            final AlphaAnimation wordAlpha = new AlphaAnimation(0, 1);
            wordAlpha.setDuration(300);

            final AlphaAnimation word2Alpha = new AlphaAnimation(0, 1);
            word2Alpha.setDuration(400);

            // The mic slide, posted last at 800 ms, ends near 1200 ms and only then starts the
            // caption fades; the captions have no timed step of their own.
            micAnim.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    wordImage.setVisibility(View.VISIBLE);
                    wordImage.startAnimation(wordAlpha);

                    word2Image.setVisibility(View.VISIBLE);
                    word2Image.startAnimation(word2Alpha);
                }
            });

            wordAlpha.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {

                }
            });

            // Fade-in for the start button, started by the second caption's end listener below
            // rather than by a timed step.
            final AlphaAnimation startAlpha = new AlphaAnimation(0, 1);
            startAlpha.setDuration(500);
            startAlpha.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    finished = true;
                }
            });
            animations.add(startAlpha);

            // The second caption's 400 ms fade ends near 1600 ms and starts the 500 ms button
            // fade, so the button is fully shown near 2100 ms.
            word2Alpha.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    startImage.setVisibility(View.VISIBLE);
                    startImage.startAnimation(startAlpha);
                    finished = true;
                }
            });

            animations.add(wordAlpha);
            animations.add(word2Alpha);

            // Delays count from this call: person runs 100–500 ms, cake 500–900 ms, mic 800–1200
            // ms, overlapping the cake by 100 ms.
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    personImage.setVisibility(View.VISIBLE);
                    personImage.startAnimation(personAnim);
                }
            }, 100);

            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    cakeImage.setVisibility(View.VISIBLE);
                    cakeImage.startAnimation(cakeAnim);
                }
            }, 500);

            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    micImage.setVisibility(View.VISIBLE);
                    micImage.startAnimation(micAnim);
                }
            }, 800);
        }
    }

    /**
     * Listeners are detached before cancel because cancelling a running animation reports its end
     * to its listener, which would otherwise start the next fade after the page is hidden.
     */
    public void stopAnimations()
    {
        if (mRoot != null)
        {
            handler.removeCallbacksAndMessages(null);
            for (Animation animation : animations)
            {
                animation.setAnimationListener(null);
                animation.cancel();
            }
            mRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.guide_fragment_7;
    }

    /**
     * The casts assume every id names an ImageView and that the caption and button sit in a
     * RelativeLayout.
     */
    @Override
    public void initView(View view)
    {
        startImage = (ImageView) view.findViewById(R.id.iv_start);
        personImage = (ImageView) view.findViewById(R.id.iv_person);
        micImage = (ImageView) view.findViewById(R.id.iv_mic);
        cakeImage = (ImageView) view.findViewById(R.id.iv_cake);
        wordImage = (ImageView) view.findViewById(R.id.iv_word);
        word2Image = (ImageView) view.findViewById(R.id.iv_word2);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) word2Image
                .getLayoutParams();
        // Bottom margin is 15% of the screen height, truncated: a 2000 px screen gives 300 px.
        layoutParams.bottomMargin = (int) (QBaoApplication.getScreenHeight() * 0.15);
        word2Image.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) startImage
                .getLayoutParams();
        // The button's margin is the caption's 15% less whatever ScreenUtils.dpToPx(40) returns,
        // so it sits lower than the second caption by that amount.
        layoutParams2.bottomMargin = (int) (QBaoApplication.getScreenHeight()
                * 0.15 - ScreenUtils.dpToPx(40));
        startImage.setLayoutParams(layoutParams2);

        // Saves GUIDE_SHOWN_KEY as true in the "client" preferences before opening
        // MainTabActivity, then finishes the host activity so Back does not return to the guide.
        startImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PrefsHelper.open("client").putBoolean2(AppConfig.GUIDE_SHOWN_KEY, true);
                Intent intent = new Intent(getActivity(),MainTabActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
