/*
 * Static helpers that report free space on the volume holding a directory, sum the sizes of files
 * under a directory, format byte counts in megabytes and delete files or whole trees. Free space
 * comes from StatFs as block size times available blocks. hasEnoughSpace chooses the system,
 * external or data volume by path prefix before comparing against the required size.
 */
package com.elnovia.ticket.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * <p>Description: SD卡容量工具类</p>
 */
public class StorageSizeUtils {

    /**
     * <p>Description: 取得外部存储（SDCARD）内存可用大小</p>
     * @return SDCARD可用容量
     */
    public static long getExternalAvailableSize() {
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    /**
     * 获取指定目录所在存储设备可用大小
     *
     * @param dir 指定目录
     */
    public static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both values are longs before multiplying, e.g. 4096-byte blocks with 1000 available give
        // 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    /**
     * 获取指定目录占用内存大小
     * @param path  指定目录路径
     * @return  占用内存大小
     */
    public static long getDirectorySize(String path) {
        long dirSize = 0;
        if (TextUtils.isEmpty(path)) {
            return dirSize;
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return dirSize;
        }
        // Recurses into subdirectories and adds file lengths; directories themselves add nothing.
        // An exception ends the walk, and the total gathered so far is returned.
        try {
            for (File file : dirFile.listFiles()) {
                if (file.isDirectory()) {
                    dirSize += getDirectorySize(file.getAbsolutePath());
                } else {
                    dirSize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 容量大小字符串格式化
     *
     * @param size  字节数
     * @return  格式化后容量字符串
     */
    public static String formatSize(long size) {
        // Divides by 1024 * 1024, so 1,572,864 bytes become 1.5 before formatting to two decimals.
        double mbSize = size / (1024.0d * 1024.0d);
        return CommonUtils.formatDouble(mbSize, 2 /*fixed numbers behind demical*/)  + " MB";
    }


    /**
     * 判断指定目录下存储器容量
     *
     * @param dir 指定目录
     * @param requireSize 所需空间大小
     * @return true 够用  false 不够用
     */
    public static boolean hasEnoughSpace(String dir, long requireSize) {
        // An empty path is reported as having enough room.
        if (TextUtils.isEmpty(dir)) {
            return true;
        }
        long availableSize = 0;
        // The root volume is checked first, then external storage, then data. A path under none of
        // them leaves availableSize at 0, so only a requireSize of 0 or less passes.
        if (dir.startsWith(Environment.getRootDirectory().getAbsolutePath())) {
            availableSize = StorageSizeUtils.getRootAvailableSize();
        } else if (dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            availableSize = StorageSizeUtils.getExternalAvailableSize();
        } else if(dir.startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            availableSize = StorageSizeUtils.getDataAvailableSize();
        }
        return availableSize >= requireSize;
    }

    /**
     * 取得根目录存储器可用大小
     */
    public static long getRootAvailableSize() {
        return getAvailableSize(Environment.getRootDirectory());
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            // 文件不存在
            return false;
        }
        // Children are deleted depth-first, and a directory is removed only once it is empty. Each
        // item is first renamed with the current milliseconds appended, and the delete acts on
        // that new name. The result is true unless an exception is thrown, whatever the individual
        // rename or delete calls return.
        try {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    deleteFile(f.getAbsolutePath());
                }
                if (file.listFiles().length == 0) {
                    // 空目录，删除
                    File renamedFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                    file.renameTo(renamedFile);
                    renamedFile.delete();
                }
            } else {
                File renamedFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(renamedFile);
                renamedFile.delete();
            }
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    /**
     * 取得data目录存储器可用大小
     */
    public static long getDataAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory());
    }
}
