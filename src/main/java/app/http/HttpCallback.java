package app.http;

/**
 * Receives the outcome of HttpRequestTask.enqueue or execute(callback). onSuccess gets every
 * result the parser returns (its code tells success from a parse failure); onFailure gets the
 * exception that stopped the call.
 */
public interface HttpCallback<T> {
    void onSuccess(HttpResult<T> result);

    void onFailure(Exception exception);
}
