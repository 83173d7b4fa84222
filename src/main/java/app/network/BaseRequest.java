package app.network;

import java.io.IOException;

import app.request.ParseRequest;
import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * A POST that HttpRequestTask sends: where to, what type, and the body it writes.
 */
public abstract class BaseRequest implements ParseRequest {

    public abstract String getServerUrl();

    public abstract void writeBody(BufferedSink sink) throws IOException;

    public MediaType getContentType() {
        return MediaType.get("application/octet-stream");
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public String getHeader() {
        return getLogTag();
    }
}
