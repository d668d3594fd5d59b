package com.elnovia.ticket.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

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
	 * @return 照片将写入的文件的 content:// Uri；无法建目录时为 null
	 */
	public Uri takePhoto(Activity activity, int requestCode) {
		File dir = new File(AppConfig.picCacheDir);
		if (!dir.exists() && !dir.mkdirs()) {
			CommonUtils.showToast("无法保存照片");
			return null;
		}
		// 经 FileProvider 交给相机，地址形如 content://包名.fileprovider/root_path/文件绝对路径
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}
}
