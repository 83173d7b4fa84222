package app.http;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.network.BaseRequest;
import app.network.NetworkRequest;
import app.parse.ResponseParser;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * POSTs one request to its server URL and hands the answer to the parser, either on the
 * calling thread (execute) or on a worker thread (enqueue). A transport failure is tried once
 * more unless the task was made with retry off.
 */
public class HttpRequestTask<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public final Context context;
    public final BaseRequest request;
    public final ResponseParser<T> parser;
    public final boolean retry;

    public HttpRequestTask(Context context, BaseRequest request, ResponseParser<T> parser) {
        this(context, request, parser, true);
    }

    public HttpRequestTask(Context context, BaseRequest request, ResponseParser<T> parser, boolean retry) {
        this.context = context;
        this.request = request;
        this.parser = parser;
        this.retry = retry;
    }

    /** Runs the request on the calling thread; a transport failure gives code -1. */
    public HttpResult<T> execute() {
        try {
            return call();
        } catch (NetworkException e) {
            return new HttpResult<T>(-1, 0, e);
        }
    }

    /**
     * Runs the request on a worker thread. A failure reaches the callback wrapped as the task's
     * own failure, so its message names the cause's class (NetworkException for transport).
     */
    public void enqueue(final HttpCallback<T> callback) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                HttpResult<T> result;
                try {
                    result = call();
                } catch (Exception e) {
                    callback.onFailure(new Exception(e));
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    private HttpResult<T> call() {
        parser.process(request);
        IOException failure = null;
        for (int attempt = retry ? 2 : 1; attempt > 0; attempt--) {
            long start = System.currentTimeMillis();
            try (Response response = CLIENT.newCall(build()).execute()) {
                return parser.parse(new NetworkRequest(response, start));
            } catch (IOException e) {
                failure = e;
            }
        }
        throw new NetworkException(failure);
    }

    private Request build() {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return request.getContentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                request.writeBody(sink);
            }
        };
        return new Request.Builder().url(request.getServerUrl()).post(body).build();
    }
}
