// Stand-in for the offer-wall download SDK's com.sellevo.dr.request.HttpRequest (not served by any registry):
// a GET of one URL.
package com.sellevo.dr.request;

public class HttpRequest {
    private final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
