// Stand-in for the NetworkBench (Tingyun) APM agent's trace marker interface: empty, nothing calls it.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
