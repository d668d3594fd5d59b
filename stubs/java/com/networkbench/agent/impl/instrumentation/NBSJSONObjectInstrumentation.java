/*
 * Stand-in for the NetworkBench (tingyun) analytics agent's JSONObject instrumentation: a plain
 * stand-in that does what the uninstrumented calls do and measures nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject object) {
        return object.toString();
    }
}
