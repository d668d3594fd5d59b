package com.sellevo.dr.pkg;

import android.os.Bundle;

final class ProgressRunnable implements Runnable{
    private final Bundle progressBundle;
    private DownloadTask task;

    ProgressRunnable(DownloadTask task, Bundle bundle) {
        this.task = task;
        this.progressBundle = bundle;
    }

    @Override
    public final void run() {
        this.task.listener.onProgress(this.progressBundle);
    }
}
