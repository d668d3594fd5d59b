package com.elnovia.ticket.ui.im.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;

public class VoiceItemHolder extends ChatItemHolder {
	public VoiceView voiceView;
	public View progressView;

	public VoiceItemHolder(int viewType) {
		super(viewType);
	}

	@Override
	public ChatItemHolder bind(View convertView, boolean from) {
		super.bind(convertView, from);
		voiceView = (VoiceView) convertView.findViewById(R.id.im_chatting_voice);
		progressView = getProgressView();
		return this;
	}

	/**
	 * Bubble width for a clip of the given seconds: 80 dp, growing 4 dp a second up to 200 dp.
	 */
	public static int getVoiceWidth(View view, int seconds) {
		float density = view.getResources().getDisplayMetrics().density;
		int dp = Math.min(200, 80 + 4 * Math.max(0, seconds));
		return (int) (dp * density);
	}

	/**
	 * The voice bubble: shows the clip's seconds and is selected while the clip plays.
	 */
	public static class VoiceView extends TextView {
		public VoiceView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setVoiceFrom(boolean voiceFrom) {
			setGravity((voiceFrom ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
		}

		public void startPlaying() {
			setSelected(true);
		}

		public void stopPlaying() {
			setSelected(false);
		}
	}
}
