/*
 * Plays one video, identified by the uid and vid extras, in a CCPlayer view with a single
 * play/pause toggle. initView records a statistics event and wires the touch, error, prepared,
 * completion and toggle listeners. It then hands the ids to the player, or builds the
 * invalid-video alert if either id is missing. Playback starts from onResume, and the screen
 * closes when the video completes or the alert is confirmed. The toggle's visibility stands for
 * whether the controls are shown.
 */
package com.elnovia.ticket.ui.movie;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dreamwin.player.CCPlayer;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;

public class ViewPlayerActivity extends BaseActivity {

    private CCPlayer player;

    private TextView loadingText;

    private ToggleButton controlToggle;

    @Override
    public int getLayoutId() {
        return R.layout.view_palyer;
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1023);

        player = (CCPlayer) findViewById(R.id.videoview);
        loadingText = (TextView) findViewById(R.id.video_loading);
        controlToggle = (ToggleButton) findViewById(R.id.video_ctrl);

        player.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent ev) {

                // Taps are ignored while the loading text is visible, and it stays visible until
                // onPrepared hides it.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (loadingText.getVisibility() != View.VISIBLE) {
                        if (controlToggle.getVisibility() == View.VISIBLE) {
                            hideControls();
                        } else {
                            showControls();
                        }
                    }
                }

                // Returning false leaves the touch unconsumed, so the player still receives it.
                return false;
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.a();
                showInvalidVideoDialog();
                return false;
            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                loadingText.setVisibility(View.GONE);
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                finish();
            }
        });

        controlToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // The background shows play while checked and pause otherwise. The actual action
                // follows the player's state, not isChecked.
                controlToggle.setChecked(isChecked);
                controlToggle.setBackgroundResource(isChecked ? R.drawable.play : R.drawable.pause);
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();

                }
            }
        });

        String userID = getIntent().getStringExtra("uid");
        String videoID = getIntent().getStringExtra("vid");

        // Without both ids nothing is loaded, and only the invalid-video alert is built.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(videoID)) {
            showInvalidVideoDialog();
        } else {
            player.a(userID, videoID);
            System.out.println("onCreate");
        }
    }

    // //////////////////////视频播放处理方法//////////////////////

    /**
     * 开始播放
     */
    private void startPlayback() {

        // Also hides the toggle, so playback starts with the controls out of view.
        player.start();
        player.requestFocus();
        hideControls();
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {

        // Does nothing when the player is not playing. Otherwise it brings back the controls and
        // resets the toggle to the play image.
        if (isPlaying()) {
            player.pause();
            showControls();
            controlToggle
                    .setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * 是否正在播放
     */
    private boolean isPlaying() {
        // The null check covers calls made before initView has found the player.
        return player != null && player.isPlaying();
    }

    /**
     * 显示控制按钮
     */
    private void showControls() {
        controlToggle.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏控制按钮
     */
    private void hideControls() {
        controlToggle.setVisibility(View.GONE);
    }

    /**
     * The confirm button both dismisses the alert and finishes the activity, so confirming an
     * invalid-video alert ends the screen.
     */
    private void showInvalidVideoDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleRes(R.string.str_alert);
        dialog.addContentText(getString(R.string.str_invalid_video),
                Gravity.CENTER);
        dialog.setButtonStyle(2);
        dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismissDialog();
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so returning to the screen
        // restarts playback and hides the controls.
        startPlayback();
        System.out.println("onResume");
    }

}
