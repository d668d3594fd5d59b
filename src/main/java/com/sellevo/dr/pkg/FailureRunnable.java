package com.sellevo.dr.pkg;

final class FailureRunnable implements Runnable{
    private DownloadTask task;

    FailureRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.targetFile.delete();
        this.task.listener.onFailure(this.task.url);
    }
}
