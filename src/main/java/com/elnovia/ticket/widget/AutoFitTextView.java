package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    boolean fitted = false;

    int color = -1;
    /**
     * The drawable padding.
     */
    int drawablePadding;
    /**
     * The default color.
     */
    int defaultColor = -1;
    int spanStart;
    int spanEnd;
    /**
     * Whether to highlight inside.
     */
    boolean highlightInside = true;
    private int highlightSize;
    private int measuredFitWidth = -1;
    private String measuredFitText;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * Builds the spannable.
     *
     * @param maxTextSize the max text size
     * @return the spannable
     */
    private Spannable buildSpannable(int maxTextSize) {

        Spannable span = null;
        String text = getText().toString();
        if (!TextUtils.isEmpty(text)) {
            span = new SpannableString(text);

            int length = getText().length();

            // 默认字体颜色
            span.setSpan(new ForegroundColorSpan(defaultColor), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (spanStart >= 0 && spanEnd <= (length - 1) && spanStart < spanEnd) {
                if (highlightInside) {
                    // 改变数字之前的字体的大小
                    span.setSpan(new AbsoluteSizeSpan(maxTextSize), 0,
                            spanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(color), 0, spanStart,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 改变数字的字体大小
                    span.setSpan(new AbsoluteSizeSpan(highlightSize), spanStart, spanEnd + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 改变数字的字体颜色
                    span.setSpan(new ForegroundColorSpan(defaultColor), spanStart, spanEnd + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 改变数字之后的字体的大小
                    span.setSpan(new AbsoluteSizeSpan(maxTextSize), spanEnd + 1, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(color), spanEnd + 1, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 改变数字之前的字体的大小
                    span.setSpan(new AbsoluteSizeSpan(highlightSize), 0,
                            spanStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(defaultColor), 0, spanStart + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 改变中间部分的字体大小
                    span.setSpan(new AbsoluteSizeSpan(maxTextSize), spanStart + 1, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(color), spanStart + 1, spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(highlightSize), spanEnd, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(defaultColor), spanEnd, length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return span;
    }

    /**
     * Fit the text size to the container.
     *
     * @param text          the text
     * @param viewShellSize the view shell size
     */
    private void fitText(String text, int viewShellSize) {

        if (viewShellSize > 0) {
            // buffer the expected
            int expectLength = viewShellSize - getPaddingLeft() - getPaddingRight();

            // substract the padding available to draw to canvas
            Drawable[] drawables = getCompoundDrawables();
            for (int i = 0, len = drawables.length; i < len; ++i) {
                Drawable drawable = drawables[i];
                if (null != drawable) {
                    expectLength -= drawable.getIntrinsicWidth();

                    if (i == 0 || i == 2) {
                        expectLength -= getCompoundDrawablePadding();
                    }
                }
            }

            // reserve the width of the highlighted characters
            int highlightLength;
            if (spanEnd > spanStart && spanStart > 0 && spanEnd < text.length()) {
                if (highlightInside) {
                    highlightLength = spanEnd - spanStart + 1;
                } else {
                    highlightLength = spanStart + 1 + text.length() - spanEnd;
                }
                if (highlightLength >= 0)
                    expectLength -= (int) (highlightSize * highlightLength + getTextScaleX() * (highlightLength - 1));
            } else {
                highlightLength = 0;
            }

            // init current text size
            float currentSize = maxTextSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);

            if (text.length() - highlightLength > 0 && highlightLength != 0) {
                if (highlightInside) {
                    text = text.substring(0, text.length() - highlightLength);
                } else if (spanEnd > spanStart && spanStart > 0 && spanEnd < text.length()) {
                    text = text.substring(spanStart + 1, spanEnd);
                }
            }

            // try to reduce the font size
            while (currentSize > minTextSize
                    && getPaint().measureText(text) > expectLength) {
                currentSize -= 1.0F;
                if (currentSize <= minTextSize) {
                    currentSize = minTextSize;
                    break;
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);

            fitted = true;

            setText(buildSpannable((int) currentSize));
        }
    }


    /**
     * Inits the defaults.
     */
    private void initDefaults() {

        drawablePadding = getCompoundDrawablePadding();

        maxTextSize = (int) getTextSize();
        highlightSize = maxTextSize;
        minTextSize = 1.0F;

        color = defaultColor = getCurrentTextColor();
    }

    /**
     * Reset fitted.
     */
    public void resetFitted() {
        fitted = false;
    }

    /**
     * Gets the max text size.
     *
     * @return the max text size
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Gets the min text size.
     *
     * @return the min text size
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /* (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // get the width size constraint
        int shellSize = MeasureSpec.getSize(widthMeasureSpec);

        String text = getText().toString();
        if (shellSize != measuredFitWidth || !text.equals(measuredFitText)) {
            measuredFitWidth = shellSize;
            measuredFitText = text;
            fitText(text, shellSize);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw)
            fitText(getText().toString(), w);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        if (!fitted) {
            fitText(text.toString(), getWidth());
        } else {
            this.resetFitted();
        }
    }


    /**
     * Sets the color.
     *
     * @param color the new color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the color resource.
     *
     * @param resId the new color resource
     */
    public void setColorResource(int resId) {
        this.color = getResources().getColor(resId);
    }

    /**
     * Sets the default color.
     *
     * @param defaultColor the new default color
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Sets the default color resource.
     *
     * @param resId the new default color resource
     */
    public void setDefaultColorResource(int resId) {
        this.defaultColor = getResources().getColor(resId);
    }

    /**
     * Sets the max text size.
     *
     * @param maxTextSize the new max text size
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Sets the min text size.
     *
     * @param minTextSize the new min text size
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Sets the min text size.
     *
     * @param resId the new min text size
     */
    public void setMinTextSize(int resId) {
        this.minTextSize = getResources().getDimension(resId);
    }

    /**
     * The max text size.
     */
    private int maxTextSize;

    /**
     * The min text size.
     */
    private float minTextSize;



    /**
     * Sets the size.
     *
     * @param size the new size
     */
    public void setSize(int size) {
        this.highlightSize = size;
    }
}
