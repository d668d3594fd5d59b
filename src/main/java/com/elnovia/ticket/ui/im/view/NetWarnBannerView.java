package com.elnovia.ticket.ui.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Banner over the conversation list telling that chat is not connected; a click asks to reconnect.
 */
public class NetWarnBannerView extends LinearLayout {
	private final TextView warnText;
	private final ProgressBar progress;

	public NetWarnBannerView(Context context) {
		this(context, null);
	}

	public NetWarnBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFFFFF3CD);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		warnText = new TextView(context);
		warnText.setTextColor(0xFF5D4037);
		addView(warnText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		setVisibility(View.GONE);
	}

	public void setOnReconnectClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setNetWarnText(String text) {
		progress.setVisibility(View.GONE);
		warnText.setText(text);
		setVisibility(View.VISIBLE);
	}

	public void showReconnecting() {
		progress.setVisibility(View.VISIBLE);
	}

	public void hideNetWarn() {
		progress.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}
}
