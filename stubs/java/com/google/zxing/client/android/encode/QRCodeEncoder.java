/*
 * Small working replacement for the zxing Android app's QRCodeEncoder: it reads the text to encode
 * from the intent (ENCODE_FORMAT, ENCODE_DATA) and draws it with zxing core as a square bitmap.
 */
package com.google.zxing.client.android.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final int dimension;
    private final ErrorCorrectionLevel level;
    private String contents;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;

    public QRCodeEncoder(Context activity, Intent intent, int dimension, boolean useVCard,
                         ErrorCorrectionLevel level) throws WriterException {
        this.dimension = dimension;
        this.level = level;
        String formatName = intent.getStringExtra("ENCODE_FORMAT");
        if (formatName != null) {
            try {
                format = BarcodeFormat.valueOf(formatName);
            } catch (IllegalArgumentException e) {
                throw new WriterException("Unknown format " + formatName);
            }
        }
        String data = intent.getStringExtra("ENCODE_DATA");
        if (data != null && data.trim().length() > 0) {
            contents = data;
        }
    }

    /**
     * Null when the intent carried no text.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (format == BarcodeFormat.QR_CODE && level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
