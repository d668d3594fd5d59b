/*
 * A TextView whose onMeasure recovers when the normal measure throws IndexOutOfBoundsException.
 * For spanned text, a copy is padded with spaces next to spans that touch non-space characters,
 * re-measuring after each span until one measure succeeds. trimSpans then removes those spaces one
 * at a time and restores any whose removal makes measuring fail again. If no padding attempt
 * succeeds, or the text has no spans, the view measures its plain string instead. Each attempt
 * goes through setText, so the text left displayed is the last sample tried.
 */
package com.elnovia.ticket.widget.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongCall")
public class FaceTextView extends TextView {

    private static final String TAG = FaceTextView.class.getSimpleName();

    public FaceTextView(Context context) {
        super(context);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Start of the fallback path: spanned text gets the padding retries on a
     * SpannableStringBuilder copy, and other text is measured as a String.
     */
    private void measureDefault(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence sample = getText();
        if (sample instanceof Spanned) {
            SpannableStringBuilder tmpStr = new SpannableStringBuilder(sample);
            measureWithSpans(tmpStr, widthMeasureSpec, heightMeasureSpec);
        } else {
            measureString(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Undoes the padding from checkSpans. Each space after an end span is deleted and stays
     * deleted only if measuring still succeeds, then the same is done for the space before each
     * start span.
     */
    private void trimSpans(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder sample, SpanCheckResult result) {
        for (Object span : result.endSpans) {
            int end = sample.getSpanEnd(span);
            sample.delete(end, end + 1);
            try {
                measurePlain(sample, widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException e) {
                sample.insert(end, " ");
            }
        }
        // remeasure unless the last start-space removal measured successfully
        boolean remeasure = true;
        for (Object span : result.startSpans) {
            int start = sample.getSpanStart(span);
            // start - 1 is the space inserted before the span, and on failure a space is put back
            // at that same index.
            sample.delete(start - 1, start);
            try {
                measurePlain(sample, widthMeasureSpec, heightMeasureSpec);
                remeasure = false;
            } catch (IndexOutOfBoundsException e) {
                sample.insert(start - 1, " ");
                remeasure = true;
            }
        }
        if (remeasure) {
            setText(sample);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureWithSpans(SpannableStringBuilder sample, int widthMeasureSpec, int heightMeasureSpec) {
        long time = System.currentTimeMillis();
        SpanCheckResult result = checkSpans(sample, widthMeasureSpec, heightMeasureSpec);
        if (result.valid) {
            trimSpans(widthMeasureSpec, heightMeasureSpec, sample, result);
        } else {
            measureString(widthMeasureSpec, heightMeasureSpec);
        }
        time = System.currentTimeMillis() - time;
    }

    private void measurePlain(CharSequence sample, int widthMeasureSpec, int heightMeasureSpec) {
        setText(sample);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * True for an in-range character that is not a space, meaning padding is needed at that edge.
     * For example, with "ab" followed by a span over "cd", position start - 1 holds 'b', so a
     * space is inserted.
     */
    private boolean isValidSpanEdge(CharSequence sample, int pos) {
        return pos >= 0 && pos < sample.length() && sample.charAt(pos) != ' ';
    }

    private SpanCheckResult checkSpans(SpannableStringBuilder sample, int widthMeasureSpec, int heightMeasureSpec) {
        // getSpans with Object.class returns spans of every type, so any span kind can be padded,
        // in the order getSpans returns them.
        Object[] spans = sample.getSpans(0, sample.length(), Object.class);
        List<Object> startSpans = new ArrayList<Object>(spans.length);
        List<Object> endSpans = new ArrayList<Object>(spans.length);
        for (Object span : spans) {
            int start = sample.getSpanStart(span);
            // The leading space is inserted before the end is read, so the end used below already
            // includes that shift.
            if (isValidSpanEdge(sample, start - 1)) {
                sample.insert(start, " ");
                startSpans.add(span);
            }
            int end = sample.getSpanEnd(span);
            if (isValidSpanEdge(sample, end)) {
                sample.insert(end, " ");
                endSpans.add(span);
            }
            try {
                measurePlain(sample, widthMeasureSpec, heightMeasureSpec);
                // Stops at the first span after which measuring succeeds, and later spans get no
                // padding.
                return SpanCheckResult.validResult(startSpans, endSpans);
            } catch (IndexOutOfBoundsException e) {
                // continue to next span
            }
        }
        return SpanCheckResult.invalidResult();
    }

    private void measureString(int widthMeasureSpec, int heightMeasureSpec) {
        // toString() drops every span, so this measures the bare characters.
        measurePlain(this.getText().toString(), widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Only IndexOutOfBoundsException from the normal measure switches to the fallback
            // path.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            measureDefault(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Result of checkSpans: either valid, with the spans padded at their start and end, or
     * invalid, with null lists.
     */
    private static class SpanCheckResult {
        public final boolean valid;
        public final List<Object> startSpans;
        public final List<Object> endSpans;

        private SpanCheckResult(boolean valid, List<Object> startSpans, List<Object> endSpans) {
            this.valid = valid;
            this.startSpans = startSpans;
            this.endSpans = endSpans;
        }

        public static SpanCheckResult invalidResult() {
            return new SpanCheckResult(false, null, null);
        }

        public static SpanCheckResult validResult(List<Object> startSpans, List<Object> endSpans) {
            return new SpanCheckResult(true, startSpans, endSpans);
        }
    }

}
