package com.elnovia.ticket.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 后台加载图片到 ImageView：先查内存缓存，未命中时由子类的 processBitmap 取图。
 * 同一 ImageView 上后发起的加载取代先前的。
 */
public abstract class ImageWorker {

	/** 一张要按尺寸解码的本地图片 */
	public static class ImageRequest {
		public final Uri uri;
		public final String path;
		public final int width;
		public final int height;

		public ImageRequest(Uri uri, String path, int width, int height) {
			this.uri = uri;
			this.path = path;
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			return (path != null ? path : String.valueOf(uri)) + "@" + width + "x" + height;
		}
	}

	protected Context context;
	private LruCache<String, Bitmap> memoryCache;
	private boolean fadeIn = true;
	private boolean exitTasksEarly = false;
	private boolean pauseWork = false;
	private final Object pauseLock = new Object();

	protected ImageWorker(Context context) {
		this.context = context.getApplicationContext();
	}

	public void addImageCache(Context ctx) {
		addImageCache(ctx, new ImageCacheParams());
	}

	public void addImageCache(Context ctx, ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(Math.max(params.memCacheSize, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public void flushCache() {
	}

	public void closeCache() {
		clearCache();
		memoryCache = null;
	}

	/** 加载网络地址或本地路径的图片；失败或地址为空时显示 placeholderRes */
	public void loadImage(Object data, ImageView imageView, int placeholderRes) {
		load(data, imageView, placeholderRes == 0 ? null : context.getResources().getDrawable(placeholderRes));
	}

	public void loadThumbnail(ImageRequest request, ImageView imageView, Bitmap placeholder) {
		load(request, imageView, placeholder == null ? null : new BitmapDrawable(context.getResources(), placeholder));
	}

	private void load(Object data, ImageView imageView, Drawable placeholder) {
		if (data == null || data.toString().length() == 0) {
			imageView.setTag(null);
			imageView.setImageDrawable(placeholder);
			return;
		}
		String key = data.toString();
		Bitmap cached = memoryCache == null ? null : memoryCache.get(key);
		imageView.setTag(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageDrawable(placeholder);
		new LoadTask(data, key, imageView, placeholder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 在后台线程取图；取不到返回 null */
	protected abstract Bitmap processBitmap(Object data);

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final Object data;
		private final String key;
		private final WeakReference<ImageView> viewRef;
		private final Drawable placeholder;

		LoadTask(Object data, String key, ImageView view, Drawable placeholder) {
			this.data = data;
			this.key = key;
			this.viewRef = new WeakReference<ImageView>(view);
			this.placeholder = placeholder;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (pauseLock) {
				while (pauseWork && !isCancelled()) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			if (exitTasksEarly || isCancelled()) {
				return null;
			}
			Bitmap bitmap = processBitmap(data);
			LruCache<String, Bitmap> cache = memoryCache;
			if (bitmap != null && cache != null) {
				cache.put(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView view = viewRef.get();
			if (bitmap == null || exitTasksEarly || view == null || !key.equals(view.getTag())) {
				return;
			}
			if (fadeIn) {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						placeholder != null ? placeholder : new ColorDrawable(0),
						new BitmapDrawable(context.getResources(), bitmap) });
				view.setImageDrawable(td);
				td.startTransition(200);
			} else {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
