package com.elnovia.ticket.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 依次加工一张图：缩放、裁圆、加边，再画到另一张图的中央
 */
public class BitmapEditor {

	private Bitmap bitmap;
	private Bitmap result;

	/** 缩放到 size x size */
	public BitmapEditor scaleTo(Bitmap source, int size) {
		bitmap = Bitmap.createScaledBitmap(source, size, size, true);
		return this;
	}

	public BitmapEditor toCircle() {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		bitmap = out;
		return this;
	}

	/** 外加一圈白边 */
	public BitmapEditor addBorder(int width) {
		int size = bitmap.getWidth() + width * 2;
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		canvas.drawBitmap(bitmap, width, width, null);
		bitmap = out;
		return this;
	}

	/** 把加工好的图画在 background 的中央 */
	public BitmapEditor drawCentered(Bitmap background) {
		result = background.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(bitmap, (result.getWidth() - bitmap.getWidth()) / 2f,
				(result.getHeight() - bitmap.getHeight()) / 2f, null);
		return this;
	}

	public Bitmap getResult() {
		return result != null ? result : bitmap;
	}
}
