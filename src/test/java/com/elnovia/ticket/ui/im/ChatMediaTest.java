package com.elnovia.ticket.ui.im;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.im.IMMessageBody;
import com.elnovia.ticket.model.im.IMMessageBody_Location;
import com.elnovia.ticket.mp3recorder.Mp3EncodeThread;
import com.elnovia.ticket.testing.QueryOnlyProvider;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.im.view.AppPanel;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.AudioPlayer;
import com.gardavik.api.ChatMessage;
import com.gardavik.api.ChatPeer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * Pictures, voices and places in the chat screen: a picture picked from the gallery and a recorded
 * voice are uploaded through qiniu to the backend stand-in and then sent, a place is picked on the
 * map (the Baidu stand-in's location); a picture received opens in the image viewer, a voice received
 * is downloaded and played, a place received opens on the map; a picture and a voice sent come back
 * from where they were uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private ChatScreens screens;
    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        screens = new ChatScreens();
        screens.connect();
        peer = screens.peer();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        screens.stop();
        peer.logout();
    }

    /** The device's picture store, holding one picture. */
    public static class Media extends QueryOnlyProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    /** A picture in the device's picture store. */
    private File picture(byte[] bytes) throws Exception {
        File picture = new File(QBaoApplication.getInstance().getCacheDir(), "sea.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();
        Media.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Media.class, "media");
        return picture;
    }

    /** Picks the picture in the gallery the chat's "+" panel opens. */
    private void pick(ChatActivity chat, File picture) {
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        AppPanel panel = (AppPanel) chat.findViewById(R.id.chatting_app_panel);
        panel.performItemClick(null, 1, R.string.app_panel_pic);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK", gallery.intent.getAction());
        ArrayList<Photo> photos = new ArrayList<Photo>();
        photos.add(new Photo("7", "sea", picture.getAbsolutePath()));
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
    }

    private static boolean encoding() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof Mp3EncodeThread && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Holds the talk button while the microphone hears a tone; the player finds it this long. */
    private void record(ChatActivity chat, int playerMs) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i / 10.0));
                }
                try {
                    Thread.sleep(size * 1000L / 44100); // at a microphone's pace
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // the player opens the recording once the encoder has written it to the end
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long end = System.currentTimeMillis() + 10000;
            while (encoding() && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return new ShadowMediaPlayer.MediaInfo(playerMs, 0);
        });
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        View talk = chat.findViewById(R.id.voice_record_bt);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(300);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void pictureIsUploadedThroughQiniuThenSent() throws Exception {
        byte[] bytes = "picture bytes".getBytes("UTF-8");
        File picture = picture(bytes);
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        pick(chat, picture);

        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        IMMessageBody got = IMMessageBody.parseJson(peer.messages.get(0).getBody());
        assertEquals(IMMessage.MSG_CONTENT_TYPE_IMAGE, got.getBodyType());
        String key = screens.backend.last("/im/qiniu/uptoken").params.get("fileKey");
        assertTrue(key.startsWith("chat_msg_" + ChatScreens.PEER + "_"));
        assertEquals(screens.backend.url("/im/file/" + key), got.getBodyContent());
        assertTrue(Arrays.equals(bytes, screens.backend.last("/im/qiniu/up").files.get(0).content));
        IMMessage sent = ChatScreens.stored(0);
        assertEquals(got.getBodyContent(), sent.getMsgBody());
        assertEquals(picture.getAbsolutePath(), sent.getLocalUrl());
    }

    @Test
    public void photoTakenWithTheCameraIsSent() throws Exception {
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ((AppPanel) chat.findViewById(R.id.chatting_app_panel)).performItemClick(null, 0, R.string.app_panel_tackpic);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes the photo to the file the provider's address names
        byte[] bytes = "photo bytes".getBytes("UTF-8");
        assertTrue(output.getPath().startsWith("/root_path" + AppConfig.picCacheDir));
        OutputStream photo = new FileOutputStream(output.getPath().substring("/root_path".length()));
        photo.write(bytes);
        photo.close();
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        assertEquals(IMMessage.MSG_CONTENT_TYPE_IMAGE, IMMessageBody.parseJson(peer.messages.get(0).getBody()).getBodyType());
        assertTrue(Arrays.equals(bytes, screens.backend.last("/im/qiniu/up").files.get(0).content));
    }

    @Test
    public void deniedCameraOrLocationOpensNothing() throws Exception {
        shadowOf(QBaoApplication.getInstance()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ChatActivity chat = ChatScreens.openChat();
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        AppPanel panel = (AppPanel) chat.findViewById(R.id.chatting_app_panel);
        int[][] items = {{0, R.string.app_panel_tackpic}, {2, R.string.app_panel_location}};
        for (int[] item : items) {
            panel.performItemClick(null, item[0], item[1]);
            ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
            Intent dialog = shadowOf(chat).peekNextStartedActivityForResult().intent;
            chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertSame(dialog, shadowOf(chat).peekNextStartedActivityForResult().intent);
            chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertNotSame(dialog, shadowOf(chat).getNextStartedActivityForResult().intent);
        }
    }

    @Test
    public void voiceIsRecordedUploadedAndSent() throws Exception {
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        record(chat, 2000);

        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        IMMessageBody got = IMMessageBody.parseJson(peer.messages.get(0).getBody());
        assertEquals(IMMessage.MSG_CONTENT_TYPE_AUDIO, got.getBodyType());
        BackendStub.FilePart upload = screens.backend.last("/im/qiniu/up").files.get(0);
        assertTrue(upload.fileName.endsWith(".mp3"));
        assertTrue(upload.content.length > 0);
        assertEquals(got.getBodyContent(), ChatScreens.stored(0).getMsgBody());
    }

    @Test
    public void aPictureWhoseUploadFailsAndATooShortVoiceAreNotSent() throws Exception {
        screens.backend.fail("/im/qiniu/uptoken", 500);
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        pick(chat, picture(new byte[] {1, 2, 3}));
        assertTrue(Screens.idleUntil(() -> ChatScreens.stored(0) != null
                && ChatScreens.stored(0).getAttachmentStatus() == 2));
        assertNull(ChatScreens.stored(0).getMsgBody());

        record(chat, 500);
        String tooShort = chat.getString(R.string.chatfooter_too_short);
        assertTrue(Screens.idleUntil(() -> tooShort.equals(ShadowToast.getTextOfLatestToast())));

        // a text written after them is the first thing the other user gets
        chat.findViewById(R.id.chatting_mode_btn).performClick();
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText("之后写的");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        assertEquals("之后写的", IMMessageBody.parseJson(peer.messages.get(0).getBody()).getBodyContent());
        assertEquals(1, peer.messages.size());
        assertEquals(1, screens.backend.requests("/im/qiniu/uptoken").size());
        assertNull(ChatScreens.stored(2));
    }

    @Test
    public void locationPickedOnTheMapIsSent() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(32.05);
        here.setLongitude(118.78);
        here.setAddrStr("南京市鼓楼区中山路1号");
        LocationClient.setLocation(here);
        GeoCoder.setAddress("南京市鼓楼区中山路1号");
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ((AppPanel) chat.findViewById(R.id.chatting_app_panel)).performItemClick(null, 2, R.string.app_panel_location);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        SelectLocationActivity map = open(SelectLocationActivity.class, pick.intent);
        assertTrue(Screens.idleUntil(() -> Screens.texts(map).contains("南京市鼓楼区中山路1号")));
        map.findViewById(R.id.ll_right_main).performClick();
        assertTrue(map.isFinishing());
        shadowOf(chat).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        assertTrue(Screens.idleUntil(() -> !peer.messages.isEmpty()));
        IMMessageBody got = IMMessageBody.parseJson(peer.messages.get(0).getBody());
        assertEquals(IMMessage.MSG_CONTENT_TYPE_LOCATION, got.getBodyType());
        IMMessageBody_Location place = IMMessageBody_Location.parseJson(got.getBodyContent());
        assertEquals("南京市鼓楼区中山路1号", place.getAddress());
        assertEquals(32.05, Double.parseDouble(place.getLatitude()), 1e-9);
        assertEquals(118.78, Double.parseDouble(place.getLongitude()), 1e-9);
        assertTrue(got.getImgUrl().contains("center=118.78,32.05"));
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("南京市鼓楼区中山路1号")));
    }

    @Test
    public void pictureFromThePeerOpensInTheViewer() throws Exception {
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        String url = screens.backend.url("/img/im_picture.png");
        IMMessageBody picture = new IMMessageBody();
        picture.setBodyType(IMMessage.MSG_CONTENT_TYPE_IMAGE);
        picture.setBodyContent(url);
        picture.setImgUrl(url);
        peer.send(ChatScreens.ME, picture.toJson());
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(Screens.idleUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.im_chatting_image).performClick();

        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(ThumbnailChatActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra("data"));
        ThumbnailChatActivity shown = open(ThumbnailChatActivity.class, viewer);
        ImageView photo = (ImageView) shown.findViewById(R.id.pv_chat_img);
        assertTrue(Screens.idleUntil(() -> photo.getDrawable() != null));
        assertTrue(Screens.idleUntil(() -> !screens.backend.requests("/img/im_picture.png").isEmpty()));
    }

    @Test
    public void voiceFromThePeerIsDownloadedAndPlayedWhenTapped() throws Exception {
        // the app's folders stand where its first start found the external storage
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.externalStorageDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConfig.externalStorageDir, 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        screens.backend.answer("/im/file/voice_7", "mp3 frames");
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        peer.send(ChatScreens.ME, ChatScreens.body(IMMessage.MSG_CONTENT_TYPE_AUDIO, screens.backend.url("/im/file/voice_7")));
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("3")));
        IMMessage got = ChatScreens.stored(0);
        assertEquals("mp3 frames", new String(Files.readAllBytes(new File(got.getLocalUrl()).toPath()), "UTF-8"));
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.im_chatting_status).getVisibility());

        list.getChildAt(0).findViewById(R.id.im_chatting_voice).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(1, ChatScreens.stored(0).getRead());
        AudioPlayer.getInstance().stop();
    }

    /** The message of this type that came in from the peer, as stored now, or null. */
    private static IMMessage received(int type) {
        for (IMMessage message : ChatMessageManager.getInstance().loadMessages(ChatScreens.SESSION, 0)) {
            if (ImUtils.isIncomingMessage(message) && message.getMsgContentType() == type) {
                return message;
            }
        }
        return null;
    }

    /** What the file at this place holds, or nothing. */
    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** What the row of the picture that came in shows, or null. */
    private static Drawable receivedPicture(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.im_chatting_image);
            if (image != null && ImUtils.isIncomingMessage((IMMessage) list.getItemAtPosition(list.getFirstVisiblePosition() + i))) {
                return image.getDrawable();
            }
        }
        return null;
    }

    @Test
    public void pictureAndVoiceOneUserSendsAreFetchedAndShownByTheOther() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.externalStorageDir));
        byte[] png = Files.readAllBytes(new File(BackendStub.ANSWERS, "img/im_picture.png").toPath());
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        pick(chat, picture(png));
        record(chat, 2000);
        assertTrue(Screens.idleUntil(() -> peer.messages.size() == 2));

        // the other user sends back what he got: the app fetches both from where they were uploaded
        for (ChatMessage got : peer.messages) {
            peer.send(ChatScreens.ME, got.getBody());
        }
        byte[] voice = screens.backend.requests("/im/qiniu/up").stream()
                .filter(up -> up.files.get(0).fileName.endsWith(".mp3")).findFirst().get().files.get(0).content;
        assertTrue(Screens.idleUntil(() -> received(IMMessage.MSG_CONTENT_TYPE_AUDIO) != null
                && Arrays.equals(voice, read(received(IMMessage.MSG_CONTENT_TYPE_AUDIO).getLocalUrl()))));
        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        assertTrue(Screens.idleUntil(() -> receivedPicture(list) != null && receivedPicture(list).getIntrinsicWidth() == 64));
        String url = received(IMMessage.MSG_CONTENT_TYPE_IMAGE).getMsgBody();
        assertEquals("GET", screens.backend.last(url.substring(screens.backend.url("").length())).method);
    }

    @Test
    public void placeFromThePeerShowsItsAddressAndOpensOnTheMap() throws Exception {
        IMMessageBody_Location place = new IMMessageBody_Location();
        place.setAddress("南京市玄武区北京东路2号");
        place.setLatitude("32.06");
        place.setLongitude("118.79");
        peer.login();
        ChatActivity chat = ChatScreens.openChat();
        peer.send(ChatScreens.ME, ChatScreens.body(IMMessage.MSG_CONTENT_TYPE_LOCATION, place.toJson()));
        assertTrue(Screens.idleUntil(() -> Screens.texts(chat).contains("南京市玄武区北京东路2号")));

        ListView list = (ListView) chat.findViewById(R.id.chatting_history_lv);
        list.getChildAt(0).findViewById(R.id.im_chatting_map).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(QianbaoMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(32.06, map.getDoubleExtra(QianbaoMapActivity.LATITUDE_EXTRA, 0), 1e-9);
        assertEquals(118.79, map.getDoubleExtra(QianbaoMapActivity.LONGITUDE_EXTRA, 0), 1e-9);
        assertEquals("南京市玄武区北京东路2号", map.getStringExtra(QianbaoMapActivity.ADDR_EXTRA));
        Robolectric.buildActivity(QianbaoMapActivity.class, map).setup();
    }
}
