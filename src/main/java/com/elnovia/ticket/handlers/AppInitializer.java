/*
 * Fetches the startup image description from the server, keeps its image and link URLs in the
 * "client" preferences, and downloads the image once into the startup cache folder on a background
 * thread. The usual path is getInstance, then start, which sends the request; handleResponse then
 * stores the URLs and calls load. load starts the download only when no finished file exists. The
 * download writes to a temp file and renames it when the stream ends. imageUrl, localPath and
 * tempPath are set on the caller's thread and read by the download thread. hasCachedImage and
 * getCachedDrawable later read the finished file.
 */
package com.elnovia.ticket.handlers;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.StartupImgInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.ResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class AppInitializer implements ResponseHandler {

	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static AppInitializer instance;
	/**
	 * Final and partial-download paths inside startupCacheDir, rewritten by preparePaths and
	 * handleResponse and read by the download thread.
	 */
	private String localPath = "";
	private String tempPath = "";
	private String imageUrl;
	private String linkUrl;
	/**
	 * Reset to false by every getInstance call; the download loop stops after the chunk during
	 * which it became true.
	 */
	private boolean cancelled;
	private Thread downloadThread;
	private RequestHandler requestHandler;
	/**
	 * The same object is passed to sendRequest and cancelRequests, tying cancellation to the
	 * requests sent from here.
	 */
	private Object lock = new Object();

	private Runnable downloadTask = new Runnable() {
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			try {
				// Recomputes both paths from imageUrl and stops before any file is opened when no
				// local path results.
				if (!preparePaths(imageUrl)) {
					return;
				}
				File localPathFile = new File(localPath);
				File tempPathFile = new File(tempPath);
				// Bytes go to the temp file first, so nothing reading localPath sees a
				// half-written image.
				fos = new FileOutputStream(tempPathFile);
				URL downloadUrl = new URL(imageUrl);
				conn = (HttpURLConnection) downloadUrl.openConnection();
				conn.connect();
				conn.getContentLength();
				is = conn.getInputStream();

				byte[] buffer = new byte[2048];
				int total = 0;
				while (true) {
					// read returns -1 at the end of the stream, which the check below treats as
					// done.
					int readCount = is.read(buffer);
					total += readCount;
					if (readCount <= 0) {
						// download finished, rename temp file
						tempPathFile.renameTo(localPathFile);
						break;
					}

					fos.write(buffer, 0, readCount);
					fos.flush();
					// Paces the download: a 100 KB image is about 50 chunks of 2048 bytes, so at
					// least 0.5 s is spent sleeping.
					Thread.sleep(10);

					// User cancelled.
					if (cancelled) {
						break;
					}
				}

				} catch (SocketException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
				// Runs on every outcome, including the early return, closing whatever was opened.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		instance.cancelled = false;
		return instance;
	}

	/**
	 * Each call starts a new thread running downloadTask.
	 */
	private void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	private boolean preparePaths(String url) {
		boolean result = false;

		// For ".../boot_v2.png" this gives "boot_v2.png" and temp "boot_v2.tmp". indexOf takes the
		// first dot, so "a.b.png" gives "a.tmp"; a name with no dot gets ".tmp" appended whole.
		String fileName = fileNameOf(url);
		String tmpFileName = "";
		if (!TextUtils.isEmpty(fileName)) {
			int index = fileName.indexOf(".");
			String prefixName = index == -1 ? fileName : fileName.substring(0, index);
			tmpFileName = prefixName + ".tmp";

			// Paths are only set while external storage is mounted; otherwise localPath keeps its
			// earlier value, which then decides the result.
			String sdStatus = Environment.getExternalStorageState();
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = new File(AppConfig.startupCacheDir);
				if (!dataDir.exists()) {
					dataDir.mkdirs();
				}

				localPath = AppConfig.startupCacheDir + File.separator + fileName;
				tempPath = AppConfig.startupCacheDir + File.separator + tmpFileName;

				File tmpFile = new File(tempPath);
				// A leftover temp file is only marked for deletion when the VM exits; the next
				// FileOutputStream on it truncates it anyway.
				if (tmpFile.exists()) {
					tmpFile.deleteOnExit();
				}
			}

			if (localPath != null && localPath != "") {
				result = true;
			}
		}

		return result;
	}

	private String fileNameOf(String url) {
		if(!isValidUrl(url)) {
			return "boot.png";
		} else {
			return url.substring(url.lastIndexOf("/") + 1);
		}
	}

	private boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Only checks that a file exists under the name derived from the url; it does not check that
	 * the file is complete or can be decoded.
	 */
	public boolean hasCachedImage(String url) {
		return fileExists(AppConfig.startupCacheDir + File.separator + fileNameOf(url));
	}

	/**
	 * The url is stored first because the download thread reads imageUrl.
	 */
	public void load(String url) {
		this.imageUrl = url;
		if (preparePaths(this.imageUrl) && !fileExists(localPath)) {
			startDownload();
		}

	}

	/**
	 * The handler is created once; earlier requests from here are cancelled before the new request
	 * is sent with what 1.
	 */
	public void start() {
		if(requestHandler == null) {
			requestHandler = new RequestHandler();
			requestHandler.setListener(this);
			requestHandler.onStart();
		}
		cancelRequests();

		ApiRequest request = new ApiRequest(0,
				ApiEndpoints.bootingPictureUrl,
				requestHandler.createObjectListener(1, StartupImgInfo.class),
				requestHandler.createErrorListener(1));

		requestHandler.sendRequest(request,lock);
	}

	/**
	 * Returns false only for a null or empty url.
	 */
	public boolean isValidUrl(String url) {
		boolean result = true;
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf("/");
			if (index != -1 && index != url.length() - 1) {
				String name = url.substring(index + 1).toLowerCase();
				// the extension check has no effect; any non-empty url is accepted
				if (!name.endsWith(".jpg") && !name.endsWith(".png") && name.endsWith(".gif")) {
				}
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Returns null when the file is missing or decoding throws.
	 */
	public Drawable getCachedDrawable(String url) {
		Drawable drawable = null;
		String fullLocalPath = AppConfig.startupCacheDir + File.separator + fileNameOf(url);
		if (new File(fullLocalPath).exists()) {
			try {
				drawable = BitmapDrawable.createFromPath(fullLocalPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * 取消掉所有未完成的请求
	 */
	public void cancelRequests() {
		if(requestHandler != null) {
			requestHandler.cancelRequests(lock);
		}
	}

	@Override
	public void handleResponse(Message msg) {
		ResultObject ret = (ResultObject) msg.obj;
		StartupImgInfo info = (StartupImgInfo) ret.getData();
		if (info != null) {
			imageUrl = info.getAppBootingPicture();
			linkUrl = info.getLinkUrl();
			if(isValidUrl(imageUrl)) {
				PrefsHelper pref = PrefsHelper.open("client");
				// The stored URL is only rewritten when it differs.
				if(!pref.getString("startup_img_url","").equals(imageUrl)) {

					pref.putString2("startup_img_url", imageUrl);
				}

				if (!TextUtils.isEmpty(linkUrl)) {
					pref.putString2("link_url", linkUrl);
				} else {
					pref.putString2("link_url","");
				}

				// Derives the new image's paths here so the existence check uses its name; load
				// derives them again.
				String fileName = fileNameOf(imageUrl);
				if (!TextUtils.isEmpty(fileName)) {
					int index = fileName.indexOf(".");
					String prefixName = index == -1 ? fileName : fileName.substring(0, index);
					String tmpFileName = prefixName + ".tmp";
					localPath = AppConfig.startupCacheDir + File.separator + fileName;
					tempPath = AppConfig.startupCacheDir + File.separator + tmpFileName;

					if (!fileExists(localPath)) {
						load(imageUrl);
					}
				}
			} else {
				// 值为空的时候也清空启动图配置
				PrefsHelper pref = PrefsHelper.open("client");
				pref.putString2("startup_img_url", "");
				pref.putString2("link_url", "");
			}
		} else {
			// 值为空的时候也清空启动图配置
			PrefsHelper pref = PrefsHelper.open("client");
			pref.putString2("startup_img_url", "");
			pref.putString2("link_url", "");
		}
	}

	/**
	 * Errors leave the stored URLs unchanged.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		return false;
	}

	@Override
	public void handleSessionError() {
		// Session errors follow the error path with no message.
		this.handleResponseError(null);
	}

}
