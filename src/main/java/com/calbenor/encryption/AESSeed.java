/*
 * Supplies byte material for key generation. getAESSeed passes bytes straight to the native
 * genAesKey. getMediaData records mono 16-bit audio at 22050 Hz, squares and sums each 160-byte
 * read, keeps the low byte of each sum and sorts the 160 results. If 20 or more of those bytes are
 * zero, or the recorder throws while being set up, it fills the array with SecureRandom values
 * from 0 to 127 and sorts them instead. The recorder is released on every path.
 */
package com.calbenor.encryption;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class AESSeed {
    private int bufferSize;
    private AudioRecord recorder;

    static {
        // Runs once at class load so that the native genAesKey is linked before its first call.
        System.loadLibrary("defray");
    }
    public static native byte[] genAesKey(byte[] normalPasswords);

    public byte[] getAESSeed(byte[] normalPasswords) {
        return genAesKey(normalPasswords);
    }

    /**
     * One buffer per instance, overwritten and returned by reference on each call, so an earlier
     * result changes when getMediaData runs again.
     */
    private byte[] audioData = new byte[160];

    public byte[] getMediaData() {
        int sum ;
        int countF = 0;
        try {
            bufferSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            byte[] readBuffer = new byte[160];
            for (int i = 0; i < audioData.length; i++) {
                recorder.read(readBuffer, 0, readBuffer.length);
                sum = 0;
                for (int j = 0; j < readBuffer.length; j++) {
                    // Each square is at most 16384, so a sum over 160 bytes stays below 2,621,441
                    // and fits in an int.
                    sum = sum + readBuffer[j] * readBuffer[j];
                }
                // The cast keeps only the low 8 bits: a sum of 256 becomes 0 and counts as a
                // silent frame.
                audioData[i] = (byte) sum;
                if (audioData[i] == 0) {
                    countF = countF + 1;
                }
            }
            // Too many silent frames: fall back to random data
            if (countF >= 20) {
                recorder.stop();
                Random rand = new SecureRandom();
                for (int i = 0; i < 160; i++) {
                    audioData[i] = (byte) rand.nextInt(128);
                }
                // Bytes are sorted as signed values, so any negative bytes come first.
                Arrays.sort(audioData);
                return audioData;
            } else {
                recorder.stop();
                Arrays.sort(audioData);
                return audioData;
            }
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException comes from AudioRecord rejecting its parameters, such as
            // the buffer size.
            Random rand = new SecureRandom();
            for (int i = 0; i < 160; i++) {
                audioData[i] = (byte) rand.nextInt(128);
            }
            Arrays.sort(audioData);
            return audioData;
        }catch (IllegalStateException e) {
            // IllegalStateException comes from starting or reading a recorder that did not
            // initialize.
            Random rand = new SecureRandom();
            for (int i = 0; i < 160; i++) {
                audioData[i] = (byte) rand.nextInt(128);
            }
            Arrays.sort(audioData);
            return audioData;
        } finally {
            // Runs after each return above, so the recorder is freed and cleared whatever path was
            // taken.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }
}
