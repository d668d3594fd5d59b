package com.elnovia.ticket.mp3recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A voice message: the microphone's PCM is recorded and encoded to an MP3 file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3RecorderTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingAToneWritesMp3Frames() throws Exception {
        // a 440 Hz tone delivered at the pace a microphone would
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        Mp3Recorder recorder = new Mp3Recorder(mp3);
        recorder.start();
        Thread.sleep(600);
        final boolean[] stopped = new boolean[1];
        recorder.stop(new Mp3Recorder.StopCallback() {
            @Override
            public void onStopped() {
                stopped[0] = true;
            }
        });
        assertTrue(stopped[0]);

        long length = -1;
        for (int i = 0; i < 100 && (mp3.length() == 0 || mp3.length() != length); i++) {
            length = mp3.length();
            Thread.sleep(100);
        }
        assertTrue("no audio written", mp3.length() > 1000);
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(mp3);
        assertEquals(2, in.read(head));
        in.close();
        // an MPEG audio frame starts with 11 set sync bits
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
    }
}
