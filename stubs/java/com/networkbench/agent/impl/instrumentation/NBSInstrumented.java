// Stand-in for the NetworkBench (Tingyun) APM agent's class marker: a plain annotation, nothing reads it.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
