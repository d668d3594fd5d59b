/*
 * Pairs each PCM sample width in bytes with the encoding value that Mp3Recorder hands to
 * AudioRecord; Mp3Recorder uses only PCM_16BIT.
 */
package com.elnovia.ticket.mp3recorder;

public enum PcmFormat {
    PCM_8BIT(1, 3),
    PCM_16BIT(2, 2);

    private int bytesPerSample;
    private int encoding;

    private PcmFormat(int bytesPerSample, int encoding) {
        this.bytesPerSample = bytesPerSample;
        this.encoding = encoding;
    }

    public int getBytesPerSample() {
        return this.bytesPerSample;
    }

    public int getEncoding() {
        return this.encoding;
    }
}
