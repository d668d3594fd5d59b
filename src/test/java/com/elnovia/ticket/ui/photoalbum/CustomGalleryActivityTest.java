package com.elnovia.ticket.ui.photoalbum;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.QueryOnlyProvider;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.widget.TitleBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picking pictures: the gallery lists the device's pictures (a media provider the test gives),
 * the user ticks some, previews them and takes them back to the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

    /** The device's picture store: three pictures in one folder. */
    public static class Media extends QueryOnlyProvider {
        static final ArrayList<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean folders = projection.length > 2;
            MatrixCursor cursor = new MatrixCursor(folders
                    ? new String[] {"length", "bucket_id", "bucket_display_name", "_id", "_data"}
                    : new String[] {"_id", "_data"});
            if (folders) {
                cursor.addRow(new Object[] {paths.size(), 7, "Camera", 1, paths.get(0)});
            } else {
                for (int i = 0; i < paths.size(); i++) {
                    cursor.addRow(new Object[] {i + 1, paths.get(i)});
                }
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        storePictures();
    }

    private static void storePictures() throws IOException {
        Media.paths.clear();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[] {1});
            out.close();
            Media.paths.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private CustomGalleryActivity open(String action) {
        return open(new Intent(action).putExtra("max_count", 2).putExtra("startFrom", "sendCommentPage"));
    }

    private static CustomGalleryActivity open(Intent intent) {
        final CustomGalleryActivity gallery = Screens.open(CustomGalleryActivity.class, intent);
        final GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
        // the camera tile, then the three pictures
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 4));
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return gallery;
    }

    private static void tick(CustomGalleryActivity gallery, int position) {
        GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
        grid.getChildAt(position).findViewById(R.id.img_checked).performClick();
    }

    /**
     * The gallery that page opened for its result: the device holds three pictures, the user ticks
     * the first count of them and goes on; page gets them back.
     */
    public static void pickPictures(Activity page, int count) throws IOException {
        storePictures();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        CustomGalleryActivity gallery = open(new Intent(asked.intent));
        for (int i = 1; i <= count; i++) {
            tick(gallery, i);
        }
        gallery.findViewById(R.id.preview).performClick();
        shadowOf(page).receiveResult(asked.intent, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());
    }

    private static TitleBarLayout titleBar(Activity activity) {
        return (TitleBarLayout) activity.findViewById(R.id.title_bar);
    }

    /** Ticks two pictures, previews them, drops one there with the title's check and goes on. */
    private ArrayList<Photo> pickPreviewAndDrop(boolean dropOne) {
        CustomGalleryActivity gallery = open("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");
        tick(gallery, 1);
        tick(gallery, 2);
        TextView previewButton = titleBar(gallery).getRightButton();
        assertEquals("预览(2)", previewButton.getText().toString());
        assertEquals("下一步(2/2)", ((TextView) gallery.findViewById(R.id.preview)).getText().toString());

        previewButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(PhotoPreviewActivity.class.getName(), started.intent.getComponent().getClassName());

        PhotoPreviewActivity preview = Screens.open(PhotoPreviewActivity.class, started.intent);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.photo_album_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        TextView next = (TextView) preview.findViewById(R.id.finish);
        assertEquals("下一步(2)", next.getText().toString());
        if (dropOne) {
            // the title's check on the first page takes that picture out
            titleBar(preview).getRightLayout().performClick();
            assertEquals("下一步(1)", next.getText().toString());
        }
        next.performClick();
        assertTrue(preview.isFinishing());

        shadowOf(gallery).receiveResult(started.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        return shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void picksPicturesPreviewsThemAndHandsThemBack() {
        ArrayList<Photo> picked = pickPreviewAndDrop(false);
        assertEquals(2, picked.size());
        assertEquals(Media.paths.get(0), picked.get(0).path);
        assertEquals(Media.paths.get(1), picked.get(1).path);
    }

    @Test
    public void pictureDroppedInThePreviewIsLeftOut() {
        ArrayList<Photo> picked = pickPreviewAndDrop(true);
        assertEquals(1, picked.size());
        assertEquals(Media.paths.get(1), picked.get(0).path);
    }

    @Test
    public void noMoreThanMaxCountPictures() {
        CustomGalleryActivity gallery = open("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");
        tick(gallery, 1);
        tick(gallery, 2);
        tick(gallery, 3);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("预览(2)", titleBar(gallery).getRightButton().getText().toString());
    }

    @Test
    public void singlePickReturnsTheTappedPictureAtOnce() {
        CustomGalleryActivity gallery = open("com.elnovia.ticket.picture.ACTION_PICK");
        GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(gallery.isFinishing());
        Photo photo = shadowOf(gallery).getResultIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Media.paths.get(2), photo.path);
    }
}
