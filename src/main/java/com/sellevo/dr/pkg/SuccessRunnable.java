package com.sellevo.dr.pkg;

final class SuccessRunnable implements Runnable {
    private DownloadTask task;

    SuccessRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.success) {
            this.task.listener.onSuccess(this.task.targetFile, this.task.url, this.task.packageName);
        }
    }
}
