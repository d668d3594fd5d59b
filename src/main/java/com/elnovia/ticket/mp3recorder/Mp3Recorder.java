/*
 * Records microphone audio into an MP3 file, stopping on its own after 60 seconds, and reports
 * volume and the time limit to a listener on the main thread. start() sets up AudioRecord and an
 * Mp3EncodeThread, then launches a reading thread that queues each read into the encoder and
 * measures its volume. Clearing the volatile recording flag, whether by stop() or by the time
 * limit, ends that loop. The loop then releases AudioRecord and sends the encoder its stop
 * message. getAudioDuration separately reports a file's length in whole seconds.
 */
package com.elnovia.ticket.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnovia.ticket.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {
    private static final PcmFormat FORMAT;
    private AudioRecord audioRecord;
    private int bufferSize;
    private Mp3Recorder.VolumeListener volumeListener;
    private Handler mainHandler;
    private short[] readBuffer;
    private int volume;
    /**
     * Written by the caller's thread in stop() and by the reading thread at the time limit, and
     * read by the reading loop; volatile makes each side see the other's change.
     */
    private volatile boolean recording;
    private File outputFile;
    private Mp3EncodeThread encoder;
    /**
     * Set when recording starts; the reading thread measures the 60000 ms limit from here.
     */
    private long startTime;

    public Mp3Recorder(File outputFile) {
        this.audioRecord = null;
        this.recording = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.startTime = 0L;
        this.outputFile = outputFile;
    }

    /**
     * Returns whole seconds clamped to 0..60, or 0 if the file cannot be prepared. For example,
     * 61500 ms becomes 61 and then 60. The player is always released.
     */
    public static int getAudioDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;

        try {
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration() / 1000;
            if(duration < 0) {
                duration = 0;
            } else if(duration > 60) {
                duration = 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            player.release();
        }

        return duration;
    }

    /**
     * Rounds the minimum buffer up to a multiple of 160 frames. For example, 3584 bytes is 1792
     * frames; 1792 % 160 = 32, so 128 frames are added, giving 1920 frames and a bufferSize of
     * 3840 bytes.
     */
    private void initRecorder() throws IOException {
        this.bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, FORMAT.getEncoding());
        int bytesPerFrame = FORMAT.getBytesPerSample();
        int frameSize = this.bufferSize / bytesPerFrame;
        // round the buffer up to a whole number of 160-frame periods
        if(frameSize % 160 != 0) {
            frameSize += 160 - frameSize % 160;
            this.bufferSize = frameSize * bytesPerFrame;
        }

        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, FORMAT.getEncoding(), this.bufferSize);
        this.readBuffer = new short[this.bufferSize];
        LameUtil.init(44100, 1, 44100, 32, 7);
        // The encoder thread is started before getHandler is called, because getHandler waits for
        // that thread's run() to create the handler.
        this.encoder = new Mp3EncodeThread(this.outputFile, this.bufferSize);
        this.encoder.start();
        this.audioRecord.setRecordPositionUpdateListener(this.encoder, this.encoder.getHandler());
        // Asks for a callback every 160 frames, the same period the buffer was rounded to, with
        // each callback delivered on the encoder thread.
        this.audioRecord.setPositionNotificationPeriod(160);
    }

    public void start() throws IOException {
        // A second start() while recording does nothing.
        if(!this.recording) {
            this.initRecorder();
            this.audioRecord.startRecording();
            this.startTime = System.currentTimeMillis();
            this.recording = true;
            (new Thread() {
                long remainingMs = 0L;
                long elapsedMs = 0L;
                long lastVolumeUpdate = 0L;

                // Root mean square of the read samples, using integer division for the mean. For
                // example, samples 3 and -4 give a sum of 25, a mean of 12 and a volume of 3.
                private void computeVolume(short[] buffer, int audioLength) {
                    long sum = 0L;

                    for(int i = 0; i < audioLength; ++i) {
                        sum += buffer[i] * buffer[i];
                    }

                    if(audioLength > 0) {
                        double mean = (double)(sum / (long)audioLength);
                        Mp3Recorder.this.volume = (int)Math.sqrt(mean);
                        long currentTime = System.currentTimeMillis();
                        // Volume callbacks go out only when more than 50 ms have passed since the
                        // last one, posted to the main thread.
                        if(currentTime - this.lastVolumeUpdate > 50L) {
                            this.lastVolumeUpdate = currentTime;
                            if(Mp3Recorder.this.volumeListener != null) {
                                Mp3Recorder.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Mp3Recorder.this.volumeListener.onVolumeChanged((double)Mp3Recorder.this.volume);
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void run() {
                    // Raised to audio priority so reads keep pace with the recorder.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

                    while(Mp3Recorder.this.recording) {
                        // readSize counts the shorts read; zero or negative results are skipped
                        // and the loop tries again.
                        int readSize = Mp3Recorder.this.audioRecord.read(Mp3Recorder.this.readBuffer, 0, Mp3Recorder.this.bufferSize);
                        if(readSize > 0) {
                            Mp3Recorder.this.encoder.addChunk(Mp3Recorder.this.readBuffer, readSize);
                            // recording stops by itself after 60 seconds
                            remainingMs = 60000L - (System.currentTimeMillis() - Mp3Recorder.this.startTime);
                            if(remainingMs <= 0L) {
                                // Clearing the flag lets the loop end after this last chunk is
                                // queued and measured. The listener is told the full 60000 ms.
                                Mp3Recorder.this.recording = false;
                                if(Mp3Recorder.this.volumeListener != null) {
                                    Mp3Recorder.this.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Mp3Recorder.this.volumeListener.onTimeElapsed(60000L);
                                        }
                                    });
                                }
                            }

                            this.computeVolume(Mp3Recorder.this.readBuffer, readSize);
                        }
                    }

                    // AudioRecord is stopped and released before the stop message is sent, so the
                    // encoder drains every chunk queued by then.
                    Mp3Recorder.this.audioRecord.stop();
                    Mp3Recorder.this.audioRecord.release();
                    Mp3Recorder.this.audioRecord = null;
                    Message.obtain(Mp3Recorder.this.encoder.getHandler(), 1).sendToTarget();
                }
            }).start();
        }
    }

    public void setVolumeListener(Mp3Recorder.VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    /**
     * Clears the flag and calls onStopped at once on the caller's thread, without waiting for the
     * reading thread or the encoder to finish. doAfterStop must not be null.
     */
    public void stop(Mp3Recorder.StopCallback doAfterStop) {
        this.recording = false;
        doAfterStop.onStopped();
    }

    static {
        // Every recording uses 16-bit samples; this sets both the bytes per frame and the
        // AudioRecord encoding.
        FORMAT = PcmFormat.PCM_16BIT;
    }

    public interface StopCallback {
        void onStopped();
    }

    public interface VolumeListener {
        void onVolumeChanged(double volume);

        void onTimeElapsed(long elapsedMs);
    }
}
