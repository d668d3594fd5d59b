// Stand-in for the NetworkBench (Tingyun) APM agent's event tracing: a plain stand-in, the calls do nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSEventTraceEngine {

    public static void onPageSelectedEnter(int position, Object target) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }
}
