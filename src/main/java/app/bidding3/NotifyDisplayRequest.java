/*
 * Builds an HTTP request that posts a JSON payload to the notifyDisplay path under a
 * caller-supplied base URL, supplying the URL, log tag, content type and body to the BaseRequest
 * machinery.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.network.BaseRequest;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.MediaType;
import okio.BufferedSink;

@SuppressLint({"LongLogTag"})
public class NotifyDisplayRequest extends BaseRequest {

    public String baseUrl;
    public JSONObject payload;

    // The type argument is not stored; only the base URL and the payload shape the request.
    public NotifyDisplayRequest(String type, String baseUrl, JSONObject info) {
        this.baseUrl = baseUrl;
        this.payload = info;
    }

    @Override
    public String getServerUrl() {
        return baseUrl+"/bks/notifyDisplay";
    }

    @Override
    public String getLogTag() {
        return "ShieldSDK";
    }

    @Override
    public MediaType getContentType() {
        return MediaType.get("application/json");
    }

    @Override
    public void writeBody(BufferedSink writer) throws IOException {
        writer.write(payload.toString().getBytes());
    }
}
