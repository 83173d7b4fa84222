package app.http;

/**
 * Result of HttpRequestTask.enqueue, delivered on the task's worker thread.
 */
public interface HttpCallback<T> {
    void onSuccess(HttpResult<T> result);

    void onFailure(Exception exception);
}
