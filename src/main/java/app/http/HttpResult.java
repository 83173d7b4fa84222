package app.http;

/**
 * Outcome of one HttpRequestTask call. code 0 is a parsed body in data; -1 is a transport failure
 * (error holds it), -2 a response that is not successful, -3 a body that failed to parse.
 * statusCode is the HTTP status of the response, 0 when none arrived.
 */
public class HttpResult<T> {
    public int code;
    public int statusCode;
    public T data;
    public Throwable error;

    public HttpResult(T data) {
        this.code = 0;
        this.statusCode = 200;
        this.data = data;
    }

    public HttpResult(int code) {
        this.code = code;
    }

    public HttpResult(int code, int statusCode) {
        this.code = code;
        this.statusCode = statusCode;
    }

    public HttpResult(int code, int statusCode, Throwable error) {
        this.code = code;
        this.statusCode = statusCode;
        this.error = error;
    }
}
