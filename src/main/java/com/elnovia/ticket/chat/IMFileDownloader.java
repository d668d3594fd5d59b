/*
 * Downloads chat attachments to local files on a cached thread pool and reports progress and
 * outcome through the download object's notify methods. download wraps each request in a
 * DownloadTask. The task checks the URL and storage through prepareDownload, derives the target
 * path from the file type and URL, checks free space against the content length, then streams the
 * body in 2 KB chunks while updating progress. All tasks share the instance and its cancelled
 * flag, and getInstance resets that flag to false on every call.
 */
package com.elnovia.ticket.chat;

import android.os.Environment;
import android.text.TextUtils;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.im.IMDownloadFileObject;
import com.elnovia.ticket.utils.StorageSizeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMFileDownloader {
	ExecutorService executor = Executors.newCachedThreadPool();
	private static IMFileDownloader instance;
	/**
	 * Checked after each chunk is written; when set, the loop stops without a success or failure
	 * notification, leaving a partial file.
	 */
	private boolean cancelled;
	private Object lock = new Object();
	public static IMFileDownloader getInstance(){
		if(instance == null){
			instance = new IMFileDownloader();
		}
		instance.cancelled = false;
		return instance;
	}
	
	/**
	 * Creates whichever of the four media folders does not yet exist; this runs before every
	 * download.
	 */
	private void ensureDirs(){
		File file = new File(AppConfig.AUDIO_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		file = new File(AppConfig.VIDEO_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		file = new File(AppConfig.IMAGE_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		file = new File(AppConfig.FILE_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * Fails when the URL is empty or external storage is not mounted. An existing file at the
	 * target is deleted. Opening the output stream later truncates it.
	 */
	private boolean prepareDownload(IMDownloadFileObject fileInfo){
		if(!TextUtils.isEmpty(fileInfo.getFileNetUrl()) && 
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ensureDirs();
			File fd = new File(buildLocalPath(fileInfo));
			if(fd.exists()){
				fd.delete();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Type 2 maps to the audio folder with .mp3, 4 to video with .mp4, 1 to image with .jpg, and
	 * any other type to the file folder with .txt. For example, type 1 and a URL ending in "/abc"
	 * give IMAGE_DIR + separator + "abc.jpg". A URL with no usable last segment gives a name that
	 * is only the extension.
	 */
	private String buildLocalPath(IMDownloadFileObject fileInfo){
		String folder = AppConfig.FILE_DIR;
		String extension = ".txt";
		switch(fileInfo.getFileType()){
		case 2:
			folder = AppConfig.AUDIO_DIR;
			extension = ".mp3";
			break;
		case 4:
			folder = AppConfig.VIDEO_DIR;
			extension = ".mp4";
			break;
		case 1:
			folder = AppConfig.IMAGE_DIR;
			extension = ".jpg";
			break;
		default:
			break;
		}
		String fileName = ImUtils.getFileNameFromUrl(fileInfo.getFileNetUrl()) + extension;
		return folder + File.separator + fileName;
	}
	
	public void download(IMDownloadFileObject fileInfo){
		DownloadTask task = new DownloadTask(fileInfo);
		executor.execute(task);
	}

	/**
	 * Although this extends Thread, it is handed to the executor as a Runnable, so run executes on
	 * a pool thread.
	 */
	public class DownloadTask extends Thread{
		private IMDownloadFileObject fileObject;
		public DownloadTask(IMDownloadFileObject model) {
			fileObject = model;
		}
		public void run() {
			if(!prepareDownload(fileObject)){
				fileObject.notifyFileFail();
				return;
			}
			String localPath = buildLocalPath(fileObject);
			File fd = new File(localPath);
			FileOutputStream fos = null;
			HttpURLConnection con = null;
			InputStream input = null;
			try {
				// The output file is opened before connecting, so an empty file exists even when
				// the connection or the space check fails.
				fos = new FileOutputStream(fd);
				URL url = new URL(fileObject.getFileNetUrl());
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(30000);
				con.setReadTimeout(30000);
				con.connect();
				// getContentLength returns -1 when the server sends no length; that value still
				// goes to the space check, and progress then stays at 0.
				int contentLength = con.getContentLength();
				if(!StorageSizeUtils.hasEnoughSpace(localPath, contentLength)){
					fileObject.notifyFileFail();
					return;
				}
				input = con.getInputStream();
				byte[] buffer = new byte[2 * 1024];
				int hasReadCount = 0;
				int progress = 0;
				do{
					int readCount = input.read(buffer);
					hasReadCount += readCount;
					if(contentLength > 0){
						// For example, 4096 of 10000 bytes read gives (int)(0.4096 * 100) = 40.
						progress = (int) ((hasReadCount / (float)contentLength) * 100);
					}
					fileObject.setProgress(progress);
					fileObject.notifyProgressChange(progress);
					// read returns -1 at end of stream. Progress is reported on that pass too, and
					// only then is the local path set and success notified.
					if(readCount <= 0){
						fileObject.setFileLocalUrl(localPath);
						fileObject.notifyFileSuccess();
						break;
					}
					fos.write(buffer,0,readCount);
					fos.flush();
					// Pauses 10 ms per chunk; an interrupt here ends the task through the
					// InterruptedException branch with a failure notification.
					Thread.sleep(10);
					if(cancelled){
						break;
					}
				}while(true);
			} catch (SocketException e) {
				fileObject.notifyFileFail();
				e.printStackTrace();
			} catch (InterruptedException e) {
				fileObject.notifyFileFail();
				e.printStackTrace();
			} catch (IOException e) {
				fileObject.notifyFileFail();
				e.printStackTrace();
			} catch (Exception ex){
				fileObject.notifyFileFail();
				ex.printStackTrace();
			} finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(input != null){
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(con != null){
					con.disconnect();
				}
			}
		}
	}
}
