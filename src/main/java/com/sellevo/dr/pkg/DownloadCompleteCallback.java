package com.sellevo.dr.pkg;

import com.sellevo.dr.http.ResultCallback;
import com.sellevo.dr.http.Uploader;
import com.sellevo.dr.util.SystemUtil;

final class DownloadCompleteCallback implements ResultCallback {
   DownloadCompleteCallback(){}

   @Override
   public final void onResult(String result) {
      if (!SystemUtil.isEmpty((Object)result)) {
         Uploader.report(result, new ReportDownloadDoneCallback());
      }
   }
}
