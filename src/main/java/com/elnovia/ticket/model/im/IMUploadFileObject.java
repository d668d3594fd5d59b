/*
 * Tracks one file upload and reports its state two ways. Each notify method first sets fileStatus,
 * then calls the optional listener directly, then posts a Message to the optional Handler with
 * this object as its payload. The listener is keyed by msgDate turned into a string, so msgDate
 * should be set before any notify call. Listener calls run on the caller's thread; Handler
 * messages run later on the Handler's thread.
 */
package com.elnovia.ticket.model.im;

import android.os.Handler;
import android.os.Message;

import com.elnovia.ticket.chat.ImStatusListener;

/**
 * 上传任务的封装类
 * 
 * 
 */
public class IMUploadFileObject {

    private String fileLocalUrl;
    private String fileNetUrl;
    private String userId;
    /**
     * Serves as the key passed to the listener: msgDate + "" gives its decimal text, so 42L
     * becomes "42". Two uploads with equal msgDate can't be told apart there.
     */
    private long msgDate;
    /**
     * Changed by setFileStatus and by each notify method, with the value noted in each.
     */
    private int fileStatus;
    private int fileType;
    private int progress;

    /**
     * When set, receives a Message per state change: what is 1 on failure, 2 on success and 3 on
     * progress.
     */
    private Handler handler;

    private ImStatusListener iFileTransferListener;

    public String getFileLocalUrl() {
        return fileLocalUrl;
    }

    public String getFileNetUrl() {
        return fileNetUrl;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public int getFileType() {
        return fileType;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getMsgDate() {
        return msgDate;
    }

    public int getProgress() {
        return progress;
    }

    public String getUserId() {
        return userId;
    }

    public ImStatusListener getiFileTransferListener() {
        return iFileTransferListener;
    }

    /**
     * The Handler message carries this whole object, so its receiver reads the fields as they are
     * at delivery time.
     */
    public void notifyFileFail() {
        // status 2: failed
        this.fileStatus = 2;
        if (iFileTransferListener != null) {
            iFileTransferListener.onFail(msgDate + "");
        }
        if (handler != null) {
            Message msg = handler
                    .obtainMessage(1,
                            this);
            handler.sendMessage(msg);
        }
    }

    /**
     * Hands fileLocalUrl, not fileNetUrl, to the listener as the result.
     */
    public void notifyFileSuccess() {
        // status 3: finished
        this.fileStatus = 3;
        if (iFileTransferListener != null) {
            iFileTransferListener.onResult(msgDate + "", fileLocalUrl);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(
                    2, this);
            handler.sendMessage(msg);
        }
    }

    /**
     * Progress is stored as given with no range check, then passed to the listener and the
     * Handler.
     */
    public void notifyProgressChange(int progress) {
        // status 1: in progress
        this.fileStatus = 1;
        this.progress = progress;
        if (iFileTransferListener != null) {
            iFileTransferListener.onStateChanged(msgDate + "", progress);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(
                    3,
                    this);
            handler.sendMessage(msg);
        }
    }

    public void setFileLocalUrl(String fileLocalUrl) {
        this.fileLocalUrl = fileLocalUrl;
    }

    public void setFileNetUrl(String fileNetUrl) {
        this.fileNetUrl = fileNetUrl;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMsgDate(long msgDate) {
        this.msgDate = msgDate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setiFileTransferListener(ImStatusListener iFileTransferListener) {
        this.iFileTransferListener = iFileTransferListener;
    }

}
