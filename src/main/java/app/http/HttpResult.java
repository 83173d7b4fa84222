package app.http;

/**
 * Outcome of one HTTP exchange: code 0 with the parsed data, or a negative code (-1 transport
 * failure, -2 response not successful, -3 body not parsed) with the HTTP status and the error.
 */
public class HttpResult<T> {
    public int code;
    public int statusCode;
    public T data;
    public Exception error;

    public HttpResult(T data) {
        this.data = data;
        this.statusCode = 200;
    }

    public HttpResult(int code) {
        this.code = code;
    }

    public HttpResult(int code, int statusCode) {
        this.code = code;
        this.statusCode = statusCode;
    }

    public HttpResult(int code, int statusCode, Exception error) {
        this.code = code;
        this.statusCode = statusCode;
        this.error = error;
    }
}
