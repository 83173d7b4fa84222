package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.network.BaseRequest;
import app.parse.ResponseParser;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * POSTs a BaseRequest with OkHttp and hands the response to the parser. execute() returns the
 * result on the calling thread; execute(callback) runs on the calling thread and reports to the
 * callback; enqueue(callback) runs on a background thread. A failure reaches the callback as the
 * ExecutionException of the task, whose message names the cause (for example NetworkException).
 */
public class HttpRequestTask<T> {

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Context context;
    public final BaseRequest request;
    public final ResponseParser<T> parser;
    public final boolean retry;

    public HttpRequestTask(Context context, BaseRequest request, ResponseParser<T> parser) {
        this(context, request, parser, request.isRetryable());
    }

    public HttpRequestTask(Context context, BaseRequest request, ResponseParser<T> parser, boolean retry) {
        this.context = context;
        this.request = request;
        this.parser = parser;
        this.retry = retry;
    }

    /**
     * A call that throws gives code -1 with the exception in error.
     */
    public HttpResult<T> execute() {
        try {
            return call();
        } catch (Exception e) {
            return new HttpResult<T>(-1, 0, e);
        }
    }

    public void execute(HttpCallback<T> callback) {
        newTask(callback).run();
    }

    public void enqueue(HttpCallback<T> callback) {
        executor.execute(newTask(callback));
    }

    public final FutureTask<HttpResult<T>> newTask(final HttpCallback<T> callback) {
        return new FutureTask<HttpResult<T>>(this::call) {
            @Override
            protected void done() {
                HttpResult<T> result;
                try {
                    result = get();
                } catch (ExecutionException e) {
                    callback.onFailure(e);
                    return;
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(result);
            }
        };
    }

    public final HttpResult<T> call() throws IOException {
        checkNetwork();
        parser.process(request);
        Request.Builder builder = new Request.Builder()
                .url(request.getServerUrl())
                .post(new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return request.getContentType();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        request.writeBody(sink);
                    }
                });
        String agent = request.getHeader();
        if (!TextUtils.isEmpty(agent)) {
            builder.header("User-Agent", agent);
        }
        if (!request.isCacheable()) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        Request httpRequest = builder.build();
        IOException failure = null;
        for (int attempt = retry ? 2 : 1; attempt > 0; attempt--) {
            try (Response response = client.newCall(httpRequest).execute()) {
                return parser.parse(response);
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    /**
     * Throws NetworkException when the device reports no connected network.
     */
    public final void checkNetwork() throws NetworkException {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            throw new NetworkException("No connected network for " + request.getLogTag());
        }
    }
}
