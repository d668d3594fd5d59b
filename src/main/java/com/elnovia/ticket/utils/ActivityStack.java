/*
 * Keeps a process-wide list of activities so one can be finished later by its class. push adds
 * activities in order, and finishActivityByClass walks them oldest first, finishing and removing
 * the first exact class match. The list is created lazily in push, so push must run before the
 * other methods are used.
 */
package com.elnovia.ticket.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    /**
     * Static and shared by every caller; it stays null until the first push.
     */
    private static Stack<Activity> activities;//先进后出

    private static ActivityStack instance;

    private ActivityStack() {

    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static ActivityStack getInstance(){
        if(instance==null){
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if(activities==null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }


    public void finishActivityByClass(Class<?> clazz){

        for (Activity activity:activities){
            // equals matches the exact class only, so subclasses are not finished.
            if(activity.getClass().equals(clazz)){
                removeAndFinish(activity);
                // Stopping after the first match finishes one activity per call, and the loop
                // never resumes over the list that removeAndFinish has just changed.
                break;
            }
        }
    }

    public void removeAndFinish(Activity activity) {
        if(activity != null){
            // Removed before finish so the list no longer holds an activity that is finishing.
            activities.remove(activity);
            activity.finish();
        }

    }
}
