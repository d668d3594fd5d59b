/*
 * Shows a numeric grade split across two TextViews: the whole part, and the decimal part from the
 * point on. Each part takes its own color and size from XML. setContent checks the text, adds ".0"
 * when there is no point, then splits it; empty or non-numeric text hides the view instead. In
 * edit mode nothing is inflated, so highText and lowText stay null.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.CommonUtils;

public class MovieGradeView extends RelativeLayout {
	private TextView highText, lowText;
	private View container;

	public MovieGradeView(Context context) {
		super(context);
		if (!isInEditMode()) {
			container = LayoutInflater.from(context).inflate(
					R.layout.movie_grade, this, true);

			highText = (TextView) container
					.findViewById(R.id.tv_movie_grade_high);
			lowText = (TextView) container
					.findViewById(R.id.tv_movie_grade_low);
		}
	}

	public MovieGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			container = LayoutInflater.from(context).inflate(
					R.layout.movie_grade, this, true);

			highText = (TextView) container
					.findViewById(R.id.tv_movie_grade_high);
			lowText = (TextView) container
					.findViewById(R.id.tv_movie_grade_low);

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.MovieGradeView);
			// Styleable indices: 0 is the text, 1 and 2 are the whole part's color and size, 3 and
			// 4 are the decimal part's; a missing color falls back to color_ffcc18.
			String content = typedArray.getString(0);
			int color = context.getResources().getColor(R.color.color_ffcc18);
			ColorStateList colorHigh = typedArray.getColorStateList(1);
			ColorStateList colorLow = typedArray.getColorStateList(3);
			colorHigh = colorHigh == null ? ColorStateList.valueOf(color) : colorHigh;
			colorLow = colorLow == null ? ColorStateList.valueOf(color) : colorLow;

			highText.setTextColor(colorHigh);
			lowText.setTextColor(colorLow);
			// getDimension returns pixels, and the defaults 21 and 15 are raw pixels too, hence
			// COMPLEX_UNIT_PX below.
			float sizeHigh = typedArray.getDimension(2, 21.0f);
			float sizeLow = typedArray.getDimension(4, 15.0f);
			highText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeHigh);
			lowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLow);

			setContent(content);

			typedArray.recycle();
		}
	}

	private String appendDecimal(String str) {
		if (str.indexOf(".") == -1) {
			return str + ".0";
		}
		return str;
	}

	@Override
	public void setGravity(int gravity) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lowText.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		lowText.setLayoutParams(params);
	}


	/**
	 * Needs a point in con: "8.5" gives "8" and ".5". Without a point, indexOf returns -1 and
	 * substring throws, which is why setContent calls appendDecimal first.
	 */
	private void setContentDetail(String con) {
		int index = con.indexOf(".");
		String highStr = con.substring(0, index);
		String lowStr = con.substring(index,con.length());
		highText.setText(highStr);
		lowText.setText(lowStr);
	}

	public void setContent(String content) {
		if ((TextUtils.isEmpty(content)) || (!CommonUtils.isNumeric(content))) {
			// A GONE view stays GONE. Otherwise invalid text makes it INVISIBLE, so it keeps its
			// space in the layout, and valid text makes it VISIBLE.
			this.setVisibility(getVisibility() == View.GONE ? View.GONE : View.INVISIBLE);
		} else {
			content = appendDecimal(content);
			setContentDetail(content);
			this.setVisibility(getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
		}
	}
}
