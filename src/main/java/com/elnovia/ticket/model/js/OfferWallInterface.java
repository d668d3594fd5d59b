/*
 * Bridge that a WebView page calls to start an ad download, packing the page's arguments into
 * Params for AdDownloader.
 */
package com.elnovia.ticket.model.js;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sellevo.dr.util.Params;
import com.sellevo.dr.sdk.AdDownloader;

public class OfferWallInterface {

	private Context mContext;

	public OfferWallInterface(Context context) {
		this.mContext = context;
	}

	/**
	 * The annotation exposes this method to page script. Each argument is passed on as given; type
	 * is always 1, and packageName is stored under the key process_name. The context given to the
	 * constructor is the one handed to startDownload.
	 */
	@JavascriptInterface
	public void downloadFromJs(String title, String cid, String adid, String packageName, String runtime, String activeNum,
			String activeTime, String curNote, String url) {
		Log.d("offerwall--", "点击下载,包名:" + packageName);
		Params params = new Params();
		params.put("type", 1);
		params.put("title", title);
		params.put("cid", cid);
		params.put("adid", adid);
		params.put("process_name", packageName);
		params.put("runtime", runtime);
		params.put("active_num", activeNum);
		params.put("active_time", activeTime);
		params.put("cur_note", curNote);
		params.put("url", url);
		AdDownloader.startDownload(params, mContext);

	}

}
