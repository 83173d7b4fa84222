package app.sync2;

import app.http.HttpResult;
import okhttp3.Response;
import app.parse.AbstractResponseParser;

import android.content.Context;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;

import cloud.CloudEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the attribute-sync answer {"attrs":[{"k","v","pt"}]} (pt: publish time, ms), stores the
 * values and tells the key listeners. True when the answer was read; keys the server does not know
 * are simply absent.
 */
public final class SyncTask extends AbstractResponseParser<Boolean> {
    public final Context context;
    public final SyncSession.EventSource source;

    public SyncTask(Context context, SyncSession.EventSource source) {
        this.context = context;
        this.source = source;
    }

    /** -2 for an answer that is not a success, -3 for a body that can't be applied. */
    @Override
    public HttpResult<Boolean> parse(Response request) {
        if (!request.isSuccessful()) {
            return new HttpResult<Boolean>(-2, request.code());
        }
        try {
            return new HttpResult<Boolean>(apply(request.body().bytes()));
        } catch (Exception e) {
            return new HttpResult<Boolean>(-3, request.code(), e);
        }
    }

    public boolean apply(byte[] body) throws JSONException {
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        JSONArray attrs = json.optJSONArray("attrs");
        Map<String, String> values = new HashMap<>();
        long now = System.currentTimeMillis();
        for (int i = 0; attrs != null && i < attrs.length(); i++) {
            JSONObject item = attrs.getJSONObject(i);
            CloudEvent event = new CloudEvent(item.getString("k"), item.getString("v"));
            values.put(event.key, event.value);
            AnalyticsEvents.logReceiveDelay(source, now, new PendingEvent(event.key, item.optLong("pt", 0L)), event);
        }
        CloudController.onAttributesUpdated("alst", values);
        return true;
    }
}
