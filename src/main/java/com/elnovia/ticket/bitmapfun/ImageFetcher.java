package com.elnovia.ticket.bitmapfun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取网络地址（http/https）、本地文件或 content Uri 的图片，按目标尺寸缩小解码
 */
public class ImageFetcher extends ImageWorker {

	private int imageSize;

	public ImageFetcher(Context context) {
		this(context, context.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * @param imageSize 解码的最大边长
	 */
	public ImageFetcher(Context context, int imageSize) {
		super(context);
		this.imageSize = imageSize;
		addImageCache(context);
	}

	/** 随页面使用，建立缓存 */
	public void init(Activity activity) {
		addImageCache(activity);
	}

	public void bindActivity(Activity activity) {
		init(activity);
	}

	public void attachActivity(Activity activity) {
		init(activity);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		try {
			if (data instanceof ImageRequest) {
				ImageRequest request = (ImageRequest) data;
				if (request.path != null) {
					return decodeFile(request.path, request.width, request.height);
				}
				return decodeStream(context.getContentResolver().openInputStream(request.uri),
						context.getContentResolver().openInputStream(request.uri), request.width, request.height);
			}
			String source = data.toString();
			if (source.startsWith("http://") || source.startsWith("https://")) {
				return decodeBytes(download(source), imageSize, imageSize);
			}
			return decodeFile(source, imageSize, imageSize);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	private static Bitmap decodeBytes(byte[] bytes, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 先读尺寸再解码，两个流指向同一内容 */
	private static Bitmap decodeStream(InputStream boundsIn, InputStream dataIn, int width, int height)
			throws Exception {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsIn, null, options);
			options.inSampleSize = sampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(dataIn, null, options);
		} finally {
			boundsIn.close();
			dataIn.close();
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0) {
			return sample;
		}
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
