/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android SDK used here no longer has: an
 * HttpClient that hands every call on to Apache httpclient's DefaultHttpClient and sends the given
 * user agent.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {

    private final DefaultHttpClient delegate = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        delegate.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
    public HttpParams getParams() {
        return delegate.getParams();
    }

    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return delegate.execute(request, context);
    }

    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return delegate.execute(target, request);
    }

    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        return delegate.execute(target, request, context);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler)
            throws IOException, ClientProtocolException {
        return delegate.execute(request, handler);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException, ClientProtocolException {
        return delegate.execute(request, handler, context);
    }

    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler);
    }

    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException, ClientProtocolException {
        return delegate.execute(target, request, handler, context);
    }
}
