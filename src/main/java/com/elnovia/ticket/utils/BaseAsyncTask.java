package com.elnovia.ticket.utils;

import android.os.AsyncTask;

/**
 * 参数、进度与结果都不限类型的异步任务
 */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
}
