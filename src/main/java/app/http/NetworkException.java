package app.http;

import java.io.IOException;

/**
 * Thrown by HttpRequestTask when the device has no connected network, before any request is
 * sent.
 */
public class NetworkException extends IOException {
    public NetworkException(String message) {
        super(message);
    }
}
