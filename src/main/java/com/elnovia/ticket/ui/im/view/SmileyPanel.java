package com.elnovia.ticket.ui.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The faces panel of the chat footer.
 */
public class SmileyPanel extends ChatFooterPanel {
	/**
	 * Non-empty while a smiley panel is shown, so a recreated footer can bring its panel back.
	 */
	public static String panelShowing;

	private final FaceGrid faceGrid;

	public SmileyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		faceGrid = new FaceGrid(context, null);
		addView(faceGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setOnEmojiItemClickListener(FaceGrid.OnFaceActionListener listener) {
		faceGrid.setOnFaceActionListener(listener);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		panelShowing = visibility == View.VISIBLE ? "smiley" : null;
	}

	@Override
	public void prepare() {
	}

	@Override
	public void refresh() {
		faceGrid.setSelection(0);
	}

	@Override
	public void reset() {
		setVisibility(View.GONE);
	}
}
