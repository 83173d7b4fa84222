package app.http;

/**
 * The request never got an HTTP answer (no connection, timeout, broken stream).
 */
public class NetworkException extends RuntimeException {
    public NetworkException(Throwable cause) {
        super(cause);
    }
}
