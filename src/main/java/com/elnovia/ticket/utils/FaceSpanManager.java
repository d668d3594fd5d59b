/*
 * Turns face codes found in text into inline image spans sized to the surrounding text. On first
 * use, the singleton reads two resource arrays, the codes and their drawable ids, paired by index.
 * From them it fills a code list, a code-to-id map and a list of picker items, then compiles one
 * alternation regex from the codes. replaceFacesUpTo scans input with that regex, looks up each
 * match in the map and wraps it in a FaceImageSpan. Decoded drawables are shared through a weakly
 * held cache keyed by resource id.
 */
package com.elnovia.ticket.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.im.messageitem.ItemData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceSpanManager {

	private final String tag = FaceSpanManager.class.getSimpleName();

	private Resources resources = null;

	private Pattern facePattern = null;
	
	private List<String> faceCodes = new ArrayList<String>();
	
	private List<ItemData> faceItems = new ArrayList<ItemData>();
	
	private HashMap<String, Integer> faceResIds = new HashMap<String, Integer>();

	private DrawableCache drawableCache;

	/**
	 * ImageSpan that ignores the drawable's own size and draws a square whose side is the paint's
	 * text size times scale, e.g. 30px text at scale 1.2 gives a 36x36 image.
	 */
	private static class FaceImageSpan extends ImageSpan {
		private float scale = 1.0f;
		private WeakReference<Drawable> drawableRef;

		public FaceImageSpan(Drawable b) {
			super(b);
		}

		public FaceImageSpan(Drawable b, float scale) {
			this(b);
			this.scale = scale;
		}

		/**
		 * Holds the drawable only weakly; once it has been collected, this falls back to
		 * ImageSpan's getDrawable() and wraps that result again.
		 */
		private Drawable loadDrawable() {
			Drawable d = null;

			if (drawableRef != null) {
				d = drawableRef.get();
			}

			if (d == null) {
				d = getDrawable();
				drawableRef = new WeakReference<Drawable>(d);
			}

			return d;
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
				float x, int top, int y, int bottom, Paint paint) {
			Drawable b = loadDrawable();
			b.setBounds(0, 0, (int) (paint.getTextSize() * scale), (int) (paint
					.getTextSize() * scale));

			canvas.save();
			// 获取绘图的y值
			int transY = 0;
			// Centres the image vertically in the line: with top 0, bottom 50 and a 36px image,
			// transY is (50 - 36) / 2 + 0 = 7.
			transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

			canvas.translate(x, transY);
			b.draw(canvas);
			canvas.restore();

		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
				Paint.FontMetricsInt fm) {
			Drawable d = loadDrawable();
			d.setBounds(0, 0, (int) (paint.getTextSize() * scale), (int) (paint
					.getTextSize() * scale));

			Rect rect = d.getBounds();
			// Copies the paint's own metrics into fm so the span leaves the line height as the
			// text would set it; the returned width is the scaled side length.
			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				fm.ascent = fmPaint.ascent;
				fm.descent = fmPaint.descent;
				fm.top = fmPaint.top;
				fm.bottom = fmPaint.bottom;
			}
			return rect.right;
		}

	}

	private static class DrawableHolder {
		WeakReference<Drawable> drawableRef;

		public DrawableHolder(Drawable drawable) {
			this.drawableRef = new WeakReference<Drawable>(drawable);
		}
	}

	/**
	 * Keys are held weakly by the map and drawables weakly by each holder, so a cache entry by
	 * itself does not keep a drawable in memory.
	 */
	private static class DrawableCache extends
			WeakHashMap<String, DrawableHolder> {

	}

	public enum ViewType {
		LIST_TEXTVIEW, CHAT_TEXTVIEW, CHAT_EDITTEXT,CHAT_QB_FACE, RAW_SIZE
	}

	/**
	 * Every view type uses 1.2 except CHAT_QB_FACE, which uses 1.
	 */
	private float getFaceScale(ViewType viewType) {
		float scale = 1.2f;
		if (ViewType.CHAT_QB_FACE == viewType) {
			scale = 1f;
		}
		return scale;
	}

	/**
	 * Reuses the drawable cached under "face_<id>" while it is still reachable; otherwise decodes
	 * it from resources, bounds it to its intrinsic size and caches it. A new span object is
	 * returned on every call, even when the drawable is shared.
	 */
	private ImageSpan getFaceSpan(int resourceId, float scale) {
		String key = "face_" + resourceId;
		DrawableHolder holder = drawableCache.get(key);
		Drawable cached = holder != null ? holder.drawableRef.get() : null;
		ImageSpan imageSpan = null;
		if (cached != null) {
			imageSpan = new FaceImageSpan(cached, scale);
		} else {
			Drawable d = null;
			try {
				d = resources.getDrawable(resourceId);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				holder = new DrawableHolder(d);
				this.drawableCache.put(key, holder);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageSpan = new FaceImageSpan(holder.drawableRef.get(), scale);
		}

		return imageSpan;
	}

	/**
	 * Instances come only from getInstance; resources must be set before loadFaces reads the
	 * arrays.
	 */
	private FaceSpanManager() {
		resources = QBaoApplication.getInstance().getResources();
		drawableCache = new DrawableCache();
		
		loadFaces();
	}

	private static FaceSpanManager instance;

	/**
	 * Synchronized lazy creation, so concurrent first calls still build a single instance.
	 */
	public static synchronized FaceSpanManager getInstance() {
		if (instance == null)
			instance = new FaceSpanManager();
		return instance;
	}

	/**
	 * load face codes/images to list and pattern.
	 * */
	private void loadFaces(){
		// load face codes
		String faceCodes[] = resources.getStringArray(R.array.face_code);

		// load face images id
		TypedArray faceIds = resources.obtainTypedArray(R.array.face_img);
		// An entry in face_img that is not a resource reference yields 0.
		int[] faceResourceIds = new int[faceIds.length()];
		for (int i = 0; i < faceIds.length(); i++) {
			faceResourceIds[i] = faceIds.getResourceId(i, 0);
		}
		faceIds.recycle();
		
		final int faceCount = faceCodes.length;
		// clear old items first
		faceItems.clear();
		// face_img must have at least as many entries as face_code, since both are read by the
		// same index. Each item carries the code as value and label and the drawable id as
		// position.
		for (int i = 0; i < faceCount; i++) {
			ItemData item = new ItemData();

			String code = faceCodes[i];
			this.faceCodes.add(code);

			int resId = faceResourceIds[i];
			this.faceResIds.put(code, resId);
			
			item.setValue(code);
			item.setLabel(code);
			item.setPosition(resId);
			
			faceItems.add(item);
		}
		this.facePattern = buildPattern();
	}

	/**
	 * Joins every quoted code with '|' inside one group: codes [a] and [b] give (\Q[a]\E|\Q[b]\E).
	 * The trailing '|' is replaced by ')'. At one position the first listed code that matches
	 * wins, so list order decides between a code and a longer code starting with it.
	 */
	private Pattern buildPattern() {
		Pattern p;
		if (faceCodes == null || faceCodes.isEmpty()) {
			p = Pattern.compile("");
		} else {
			StringBuilder patternString = new StringBuilder();
			try {
				patternString.append('(');
				for (String s : faceCodes) {
					patternString.append(Pattern.quote(s));
					patternString.append('|');
				}
				patternString.replace(patternString.length() - 1,
						patternString.length(), ")");
			} catch (Exception e) {
				e.printStackTrace();
			}
			p = Pattern.compile(patternString.toString());
		}

		return p;
	}

	public CharSequence replaceFaces(CharSequence input,ViewType viewType) {
		return replaceFacesUpTo(input, viewType, -1);
	}

	/**
	 * Null input becomes empty text. contentCount truncates to the first contentCount chars only
	 * when it is between 1 and the length; -1, 0 or a larger count keeps all of it.
	 */
	public CharSequence replaceFacesUpTo(CharSequence input,ViewType viewType,
			int contentCount) {
		if (input == null)
			input = "";
		if ( contentCount > 0 && contentCount <= input.length()) {
			input = input.subSequence(0, contentCount);
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(input);
		Matcher matcher = facePattern.matcher(input);
		while (matcher.find()) {
			String group = matcher.group();
			Integer resourceId = faceResIds.get(group);
			// The span covers exactly the matched code; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
			// inserted at either edge outside it.
			ImageSpan span = getFaceSpan(resourceId, getFaceScale(viewType));
			if (span != null) {
				ssb.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return ssb;
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller show up in later reads.
	 */
	public List<ItemData> getFaceItems(){
		return faceItems;
	}

}
