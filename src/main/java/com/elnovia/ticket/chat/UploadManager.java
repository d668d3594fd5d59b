/*
 * Uploads chat files to qiniu storage on background threads. Each upload first asks the backend
 * for an upload token through the shared request queue. It then puts the local file under a key
 * made of the prefix, the user id and the message date. Success, failure and progress are reported
 * through the file object's notify methods.
 */
package com.elnovia.ticket.chat;

import android.os.Process;
import android.text.TextUtils;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.im.IMUploadFileObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadManager {

	private final String keyPrefix = "chat_msg";
	/** Where pictures and voices are uploaded (host:port/path); null uses qiniu's own zones. A setting the tests point at the backend stand-in. */
	public static String UP_HOST = null;

	private static UploadManager instance;
	private boolean needsReset;
	/**
	 * Created and started once in the constructor and shared by every upload task.
	 */
	private RequestHandler requestQueue = null;

	private UploadManager() {

		requestQueue = new RequestHandler();
		requestQueue.onStart();
	}

	public class UploadTask extends Thread {
		private IMUploadFileObject fileObject;
		/**
		 * Empty until the token request succeeds. uploadToQiniu is called only after a non-empty
		 * token is set.
		 */
		private String uploadToken = "";

		public UploadTask(IMUploadFileObject fileObject) {
			this.fileObject = fileObject;
		}

		/**
		 * Builds a new qiniu UploadManager for each upload: the default configuration when UP_HOST
		 * is null, otherwise a fixed zone with that single host. A response with a non-empty "key"
		 * field counts as success, and the net URL is resolved from the key passed to the handler.
		 */
		private void uploadToQiniu(final IMUploadFileObject fileObject) {

			new com.qiniu.android.storage.UploadManager(UP_HOST == null ? new com.qiniu.android.storage.Configuration.Builder().build() : new com.qiniu.android.storage.Configuration.Builder().zone(new com.qiniu.android.common.FixedZone(new String[] { UP_HOST })).build()).put(fileObject.getFileLocalUrl(), keyPrefix + "_"
					+ fileObject.getUserId() + "_" + fileObject.getMsgDate(),
					uploadToken, new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject resp) {

							if (resp != null
									&& !TextUtils.isEmpty(resp.optString("key"))) {
								fileObject.setFileNetUrl(ImUtils
										.resolveUrl(key));
								fileObject.notifyFileSuccess();
							} else {
								fileObject.notifyFileFail();
							}

						}
					}, new UploadOptions(null, null, false, new UpProgressHandler() {

						@Override
						public void progress(String key, double percent) {

							// The percent is truncated to an int before it is reported.
							fileObject.notifyProgressChange((int) percent);
						}

					}, null));

		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			// method 1 is POST
			ApiRequest request = new ApiRequest(
					1,
					ApiEndpoints.qiniuUptokenUrl,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							try {

								// Success needs responseCode 1000 and a data object. getJSONObject
								// throws when "data" is missing, and the catch turns that into a
								// failure report.
								int responseCode = response
										.optInt("responseCode");
								JSONObject data = response.getJSONObject("data");
								if (responseCode == 1000 && data != null) {
									uploadToken = data.optString("uptoken");
									// The domain from the first successful response is kept in
									// AppConfig, and later responses do not replace it.
									if (TextUtils.isEmpty(AppConfig.domain)) {
										AppConfig.domain = data
												.optString("domain");
									}

									if (!TextUtils.isEmpty(uploadToken)) {
										uploadToQiniu(fileObject);
									} else {
										// Throwing here sends an empty token, like a bad response
										// code, to the same catch, which reports failure.
										throw new VolleyError();
									}

								} else {
									throw new VolleyError();
								}
							} catch (Exception e) {
								e.printStackTrace();
								fileObject.notifyFileFail();
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							fileObject.notifyFileFail();
						}
					});

			// The token is requested for the same key that uploadToQiniu uses; for example, user
			// 42 and date 1000 give chat_msg_42_1000.
			request.addParam("fileKey",
					keyPrefix + "_" + fileObject.getUserId() + "_"
							+ fileObject.getMsgDate());

			// Every task passes the same lock object to the request queue.
			UploadManager.this.requestQueue.sendRequest(request, lock);

		}

	}

	private Object lock = new Object();

	/**
	 * needsReset is set back to false on every call, not only on creation.
	 */
	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		instance.needsReset = false;
		return instance;
	}

	/**
	 * A cached pool: each upload runs on an idle or new thread, with no cap on how many run at
	 * once.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();

	public void upload(IMUploadFileObject fileObject) {
		UploadTask uploadTask = new UploadTask(fileObject);
		executor.execute(uploadTask);
	}

}
