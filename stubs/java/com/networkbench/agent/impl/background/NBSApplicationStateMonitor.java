// Stand-in for the NetworkBench (Tingyun) APM agent's foreground monitor: a plain stand-in, the calls do nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
