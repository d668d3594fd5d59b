/*
 * Plays the second guide page's entrance: a mic, a cake and a person slide in together, and when
 * the mic arrives the two word images fade in. startAnimations builds and starts the sequence,
 * chaining the word fades to the end of the mic animation through a listener, and records each
 * animation in the animations list. stopAnimations cancels the recorded animations and hides the
 * root. initView looks up the views and positions the lower word image.
 */
package com.elnovia.ticket.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideSecondFragment extends BaseFragment{
    private ImageView personImage;
    private ImageView micImage;
    private ImageView cakeImage;
    private ImageView wordImage;
    private ImageView wordImage2;
    /**
     * Becomes true when the second word image finishes fading in.
     */
    private boolean animationFinished = false;
    /**
     * Holds the animations of the current run so that stopAnimations can cancel them. It is
     * emptied when startAnimations begins, not by stopAnimations.
     */
    private List<Animation> animations = new ArrayList<Animation>();

    /**
     * Does nothing while mRoot is null. The word images are stopped and hidden first because they
     * appear only after the mic lands. The mic, cake and person are not hidden because they start
     * moving at once.
     */
    public void startAnimations(){
            if(mRoot == null)
                return;
            mRoot.setVisibility(View.VISIBLE);
            wordImage.clearAnimation();
            wordImage2.clearAnimation();
            wordImage.setVisibility(View.INVISIBLE);
            wordImage2.setVisibility(View.INVISIBLE);
            animations.clear();
            // All three slide horizontally from 400 px off their laid-out spot and start together,
            // but they finish at different times: the person after 200 ms, the cake after 300 ms
            // and the mic after 400 ms.
            Animation micEnterAnimation = new TranslateAnimation(-400, 0, 0, 0);
            micEnterAnimation.setDuration(400);
            micImage.startAnimation(micEnterAnimation);
            animations.add(micEnterAnimation);
            Animation cakeEnterAnimation = new TranslateAnimation(400, 0, 0, 0);
            cakeEnterAnimation.setDuration(300);
            cakeImage.startAnimation(cakeEnterAnimation);
            animations.add(cakeEnterAnimation);
            Animation personEnterAnimation = new TranslateAnimation(-400, 0, 0, 0);
            personEnterAnimation.setDuration(200);
            personImage.startAnimation(personEnterAnimation);
            animations.add(personEnterAnimation);
            AlphaAnimation wordAlphaAnimation = new AlphaAnimation(0, 1);
            wordAlphaAnimation.setDuration(300);
            AlphaAnimation word2AlphaAnimation = new AlphaAnimation(0, 1);
            word2AlphaAnimation.setDuration(400);
            // The word fades are triggered by the mic, the slowest of the three, so they begin at
            // about 400 ms. The second word's 400 ms fade then ends near 800 ms.
            micEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wordImage.setVisibility(View.VISIBLE);
                    wordImage.startAnimation(wordAlphaAnimation);
                    wordImage2.setVisibility(View.VISIBLE);
                    wordImage2.startAnimation(word2AlphaAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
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
     * Cancels every recorded animation and clears the word images' animations, then hides the root
     * so the page stays blank until startAnimations runs again. Does nothing while mRoot is null.
     */
    public void stopAnimations(){
        if(mRoot != null) {
            for(Animation animation:animations)
                animation.cancel();
            wordImage.clearAnimation();
            wordImage2.clearAnimation();
            mRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.guide_fragment_2;
    }

    @Override
    public void initView(View view) {
        personImage = (ImageView) view.findViewById(R.id.iv_person);
        micImage = (ImageView) view.findViewById(R.id.iv_mic);
        cakeImage = (ImageView) view.findViewById(R.id.iv_cake);
        wordImage = (ImageView) view.findViewById(R.id.iv_word);
        wordImage2 = (ImageView) view.findViewById(R.id.iv_word2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wordImage2.getLayoutParams();
        // The margin is 15% of screen height, cast to int; a 1920 px screen gives 288 px.
        params.bottomMargin = (int) (.15* QBaoApplication.getScreenHeight());
        wordImage2.setLayoutParams(params);
    }
}
