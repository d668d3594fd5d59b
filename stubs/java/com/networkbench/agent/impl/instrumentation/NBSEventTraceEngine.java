// Stand-in for the NetworkBench (Tingyun) APM agent's event tracing: a plain stand-in, the calls do nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object target) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object target) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object target) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }
}
