package app.bidding3;

import android.annotation.SuppressLint;

import app.http.HttpResult;
import app.parse.AbstractResponseParser;
import app.t7.g0;

import java.io.IOException;

@SuppressLint("LongLogTag")
public class EmptyResponseParser extends AbstractResponseParser<Object> {
    @Override
    public HttpResult<Object> parse(g0 httpResponse) {
        byte[] source = null;
        try {
            source = httpResponse.c().bytes();
        } catch (IOException e) {

        }
        return parseEmpty(source, "3");
    }

    /**
     * The body is read but ignored. This always returns a fresh Object, even after a read failure.
     */
    public static HttpResult<Object> parseEmpty(byte[] source, String encryptType) {

        return new HttpResult<>(new Object());
    }
}
