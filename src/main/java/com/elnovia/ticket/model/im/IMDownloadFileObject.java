/*
 * Tracks one file download tied to a chat message and reports its state two ways. Each notify
 * method first sets fileStatus, then calls the optional listener directly, keyed by msgId, and
 * then posts a Message to the optional Handler with this object as its payload. Listener calls run
 * on the caller's thread; Handler messages run later on the Handler's own thread.
 */
package com.elnovia.ticket.model.im;

import android.os.Handler;
import android.os.Message;

import com.elnovia.ticket.chat.ImStatusListener;

/**
 * 下载任务的封装类
 * 
 * 
 */
public class IMDownloadFileObject {

	public static final String FILE_SUFFIX_AUDIO = ".mp3";
	public static final String FILE_SUFFIX_IMAGE = ".jpg";
	public static final String FILE_SUFFIX_VEDIO = ".mp4";
	public static final String FILE_SUFFIX_FILE = ".txt";// 用txt后缀，表示普通文本文件

	private String fileLocalUrl;
	private String fileNetUrl;
	private String userId;
	private String msgId;
	/**
	 * Only the notify methods and setFileStatus change it; the values each notify method sets are
	 * noted there.
	 */
	private int fileStatus;
	private int fileType;
	private int progress;

	/**
	 * When set, receives a Message per state change: what is 1 on failure, 2 on success and 3 on
	 * progress.
	 */
	private Handler handler;

	/**
	 * When set, is called synchronously and before the Handler message is posted.
	 */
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

	public String getMsgId() {
		return msgId;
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
	 * The listener gets only msgId; the Handler message carries this whole object, so its receiver
	 * sees the fields as they are at delivery, not as they were when posted.
	 */
	public void notifyFileFail() {
		// status 2: failed
		this.fileStatus = 2;

		if (iFileTransferListener != null) {
			iFileTransferListener.onFail(msgId);
		}

		if (handler != null) {
			Message msg = handler.obtainMessage(
					1, this);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Passes fileLocalUrl to the listener as the result, so it should be set before this is
	 * called.
	 */
	public void notifyFileSuccess() {
		// status 3: finished
		this.fileStatus = 3;
		if (iFileTransferListener != null) {
			iFileTransferListener.onResult(msgId, fileLocalUrl);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(
					2,
					this);
			handler.sendMessage(msg);
		}
	}

	/**
	 * The value is stored as given, with no range check, and also passed to the listener.
	 */
	public void notifyProgressChange(int progress) {
		this.progress = progress;
		// status 1: in progress
		this.fileStatus = 1;
		if (iFileTransferListener != null) {
			iFileTransferListener.onStateChanged(msgId, progress);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(
					3, this);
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

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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
