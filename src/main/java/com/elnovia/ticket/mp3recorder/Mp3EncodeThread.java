/*
 * Encodes queued PCM chunks to MP3 on its own looper thread and writes the bytes to a file. A
 * recording thread queues samples with addChunk. Each AudioRecord position callback, delivered
 * through the handler that run() builds, encodes one queued chunk. A message whose what is 1
 * drains the rest, flushes the encoder, closes the file and ends the looper. start() must run
 * before getHandler(), because that call blocks until run() has built the handler. The queue is a
 * synchronized list because it is filled on one thread and drained on another.
 */
package com.elnovia.ticket.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnovia.ticket.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Mp3EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    private Mp3EncodeThread.EncodeHandler handler;
    private byte[] mp3Buffer;
    private FileOutputStream output;
    /**
     * Counted down once in run() after the handler exists, so getHandler never returns a handler
     * that has not been built yet.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    private List<Mp3EncodeThread.AudioChunk> pendingChunks = Collections.synchronizedList(new ArrayList<Mp3EncodeThread.AudioChunk>());

    public Mp3EncodeThread(File mp3File, int pcmBufferSize) throws FileNotFoundException {
        this.output = new FileOutputStream(mp3File);
        // Output buffer sized from the PCM buffer. For example, a pcmBufferSize of 3840 gives 7200
        // + 3840 × 2 × 1.25 = 16800 bytes.
        this.mp3Buffer = new byte[(int)(7200.0D + (double)pcmBufferSize * 2.0D * 1.25D)];
    }

    /**
     * Takes the oldest chunk, encodes it and appends the result to the file. Returns that chunk's
     * sample count, or 0 when the queue is empty. A failed write is only printed, and the length
     * is still returned.
     */
    private int encodeChunk() {
        int audioLength = 0;
        if(this.pendingChunks.size() > 0) {
            Mp3EncodeThread.AudioChunk chunk = this.pendingChunks.remove(0);
            short[] buffer = chunk.getSamples();
            audioLength = chunk.getLength();
            // The same samples are passed for both channel arguments. Only a positive byte count
            // leads to a write.
            int encodedSize = LameUtil.encode(buffer, buffer, audioLength, this.mp3Buffer);
            if(encodedSize > 0) {
                try {
                    this.output.write(this.mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return audioLength;
    }

    /**
     * Writes what the encoder still holds. The file and the native encoder are closed in this
     * write's finally block, which runs only when flush returned more than 0 bytes.
     */
    private void flushAndClose() {
        int flushResult = LameUtil.flush(this.mp3Buffer);
        if(flushResult > 0) {
            try {
                this.output.write(this.mp3Buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(this.output != null) {
                    try {
                        this.output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                LameUtil.close();
            }
        }

    }

    /**
     * Blocks the caller until run() has created the handler. If interrupted, it prints the trace
     * and returns the field as it stands.
     */
    public Handler getHandler() {
        try {
            this.readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return this.handler;
    }

    public void addChunk(short[] buffer, int audioLength) {
        this.pendingChunks.add(new Mp3EncodeThread.AudioChunk(buffer, audioLength));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {}

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Runs on this thread's looper because Mp3Recorder registers this object with this
        // thread's own handler. Each notification encodes at most one chunk.
        this.encodeChunk();
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new Mp3EncodeThread.EncodeHandler(this);
        this.readyLatch.countDown();
        Looper.loop();
    }

    private class AudioChunk {
        private short[] samples;
        private int length;

        public AudioChunk(short[] buffer, int audioLength) {
            // The samples are copied because Mp3Recorder reuses one read buffer for every read,
            // and the queued data would otherwise be overwritten.
            this.samples = buffer.clone();
            this.length = audioLength;
        }

        public short[] getSamples() {
            return this.samples;
        }

        public int getLength() {
            return this.length;
        }
    }

    static class EncodeHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep the encoder object reachable.
         */
        WeakReference<Mp3EncodeThread> encoderRef;

        public EncodeHandler(Mp3EncodeThread encoder) {
            this.encoderRef = new WeakReference<Mp3EncodeThread>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the stop signal. It is sent only after the recording thread has stopped
            // reading.
            if(msg.what == 1) {
                Mp3EncodeThread encoder = this.encoderRef.get();

                // drain every pending chunk before flushing
                while(encoder.encodeChunk() > 0) {
                    ;
                }

                // Drops the queued periodic notifications so none of them encodes after the file
                // is closed.
                this.removeCallbacksAndMessages(null);
                encoder.flushAndClose();
                // Quitting ends Looper.loop() in run(), which lets this thread finish.
                this.getLooper().quit();
            }

            super.handleMessage(msg);
        }
    }
}
