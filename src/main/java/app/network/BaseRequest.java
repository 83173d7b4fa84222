package app.network;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * A request HttpRequestTask POSTs: the body that writeBody writes, typed by getContentType, to
 * getServerUrl.
 */
public abstract class BaseRequest {

    public abstract String getServerUrl();

    public abstract String getLogTag();

    public abstract MediaType getContentType();

    public abstract void writeBody(BufferedSink sink) throws IOException;

    /**
     * The User-Agent header sent with the request: the platform's http.agent, or null to keep the
     * client's own.
     */
    public String getHeader() {
        return System.getProperty("http.agent");
    }

    /**
     * A failed call (an IOException before a response) is sent a second time when true.
     */
    public boolean isRetryable() {
        return true;
    }

    /**
     * When false the request asks for a fresh answer from the server (Cache-Control: no-cache).
     */
    public boolean isCacheable() {
        return false;
    }
}
