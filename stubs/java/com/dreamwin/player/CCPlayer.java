/*
 * Stand-in for the CC video SDK's player view. The CC video service is not rebuilt: a(userId, videoId)
 * turns the ids into an address on the app's backend (its base URL setting, /video/<userId>/<videoId>.wav,
 * which the backend stand-in serves) and plays it with Android's MediaPlayer on this surface; an address
 * that can't be opened (an unknown id) is reported through the error listener. a() stops playback.
 */
package com.dreamwin.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elnovia.ticket.api.ApiEndpoints;

import java.io.IOException;

public class CCPlayer extends SurfaceView
        implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private boolean prepared;
    private boolean startWhenPrepared;

    public CCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
    }

    public void a(String userId, String videoId) {
        try {
            player.setDataSource(getContext(), Uri.parse(ApiEndpoints.baseUrl + "/video/" + userId + "/" + videoId + ".wav"));
            player.prepareAsync();
        } catch (IOException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void a() {
        startWhenPrepared = false;
        if (prepared) {
            prepared = false;
            player.stop();
        }
    }

    public void start() {
        startWhenPrepared = !prepared;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        if (startWhenPrepared) {
            start();
        }
    }

    /** A player in error can't be stopped or asked whether it plays. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        prepared = false;
        player.release();
    }
}
