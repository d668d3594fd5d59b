package com.elnovia.ticket.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn vertically centered within the line
 */
public class CenteredImageSpan extends ImageSpan
{
	
	public CenteredImageSpan(Drawable b)
	{
		super(b);
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint)
	{
		// draw the image on the center of line
		Drawable b = getDrawable();
		canvas.save();
		
		// Centres the drawable in the line: top + (line height − drawable height) / 2. E.g. top 0,
		// bottom 60, drawable 40 gives 10. Bounds are assumed to start at 0.
		int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
		
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
		
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
	{
		// adjust the line metrics so the image is centered on the text
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fm != null)
		{
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			
			// Extends the line to the drawable height around a quarter of the font height. E.g.
			// drawable 40, font 20 gives ascent −25, descent 15, 40 in total.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
			
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The advance is bounds.right, so setBounds must be called on the drawable before the span
		// is laid out.
		return rect.right;
	}
}
