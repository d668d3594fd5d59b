package com.elnovia.ticket.bitmapfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo pages load local pictures through ImageFetcher: the placeholder first, then the picture,
 * scaled down to the fetcher's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFetcherTest {

    @Test
    public void localPictureReplacesThePlaceholder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ImageFetcher fetcher = new ImageFetcher(app, 100);
        fetcher.setImageFadeIn(false);
        ImageView view = new ImageView(app);
        fetcher.loadImage(file.getAbsolutePath(), view, android.R.drawable.ic_menu_gallery);
        assertTrue(view.getDrawable() != null);

        long end = System.currentTimeMillis() + 5000;
        Drawable shown = view.getDrawable();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = view.getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 200) {
                break;
            }
            Thread.sleep(20);
        }
        // 400x200 halves once to reach the 100px size
        assertEquals(200, ((BitmapDrawable) shown).getBitmap().getWidth());

        ImageView empty = new ImageView(app);
        fetcher.loadImage("", empty, 0);
        assertEquals(null, empty.getDrawable());
    }
}
