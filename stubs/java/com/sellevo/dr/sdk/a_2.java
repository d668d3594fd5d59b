// Stand-in for the offer-wall SDK's points listener (com.sellevo.dr.sdk.a_2, not served by any registry).
package com.sellevo.dr.sdk;

public interface a_2 {
    /** Points earned by a finished ad task. */
    void a(int points);
}
