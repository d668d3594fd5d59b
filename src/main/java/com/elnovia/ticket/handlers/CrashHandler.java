package com.elnovia.ticket.handlers;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.utils.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常：把设备信息与堆栈写入日志目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = null;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** @return 写入的文件；写不了时为 null */
    File saveCrashLog(Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        String report = "version=" + CommonUtils.getVersionName() + "\nmodel=" + Build.MODEL
                + "\nsdk=" + Build.VERSION.SDK_INT + "\ntime=" + time + "\n\n" + trace;
        Log.e(TAG, report);
        File dir = new File(AppConfig.logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crash-" + time + ".log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(report);
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
