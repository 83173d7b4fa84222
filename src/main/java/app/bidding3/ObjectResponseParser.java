/*
 * Parses strategy responses into a StrategyMapResponse for the ids given at construction. The
 * constructor splits the id string into the ids list, and parse reads the body bytes and calls
 * parseBytes with that list. parseBytes decodes a FlatMessage, checks its code and parses the
 * payload text as a JSON object, while parseObject does the same starting from JSON text with
 * code, msg, logId and data fields. Both pass the ids, encryptMode, response and object to
 * ResponseFiller.fillObjectResponse, and the returned HttpResult carries an error code that shows
 * where processing stopped.
 */
package app.bidding3;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.admodel.AdStrategyRequestException;
import app.bidding2.ResponseFiller;
import app.strategy.StrategyMapResponse;
import app.bytes.StringUtils;
import app.http.HttpResult;
import app.message.FlatMessage;
import app.parse.AbstractResponseParser;
import app.protocol.ProtocolRequest;

import java.io.IOException;

import okhttp3.Response;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class ObjectResponseParser extends AbstractResponseParser<StrategyMapResponse> {
    /**
     * Filled once by the constructor via StringUtils.splitToList, then passed to parseBytes on
     * every parse call.
     */
    public List<String> ids;

    public ObjectResponseParser(String id) {
        if (TextUtils.isEmpty(id)) {

        }
        this.ids = StringUtils.splitToList(id);
    }

    @Override
    public HttpResult<StrategyMapResponse> parse(Response httpResponse) {
        byte[] source = null;
        try {
            source = httpResponse.body().bytes();
        } catch (IOException e) {

        }
        return parseBytes(ids, source, "3");
    }

    /**
     * Error codes: "404" for null or empty text, "1023" when the text is not a JSON object or
     * filling throws JSONException, the server code when it is non-zero, and "0" on success.
     */
    public HttpResult<StrategyMapResponse> parseObject(List<String> ids, String source, String encryptMode) {
        StrategyMapResponse response = new StrategyMapResponse();
        if (TextUtils.isEmpty(source)) {
            response.setError(new AdStrategyRequestException("404"));
            return new HttpResult<>(response);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        // optInt gives 0 when "code" is missing or not numeric, so such a body is treated as
        // success.
        int code = json.optInt("code");
        String message = json.optString("msg");
        String logId = json.optString("logId");
        response.setCode(code);
        response.setMessage(message);
        response.setLogId(logId);
        if (code != 0) {
            response.setError(new AdStrategyRequestException(String.valueOf(code)));
            return new HttpResult<>(response);
        }
        JSONObject data = null;
        try {
            // optJSONObject yields null when "data" is missing or not an object, and that null
            // reaches fillObjectResponse unchanged.
            data = json.optJSONObject("data");
            ResponseFiller.getInstance().fillObjectResponse(ids, encryptMode, response, data);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        response.setError(new AdStrategyRequestException("0"));
        return new HttpResult<>(response);
    }

    /**
     * Error codes: "404" for empty bytes, a decode IOException, a null message or null payload
     * text, the server code when it is non-zero, "1023" when the payload is not a JSON object, and
     * "0" on success.
     */
    public HttpResult<StrategyMapResponse> parseBytes(List<String> ids, byte[] source, String encryptMode) {
        StrategyMapResponse response = new StrategyMapResponse();
        if (source == null || source.length == 0) {
            response.setError(new AdStrategyRequestException("404"));
            return new HttpResult<>(response);
        }
        FlatMessage message;
        try {
            ProtocolRequest pr = new ProtocolRequest(source, FlatMessage.class);
            message = (FlatMessage) pr.decode((byte) 80);
        } catch (IOException e) {
            response.setError(new AdStrategyRequestException("404"));
            return new HttpResult<>(response);
        }
        if (message == null) {
            response.setError(new AdStrategyRequestException("404"));
            return new HttpResult<>(response);
        }
        int code = message.getCode();
        response.setCode(code);
        response.setMessage(message.getMessage());
        response.setLogId(message.getLogId());
        if (code != 0) {
            response.setError(new AdStrategyRequestException(String.valueOf(code)));
            return new HttpResult<>(response);
        }
        String result = message.getPayload().getText();
        // A null payload text is caught here and reported as "404" before JSON parsing is
        // attempted.
        if (result == null) {
            response.setError(new AdStrategyRequestException("404"));
            return new HttpResult<>(response);
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // The payload itself is the strategy object here, while parseObject reads it from a
            // nested "data" field; parse always passes "3" as encryptMode.
            ResponseFiller.getInstance().fillObjectResponse(ids, encryptMode, response, json);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        response.setError(new AdStrategyRequestException("0"));
        return new HttpResult<>(response);
    }
}
