/*
 * Holds the id, source id and token of one ad source and renders them either as a JSONObject or as
 * a JSON-like string.
 */
package app.admodel;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceCredentials {
    public String sourceId;
    public String id;
    public String token;

    public AdSourceCredentials(String id, String sourceId, String token) {
        this.id = id;
        this.sourceId = sourceId;
        this.token = token;
    }

    /**
     * Keys are written as id, source_id and token, so the source id key differs from the camelCase
     * one in toString. A JSONException yields null rather than a partial object.
     */
    public JSONObject toJson() {
        try {
            JSONObject credentials = new JSONObject();
            credentials.put("id", id);
            credentials.put("source_id", sourceId);
            credentials.put("token", token);
            return credentials;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Prints fields in the order sourceId, id, token, and a null field appears as the text null
     * inside quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"sourceId\":\"" + sourceId + "\", " +
                "\"id\":\"" + id + "\", " +
                "\"token\":\"" + token + "\"" +
                "}";
    }
}
