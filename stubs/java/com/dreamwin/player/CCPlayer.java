/*
 * Stand-in for the CC video SDK's player view. The video service is not rebuilt: a(userId, videoId)
 * only keeps the ids and no video is loaded; a() stops playback.
 */
package com.dreamwin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CCPlayer extends VideoView {
    private String userId;
    private String videoId;
    public CCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(String userId, String videoId) {
        this.userId = userId;
        this.videoId = videoId;
    }

    public void a() {
        stopPlayback();
    }
}
