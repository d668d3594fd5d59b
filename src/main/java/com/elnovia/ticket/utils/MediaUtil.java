package com.elnovia.ticket.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 媒体库中图片的路径与尺寸
 */
public class MediaUtil {

	/** content://media/... 形式的 Uri */
	public static boolean isMediaStoreUri(Uri uri) {
		return uri != null && "content".equals(uri.getScheme())
				&& MediaStore.AUTHORITY.equals(uri.getAuthority());
	}

	public static String getPath(Context context, Uri uri) {
		return CommonUtils.getPathFromUri(context, uri);
	}

	/** {宽, 高}，读不到为 {0, 0} */
	public static int[] getImageSize(Context context, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return new int[] { 0, 0 };
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// 忽略
				}
			}
		}
		return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
	}
}
