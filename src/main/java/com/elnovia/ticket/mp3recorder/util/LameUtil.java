package com.elnovia.ticket.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * The MP3 encoder behind Mp3Recorder: one encoder for the whole process, set up by init and
 * released by close. It hands on to jump3r, a Java port of LAME.
 */
public class LameUtil {
    private static LameEncoder encoder;

    /**
     * Prepares the encoder for 16-bit PCM; a second call replaces the encoder set up before.
     */
    public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        close();
        AudioFormat source = new AudioFormat(inSamplerate, 16, outChannel, true, false);
        encoder = new LameEncoder(source, outBitrate,
                outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                quality, false);
    }

    /**
     * Encodes samples PCM samples (left channel, right for stereo input) into mp3buf and returns
     * the number of bytes written, or -1 before init.
     */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        int channels = encoder.getSourceFormat().getChannels();
        byte[] pcm = new byte[samples * 2 * channels];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = putSample(pcm, p, bufferLeft[i]);
            if (channels == 2) {
                p = putSample(pcm, p, bufferRight[i]);
            }
        }
        int chunk = encoder.getPCMBufferSize();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int written = 0;
        for (int off = 0; off < pcm.length; off += chunk) {
            int n = encoder.encodeBuffer(pcm, off, Math.min(chunk, pcm.length - off), out);
            if (n < 0 || written + n > mp3buf.length) {
                return -1;
            }
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    private static int putSample(byte[] pcm, int p, short sample) {
        pcm[p] = (byte) sample;
        pcm[p + 1] = (byte) (sample >> 8);
        return p + 2;
    }

    /**
     * Writes the frames still held by the encoder into mp3buf and returns their length.
     */
    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        return encoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
