package com.elnovia.ticket.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elnovia.ticket.api.AppConfig;

import java.io.File;

/**
 * 调用相机拍照，照片存入图片缓存目录
 */
public class PhotoCapture {

	private static PhotoCapture instance = null;

	public static synchronized PhotoCapture getInstance() {
		if (instance == null) {
			instance = new PhotoCapture();
		}
		return instance;
	}

	/**
	 * @return 照片将写入的文件的 Uri；无法建目录时为 null
	 */
	public Uri takePhoto(Activity activity, int requestCode) {
		File dir = new File(AppConfig.picCacheDir);
		if (!dir.exists() && !dir.mkdirs()) {
			CommonUtils.showToast("无法保存照片");
			return null;
		}
		Uri uri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}
}
