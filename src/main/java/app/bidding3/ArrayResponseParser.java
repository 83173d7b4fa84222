/*
 * Turns a binary HTTP response body into an AdResponse. The bytes are decoded as a FlatMessage,
 * and its code, message and log id are copied into the response. When the code is zero, the
 * payload text is parsed as a JSON array and passed to ResponseFiller to fill the response. Every
 * outcome, success included, comes back as an HttpResult wrapping the AdResponse with an error
 * code attached, so callers read that code rather than catching exceptions.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.admodel.AdResponse;
import app.admodel.AdStrategyRequestException;
import app.bidding2.ResponseFiller;
import app.http.HttpResult;
import app.message.FlatMessage;
import app.parse.AbstractResponseParser;
import app.protocol.ProtocolRequest;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("LongLogTag")
public class ArrayResponseParser extends AbstractResponseParser<AdResponse> {

    @Override
    public HttpResult<AdResponse> parse(Response httpResponse) {

        byte[] source = null;
        try {
            // If reading the body throws, source stays null and parseResult reports "404".
            source = httpResponse.body().bytes();
        } catch (IOException e) {

        }
        return parseResult(source, "3");
    }

    /**
     * The error code attached shows where processing stopped: "404" for empty bytes, a decode
     * IOException or a null message, the server's own code when it is non-zero, "400" when the
     * payload is not a JSON array, and "0" after a successful fill.
     */
    public static HttpResult<AdResponse> parseResult(byte[] source, String encryptMode) {
        AdResponse response = new AdResponse();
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
            ResponseFiller.getInstance().fillAdResponse(response, data);
        } catch (JSONException e) {
            response.setError(new AdStrategyRequestException("400"));
            return new HttpResult<>(response);
        }
        // A successful parse also carries an error object, with code "0".
        response.setError(new AdStrategyRequestException("0"));
        return new HttpResult<>(response);
    }
}
