package com.elnovia.ticket.ui.offerwall;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.ui.photoalbum.CustomGalleryActivityTest.pickPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** The voucher upload of a claimed task: its asked picture, picked in the gallery, and remark, sent and the screen closed. */
@RunWith(RobolectricTestRunner.class)
public class UploadVoucherTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void aClaimedTasksVoucherIsUploadedWithItsPictureAndRemark() throws Exception {
        UploadVoucherActivity upload = open(UploadVoucherActivity.class, new Intent().putExtra("id", "501"));
        final TextView asked = (TextView) upload.findViewById(R.id.upload_text_des);
        assertTrue(idleUntil(() -> "上传注册成功截图".equals(asked.getText().toString())));
        assertEquals("请输入请填写注册手机号", ((TextView) upload.findViewById(R.id.upload_text_tips)).getText().toString());

        upload.findViewById(R.id.comment_pic).performClick();
        pickPictures(upload, 1);
        ((EditText) upload.findViewById(R.id.upload_et_tips_des)).setText("13800000000");
        upload.findViewById(R.id.upload_commit).performClick();
        assertTrue(idleUntil(upload::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        BackendStub.Recorded sent = backend.last("/api/upload/voucher");
        assertEquals("501", sent.params.get("taskId"));
        assertEquals("13800000000", sent.params.get("voucherRemark"));
        assertEquals("screenshotImg", sent.files.get(0).name);
    }
}
