/*
 * Reads a response body and returns an HttpResult holding a fresh placeholder Object; neither the
 * bytes read nor the encryption argument change what is returned.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.http.HttpResult;
import app.parse.AbstractResponseParser;

import java.io.IOException;

import okhttp3.Response;

@SuppressLint("LongLogTag")
public class EmptyResponseParser extends AbstractResponseParser<Object> {
    @Override
    public HttpResult<Object> parse(Response httpResponse) {
        byte[] source = null;
        try {
            source = httpResponse.body().bytes();
        } catch (IOException e) {

        }
        return parseEmpty(source, "3");
    }

    public static HttpResult<Object> parseEmpty(byte[] source, String encryptType) {

        return new HttpResult<>(new Object());
    }
}
