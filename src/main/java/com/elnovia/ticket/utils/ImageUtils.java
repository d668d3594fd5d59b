/*
 * Loads image files scaled down and turned upright by their EXIF orientation, and saves them as
 * JPEG thumbnails. It also shrinks encoded image bytes until they fit a size limit.
 * decodeSampledBitmap reads the bounds first and fits the target size to the source's aspect ratio
 * through computeTargetSize. It then decodes with a power-of-two sample from computeSampleSize,
 * rescales if the result is still too big, and rotates it. saveThumbnail builds on this and writes
 * to the given path or a new file in the app image directory. rotateBitmap recycles its input
 * whenever it returns a rotated copy.
 */
package com.elnovia.ticket.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.elnovia.ticket.api.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 计算采样率：不超过原图与目标尺寸之比的最大2的幂
	 * 
	 * @param width
	 *            原图宽度
	 * @param height
	 *            原图高度
	 * @param requestWidth
	 *            目标宽度
	 * @param requestHeight
	 *            目标高度
	 * @return 采样率
	 */
	private static int computeSampleSize(int width, int height,
			int requestWidth, int requestHeight) {
		int size = 1;

		// The smaller ratio keeps both dimensions at or above the request. For 4000x3000 to
		// 1000x750, the ratios are 4 and 4, so the sample is 4; for a 1000x1000 request they are 4
		// and 3, and the largest power of two not above 3 is 2.
		double sampleSize = Math.min((double) width / requestWidth,
				(double) height / requestHeight);

		float i = 1;

		while (i * 2 <= sampleSize) {
			i = i * 2;
		}

		size = (int) i;
		return size;
	}

	public static int readExifRotation(String path) {
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; any other orientation, including
			// mirrored ones, and any read failure give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degrees;
	}

	/***
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		if (angle != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// Filtering gives a smoothed copy, and the source is recycled after it, so callers
			// must not use the passed bitmap again.
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap.recycle();
			return rotateBitmap;
		}
		return bitmap;
	}

	/***
	 * 加载图片
	 * 
	 * @param filePath
	 *            图片路径
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @return Bitmap
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int width,
			int height) {
		File file = new File(filePath);
		Bitmap bitmap = null;
		int angle;
		angle = readExifRotation(filePath);
		if (!file.exists() || !file.isFile()) {
			return null;
		}

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inInputShareable = true;
		option.inPurgeable = true;

		// When both requested sizes are 0, the file is decoded at full size without sampling.
		if (width == 0 && height == 0) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
		} else {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), option);

			int sourceWidth = option.outWidth;
			int sourceHeight = option.outHeight;

			int targetWidth = computeTargetSize(width, height, sourceWidth, sourceHeight);
			// The same helper with axes swapped gives the height. For source 4000x3000 and request
			// 1000x1000, width is 1000 (1000*0.75 fits) and height is 1000/1.333 = 750.
			int targetHeight = computeTargetSize(height, width, sourceHeight, sourceWidth);

			option.inJustDecodeBounds = false;
			option.inSampleSize = computeSampleSize(sourceWidth, sourceHeight,
					targetWidth, targetHeight);
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
			// After sampling by 2, a 4000x3000 source decodes to 2000x1500 and is then scaled
			// exactly to 1000x750. A result already within the target is left as is.
			if (bitmap != null
					&& (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight)) {
				Bitmap tmp = bitmap;
				bitmap = Bitmap.createScaledBitmap(tmp, targetWidth, targetHeight, true);
				tmp.recycle();
			}

		}
		return rotateBitmap(angle, bitmap);
	}

	/**
	 * 图片大小过大时压缩
	 * 
	 * @param bytes
	 *            the bytes
	 * @param size
	 *            指定的要压缩到的图片大小（KB）
	 * @return 如果不存在，返回null
	 */
	public static Bitmap compressBytes(byte[] bytes, float size) {
		Bitmap bitmap = null;
		if (bytes != null && bytes.length != 0) {
			// Integer division truncates to whole KB, so 1500 bytes counts as 1 KB.
			if (bytes.length / 1024 <= size) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			options.inJustDecodeBounds = false;
			// A sample of 2 halves each side, so the pixel count drops to a quarter.
			options.inSampleSize = 2; // 宽高设为原来的二分之一

			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					options);
			if (bitmap != null) {
				// The halved bitmap is re-encoded as PNG to measure it. If the PNG is still over
				// the limit, the method recurses on those bytes, halving again each round.
				byte[] newBytes = bitmapToBytes(bitmap);
				if (!(newBytes.length / 1024 <= size)) {
					if(!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					bitmap = compressBytes(newBytes, size);
				} 
			}
		}

		return bitmap;
	}

	/***
	 * 保存缩略图
	 * 
	 * @param filePath
	 *            原图路径
	 * @param thumbnailPath
	 *            缩略图保存路径，为空时保存到默认图片目录
	 * @param width
	 *            压缩之后的宽度
	 * @param height
	 *            压缩之后的高度
	 * @return 缩略图路径，原图路径为空时返回null
	 */
	public static String saveThumbnail(String filePath, String thumbnailPath,
			int width, int height) {
		String saveFilePath = null;
		String thumbnailName = null;
		// Returns null for a null or empty path, and "" for a missing file, a failed decode, or a
		// write error.
		if (filePath == null || filePath.length() <= 0) {
			return saveFilePath;
		}
		saveFilePath = "";
		File file = new File(filePath);
		if (!file.exists()) {
			return saveFilePath;
		}
		Bitmap bitmap = decodeSampledBitmap(filePath, width, height);
		
		if (bitmap != null) {
			try {
				if(TextUtils.isEmpty(thumbnailPath)) {
					// With no thumbnail path, the file goes into AppConfig.imageDir under a name
					// StorageUtils builds from ".jpg" and "icon", after that directory is ensured.
					thumbnailName = StorageUtils.buildUniqueFileName(".jpg",
							"icon");
					StorageUtils.ensureDirectory(AppConfig.imageDir);
					saveFilePath = AppConfig.imageDir + "/" + thumbnailName;
				} else {
					saveFilePath = thumbnailPath;
				}
				
				FileOutputStream fos = new FileOutputStream(saveFilePath);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					fos.flush();
				} finally {
					// Closing in finally releases the stream even when compress or flush throws.
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saveFilePath = "";
			} catch (IOException e) {
				e.printStackTrace();
				saveFilePath = "";
			} catch (OutOfMemoryError e){
				e.printStackTrace();
				saveFilePath = "";
			}
		}
		return saveFilePath;
	}

	/**
	 * 将Bitmap转换成byte[]
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @return the byte[]
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	private static int computeTargetSize(int targetWidth, int targetHeight,
			int sourceWidth, int sourceHeight) {
		int True_width;

		// Returns the size along the first axis. Both zero keeps the source size. A zero width
		// scales from the height, so height 500 on a 4000x3000 source gives 666. A zero height
		// uses the width as given. Otherwise the width is shrunk until the aspect-scaled height
		// fits.
		if (targetWidth == 0 && targetHeight == 0) {
			True_width = sourceWidth;
		} else if (targetWidth == 0) {
			True_width = (int) ((double) targetHeight / sourceHeight * sourceWidth);
		} else if (targetHeight == 0) {
			True_width = targetWidth;
		} else {
			double ratioWidth = sourceHeight / (double) sourceWidth;

			// 按原图比例换算后超出目标高度时，按目标高度缩小宽度
			if (targetWidth * ratioWidth > targetHeight) {
				True_width = (int) (targetHeight / ratioWidth);
			} else {
				True_width = targetWidth;
			}
		}

		return True_width;
	}

	public static String saveThumbnailToDefault(String filePath, int width, int height){
		// A null thumbnail path sends the file to the default image directory.
		return saveThumbnail(filePath, null, width, height);
	}
}
