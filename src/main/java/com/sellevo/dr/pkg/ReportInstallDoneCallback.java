package com.sellevo.dr.pkg;

import com.sellevo.dr.http.ResultCallback;
import com.sellevo.dr.util.Logger;

final class ReportInstallDoneCallback implements ResultCallback {
   @Override
   public final void onResult(String result) {
      Logger.debug("AppInstaller", "安装完成上报成功");
   }
}
