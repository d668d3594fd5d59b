package com.sellevo.dr.pkg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sellevo.dr.http.Uploader;
import com.sellevo.dr.request.HttpRequest;
import com.sellevo.dr.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import org.apache.http.HttpEntity;

public final class DownloadTask implements Runnable {
    DownloadListener2 listener;
    File targetFile;
    String url;
    String packageName;
    boolean success;

    private Handler handler;

    public DownloadTask(String url, String filePath,
                        DownloadListener2 listener, String packageName) {
        this.url = url;
        this.targetFile = new File(filePath);
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        try {
            HttpRequest httpRequest = new HttpRequest(url);
            HttpEntity httpEntity = Uploader.execute(httpRequest);

            if (httpEntity != null && httpEntity.isStreaming()) {
                InputStream inputStream = httpEntity.getContent();
                if (inputStream == null)
                    throw new Exception("HttpEntity getContent is null");

                int pos = 0;
                byte buffer[] = new byte[1024];
                String unit = "MB";

                long totalSize = httpEntity.getContentLength();
                double sizeValue = totalSize / 1024.0 / 1024.0;
                if (sizeValue < 1.0) {
                    sizeValue = totalSize / 1024.0;
                    unit = "KB";
                    if (sizeValue < 1.0) {
                        sizeValue = totalSize;
                        unit = "B";
                    }
                }
                String sizeText = String.format(Locale.getDefault(), "%.2f %s", sizeValue,
                        unit);
                long readCount = 0;
                RandomAccessFile outputFile = new RandomAccessFile(this.targetFile, "rw");
                outputFile.setLength(0);
                int progress = 0;
                try {
                    while (true) {
                        int count = inputStream.read(buffer);
                        if (count == -1) {
                            this.success = progress == 100 || totalSize <= 0;
                            postToMain(this.success ? new SuccessRunnable(this) : new FailureRunnable(this));
                            return;
                        }
                        outputFile.write(buffer, 0, count);
                        readCount += count;
                        progress = totalSize > 0 ? (int) (100L * readCount / totalSize) : 0;
                        if (pos != progress) {
                            Bundle progressBundle = new Bundle();
                            progressBundle.putString("url", url);
                            progressBundle.putString("size", sizeText);
                            progressBundle.putInt("pos", progress);
                            postToMain(new ProgressRunnable(this, progressBundle));
                            pos = progress;
                        }

                    }
                } finally {
                    outputFile.close();
                    inputStream.close();
                }

            }

            throw new Exception("HttpEntity is null or HttpEntity isn't a Stream");

        } catch (Exception e) {
            Logger.error("download file failure caused by : " + e);
            postToMain(new FailureRunnable(this));
        }
    }

    private void postToMain(Runnable r) {
        handler.post(r);
    }
}
