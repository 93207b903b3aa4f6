// Stand-in for android.net.http.AndroidHttpClient, which left the SDK (devices get it from the
// org.apache.http.legacy library): hands the work to Apache httpclient's DefaultHttpClient and,
// like Android's client, routes requests through the JVM's proxy setting.
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient delegate = new DefaultHttpClient();

    /**
     * Sets no timeouts, unlike Android's client, which uses 60 s ones.
     */
    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
        delegate.setRoutePlanner(new ProxySelectorRoutePlanner(
                delegate.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
