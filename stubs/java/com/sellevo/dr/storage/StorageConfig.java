// Stand-in for the offer-wall download SDK's com.sellevo.dr.storage.StorageConfig (not served by any registry).
package com.sellevo.dr.storage;

import android.os.Environment;

import java.io.File;

public final class StorageConfig {
    private StorageConfig() {
    }

    /** The folder downloaded apps are saved in, made if missing; ends with a separator. */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
