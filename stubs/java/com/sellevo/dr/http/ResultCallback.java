// Stand-in for the offer-wall download SDK's com.sellevo.dr.http.ResultCallback (not served by any registry).
package com.sellevo.dr.http;

public interface ResultCallback {
    void onResult(String result);
}
