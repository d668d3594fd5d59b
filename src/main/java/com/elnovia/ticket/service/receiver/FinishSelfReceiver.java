/*
 * Keeps a static registry of activities and finishes them all when a broadcast with the
 * FINISH_SELF action arrives. Callers add activities with addActivity, which on first use also
 * registers lifecycle callbacks on the application so that destroyed activities drop out of the
 * registry. sendFinishSelfBroadcast sends the action that onReceive acts on.
 */
package com.elnovia.ticket.service.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

public class FinishSelfReceiver extends BroadcastReceiver {
	private String logTag = "FinishSelfReceiver";
	/**
	 * Shared by every receiver instance; put replaces the activity stored under an existing key,
	 * so one key holds at most one activity.
	 */
	private static SparseArray<Activity> activities = new SparseArray<Activity>();
	private static boolean callbacksRegistered = false;
	private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// indexOfValue matches by reference, so only the exact destroyed instance is removed;
			// a negative index means it was never added or was already cleared.
			int index = activities.indexOfValue(activity);
			if (index >= 0) {
				activities.removeAt(index);
			}
		}
	};
	private Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(logTag, "ConnectionChangeReceiver onReceive:" + intent.getAction());
		this.context = context;
		if (intent.getAction().equals("android.intent.action.FINISH_SELF")) {
			int size = activities.size();
			if(size > 0){
				for (int i = 0; i < size; i++) {
					Activity activity = activities.valueAt(i);
					activity.finish();
				}
				// Emptied after the loop, so later destroy callbacks for these finished activities
				// find nothing to remove.
				activities.clear();
			}
		}
	}
	
	public static void clearActivities() {
		if(activities != null){
			activities.clear();
		}
	}
	
	public static void addActivity(int key, Activity activity) {
		if(activities != null){
			activities.put(key, activity);
			if (!callbacksRegistered) {
				activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
				callbacksRegistered = true;
			}
		}
	}
	
	public static void sendFinishSelfBroadcast(Context context){
		context.sendBroadcast(new Intent("android.intent.action.FINISH_SELF"));
	}
}
