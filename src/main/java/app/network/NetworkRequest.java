package app.network;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The answer to one request as the parsers read it, with the time the request was sent.
 */
public class NetworkRequest {
    public final Response response;
    public final long startTime;

    public NetworkRequest(Response response, long startTime) {
        this.response = response;
        this.startTime = startTime;
    }

    public boolean isReady() {
        return response.isSuccessful();
    }

    public int getStatusCode() {
        return response.code();
    }

    public ResponseBody getBody() {
        return response.body();
    }

    public long getStartTime() {
        return startTime;
    }
}
