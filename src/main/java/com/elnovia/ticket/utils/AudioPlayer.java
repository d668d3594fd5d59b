package com.elnovia.ticket.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放本地语音，同一时间只播一段
 */
public class AudioPlayer {

	public interface CompletionListener {
		void onComplete();
	}

	private static AudioPlayer instance = null;
	private MediaPlayer player = null;
	private CompletionListener completionListener = null;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public void setCompletionListener(CompletionListener listener) {
		this.completionListener = listener;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * @param path 文件路径
	 * @param earpiece 用听筒播放
	 */
	public void play(String path, boolean earpiece) {
		stop();
		player = new MediaPlayer();
		player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (completionListener != null) {
					completionListener.onComplete();
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			stop();
			CommonUtils.showToast("语音无法播放");
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// 尚未开始
			}
			player.release();
			player = null;
		}
	}
}
