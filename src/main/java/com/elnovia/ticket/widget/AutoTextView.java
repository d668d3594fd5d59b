/*
 * Text switcher that cycles through advertisement titles, swapping between two TextViews with
 * sliding animations. setListData supplies the items and shows a title at once. start runs a
 * Handler loop that calls showNextText every interval milliseconds until stop. A running index,
 * advanced after each title is shown, picks the next item modulo the list size and also tells the
 * click handler which item is visible. The TextViews come from makeView, which TextSwitcher calls
 * through the factory set in initAnimations.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.utils.ScreenUtils;

import java.util.ArrayList;

public class AutoTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory 
{

	private FlipAnimation inAnimation;
	private FlipAnimation outAnimation;
	private FlipAnimation inReverseAnimation;
	private FlipAnimation outReverseAnimation;
	private Handler handler;
	private Context context;
	private long interval = 2000;
	private ArrayList adList;
	/**
	 * Count of titles shown so far; the visible item is (index - 1) modulo the list size.
	 */
	private int index = 0;
	// 资源文件中设置的大小
	private float textSize;
	private OnItemClickListener itemClickListener;


	public AutoTextView(Context context) 
	{
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// create a local TypedArray
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		// 得到文字大小
		textSize = a.getDimension(0, 36);
		// recycle the TypedArray
		a.recycle();
		// context must be assigned before initAnimations, because setFactory calls makeView
		// straight away, and makeView uses context and textSize.
		this.context = context;
		initAnimations();
	}

	private FlipAnimation createFlipAnimation(float fromDeg, float toDeg,
			boolean depZoomIn, boolean centerYReversed, boolean centerXReversed) 
	{
		FlipAnimation anim = new FlipAnimation(fromDeg, toDeg, depZoomIn,
				centerYReversed, centerXReversed);
		// Each slide lasts 500 ms and accelerates; fillAfter is false, so the view returns to its
		// untransformed state afterwards.
		anim.setDuration(500);
		anim.setFillAfter(false);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	private void initAnimations()
	{
		setFactory(this);
		// All four pass false as the last flag, so none of them rotates; each one slides by the
		// view's full height instead.
		inAnimation = createFlipAnimation(-90, 0, true, true, false);
		outAnimation = createFlipAnimation(0, 90, false, true, false);
		inReverseAnimation = createFlipAnimation(90, 0, true, false, false);
		outReverseAnimation = createFlipAnimation(0, -90, false, false, false);
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	
	private void updateText() 
	{

		if(adList != null && adList.size() > 0)
		{
			// Wraps with modulo; for example, index 5 with 3 items shows item 2, and index then
			// becomes 6.
			setText(((AdItem)adList.get(index%adList.size())).getAdvTitle().toString());
			index++;
		}
	}

	public void showNextText() 
	{
		if (getInAnimation() != inAnimation)
		{
			setInAnimation(inAnimation);
		}
		if (getOutAnimation() != outAnimation)
		{
			setOutAnimation(outAnimation);
		}
		updateText();
	}

	public void start() 
	{

		// Does nothing when a loop is already running, so repeated start calls don't start
		// parallel loops.
		if (handler == null)
		{
			handler = new Handler()
			{
				public void handleMessage(Message message)
				{
					// The null check ends the loop after stop. The next message is queued before
					// the text changes, which keeps the period steady.
					if (AutoTextView.this.handler != null)
					{
						this.sendMessageDelayed(
								AutoTextView.this.handler.obtainMessage(0),
								AutoTextView.this.interval);
						AutoTextView.this.showNextText();
					}
				}
			};
			final Message message = handler.obtainMessage(0);
			handler.sendMessageDelayed(message, interval);

		}
	}


	public void stop() 
	{

		if (handler != null)
		{
			handler.removeMessages(0);
		}
		// Clearing handler lets a later start create a fresh loop.
		handler = null;
	}

	public View makeView()
	{
		TextView textView = new TextView(context);

		textView.setGravity(Gravity.LEFT);
		// textSize is in pixels, and it goes through ScreenUtils.pxToDp because
		// TextView.setTextSize(float) takes scaled units.
		textView.setTextSize(ScreenUtils.pxToDp(textSize));
		textView.setTextColor(Color.parseColor("#525252"));

        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);

		textView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (itemClickListener != null && adList != null && adList.size() > 0)
				{
					// index has already moved past the shown item, so subtracting 1 gives the
					// visible one; after the first title, index is 1 and position 0 is reported.
					itemClickListener.onItemClick((index - 1) % adList.size());
				}
			}
		});
		return textView;
	}

	public interface OnItemClickListener 
	{
		public void onItemClick(int position);
	}

	public void setListData(ArrayList adList)
	{
		this.adList = adList;
		// index is not reset, so a new list continues from the current count modulo its own size.
		showNextText();
	}

	/**
	 * Overloads View.setOnClickListener with an item listener; clicks reach the TextViews built in
	 * makeView, not the switcher itself.
	 */
	public void setOnClickListener(final OnItemClickListener listener)
	{
		this.itemClickListener = listener;
	}

	class FlipAnimation extends Animation
	{
		private final float fromDeg;
		private final float toDeg;
		private final boolean reverse;
		private final boolean scrollUp;
		private final boolean rotate;
		private float pivotX;
		private float pivotY;
		private Camera camera;

		public FlipAnimation(float fromDeg, float toDeg, boolean depZoomIn,
				boolean centerYReversed, boolean centerXReversed)
		{
			this.fromDeg = fromDeg;
			this.toDeg = toDeg;
			// The parameters map to differently named fields: depZoomIn sets reverse,
			// centerYReversed sets scrollUp and centerXReversed sets rotate.
			this.reverse = depZoomIn;
			this.scrollUp = centerYReversed;
			this.rotate = centerXReversed;
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t)
		{
			float from = this.fromDeg;
			// Linear interpolation of the angle, which is applied only when rotate is set.
			float degrees = from
					+ (this.toDeg - this.fromDeg) * interpolatedTime;
			float xCenter = this.pivotX;
			float centerY = this.pivotY;
			Camera camera = this.camera;
			int direction;
			if (this.scrollUp)
			{
				direction = 1;
			}
			else
			{
				direction = -1;
			}
			Matrix matrix = t.getMatrix();
			camera.save();
			if (this.reverse)
			{
				// Entering (reverse) animations move from a full pivotY offset to zero, and
				// leaving ones from zero to pivotY. With height 40 and rotate off, the entering
				// offset is -40 at the start, -20 halfway and 0 at the end; scrollUp false flips
				// the sign.
				camera.translate(0.0F, direction * this.pivotY * (interpolatedTime - 1.0F), 0.0F);
			}
			else
			{
				camera.translate(0.0F, direction * this.pivotY * interpolatedTime, 0.0F);
			}
			if (this.rotate)
			{
				camera.rotateX(degrees);
			}
			camera.getMatrix(matrix);
			camera.restore();
			// Shifting to the pivot before the transform and back after it makes any rotation turn
			// about the view's center instead of its top-left corner.
			matrix.preTranslate(-xCenter, -centerY);
			matrix.postTranslate(xCenter, centerY);
		}

		public void initialize(int width, int height, int parentWidth,
				int parentHeight) 
		{
			super.initialize(width, height, parentWidth, parentHeight);

			this.camera = new Camera();
			if (rotate) 
			{
				// Pivots come from the switcher's own size when the animation starts, using
				// integer division; for example, a height of 41 gives 20.
				this.pivotY = (AutoTextView.this.getHeight() / 2);
			}
			else 
			{
				this.pivotY = AutoTextView.this.getHeight();
			}
			this.pivotX = (AutoTextView.this.getWidth() / 2);
		}
	}

	/** 同 {@link #start()} */
	public void startAutoScroll() {
		start();
	}

	/** 同 {@link #stop()} */
	public void stopAutoScroll() {
		stop();
	}
}
