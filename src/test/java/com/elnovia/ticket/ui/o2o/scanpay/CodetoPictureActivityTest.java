package com.elnovia.ticket.ui.o2o.scanpay;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** A store's payment QR code: the picture carries the store's pay address; "all stores" gets none. */
@RunWith(RobolectricTestRunner.class)
public class CodetoPictureActivityTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void theStoreCodeIsDrawnAsAQrPicture() throws Exception {
        final CodetoPictureActivity screen = open(CodetoPictureActivity.class,
                new Intent().putExtra("shopId", "101").putExtra("shopname", "街角咖啡"));
        final ImageView picture = (ImageView) screen.findViewById(R.id.codeto_pictrue_iv);
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        assertEquals("101", backend.last("/api/two/dimension/code").params.get("shopId"));
        assertTrue(shows(screen, "街角咖啡收款码"));

        Bitmap qr = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://pay.example.invalid/shop?m=88&sh=101", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void allStoresHaveNoCommonCode() {
        CodetoPictureActivity screen = open(CodetoPictureActivity.class,
                new Intent().putExtra("shopId", "-1").putExtra("shopname", "全部门店"));
        assertEquals(View.GONE, screen.findViewById(R.id.codeto_pictrue_iv).getVisibility());
        assertTrue(shows(screen, "暂不支持统一门店收款码\n请选择单个门店后进行操作"));
        assertNull(backend.last("/api/two/dimension/code"));
    }
}
