package app.sync2;

import app.network.BaseRequest;
import okhttp3.MediaType;
import okio.BufferedSink;

import android.content.Context;

import app.cloudsync.SyncSession;
import app.config2.SdkFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The attribute-sync request: a JSON POST to the session's URL naming the keys that are due with
 * the time each was last received. Body: {"pkg","vc","src","keys":[{"k","t"}]}.
 */
public final class ReportRequest extends BaseRequest {
    public final Context context;
    public final SyncSession session;
    public final SyncSession.EventSource source;
    public final List<KeyDeriver> items;

    public ReportRequest(Context context, SyncSession session, SyncSession.EventSource source, List<KeyDeriver> items) {
        this.context = context;
        this.session = session;
        this.source = source;
        this.items = items;
    }

    @Override
    public String getLogTag() {
        return "CloudSync";
    }

    @Override
    public MediaType getContentType() {
        return MediaType.get("application/json");
    }

    @Override
    public void writeBody(BufferedSink sink) throws java.io.IOException {
        try {
            sink.write(buildBody());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    @Override
    public String getServerUrl() {
        return session.getSyncUrl();
    }

    public byte[] buildBody() throws JSONException {
        JSONArray keys = new JSONArray();
        for (KeyDeriver item : items) {
            JSONObject entry = new JSONObject();
            entry.put("k", item.key);
            entry.put("t", item.timestamp);
            keys.put(entry);
        }
        JSONObject body = new JSONObject();
        body.put("pkg", context.getPackageName());
        body.put("vc", SdkFacade.getVersionCode2());
        body.put("src", source.type.code);
        body.put("keys", keys);
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
