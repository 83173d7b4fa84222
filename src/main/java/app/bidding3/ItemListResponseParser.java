/*
 * Builds a BidListResponse from either a binary FlatMessage body (parseBytes, used by parse) or
 * JSON text (parseJsonObject). Both paths copy code, message and log id, stop early with an error
 * code on failure, and on a zero code hand the JSON array data to ResponseFiller.fillBidList. The
 * result always wraps the response with an error code, "0" on success.
 */
package app.bidding3;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.admodel.AdStrategyRequestException;
import app.bidding2.ResponseFiller;
import app.strategy.BidListResponse;
import app.http.HttpResult;
import app.message.FlatMessage;
import app.parse.AbstractResponseParser;
import app.protocol.ProtocolRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class ItemListResponseParser extends AbstractResponseParser<BidListResponse> {

    @Override
    public HttpResult<BidListResponse> parse(Response httpResponse) {
        byte[] source = null;
        try {
            source = httpResponse.body().bytes();
        } catch (IOException e) {

        }
        return parseBytes(source, "3");
    }

    /**
     * Error codes: "204" for null or empty text, "1023" for text that is not a JSON object or for
     * any exception while filling, and otherwise the server code when it is non-zero.
     */
    public HttpResult<BidListResponse> parseJsonObject(String source, String encryptType) {
        BidListResponse response = new BidListResponse();
        if (TextUtils.isEmpty(source)) {
            response.setError(new AdStrategyRequestException("204"));
            return new HttpResult<>(response);
        }
        JSONObject json;
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        // optInt gives 0 when "code" is missing or not numeric, so a body without a code is
        // treated as success.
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
        JSONArray data = null;
        try {
            // optJSONArray yields null when "data" is absent or not an array, and that null is
            // passed to fillBidList as is.
            data = json.optJSONArray("data");
            ResponseFiller.getInstance().fillBidList(response, data);
        } catch (Exception e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        response.setError(new AdStrategyRequestException("0"));
        return new HttpResult<>(response);
    }

    /**
     * Error codes: "404" for empty bytes, a decode IOException or a null message, the server code
     * when it is non-zero, and "1023" when the payload text is not a JSON array.
     */
    public HttpResult<BidListResponse> parseBytes(byte[] source, String encryptType) {
        BidListResponse response = new BidListResponse();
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
        response.setCode(message.getCode());
        response.setMessage(message.getMessage());
        response.setLogId(message.getLogId());
        if (code != 0) {
            response.setError(new AdStrategyRequestException(String.valueOf(code)));
            return new HttpResult<>(response);
        }
        String result = message.getPayload().getText();
        JSONArray data = null;
        try {
            data = new JSONArray(result);
            ResponseFiller.getInstance().fillBidList(response, data);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("1023"));
            return new HttpResult<>(response);
        }
        response.setError(new AdStrategyRequestException("0"));
        return new HttpResult<>(response);
    }
}
