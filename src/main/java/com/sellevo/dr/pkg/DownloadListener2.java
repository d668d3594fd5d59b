package com.sellevo.dr.pkg;

import android.os.Bundle;

import java.io.File;

interface DownloadListener2 {
    void onSuccess(File file, String url, String pkg);
    void onFailure(String url);
    void onProgress(Bundle bundle);
}
