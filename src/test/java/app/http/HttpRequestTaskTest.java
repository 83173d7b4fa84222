package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import app.bidding3.EmptyResponseParser;
import app.bidding3.NotifyDisplayRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("localhost"), 0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** The win notice is POSTed as JSON to /bks/notifyDisplay and parsed to code 0, sync and async. */
    @Test
    public void winNoticePostsJsonAndParses() throws Exception {
        server.enqueue(new MockResponse().setBody("ignored"));
        server.enqueue(new MockResponse().setBody("ignored"));
        JSONObject info = new JSONObject().put("auction_id", "a1");
        NotifyDisplayRequest request = new NotifyDisplayRequest("8", baseUrl(), info);

        HttpResult<Object> result = new HttpRequestTask<>(context, request, new EmptyResponseParser()).execute();
        assertEquals(0, result.code);
        assertNotNull(result.data);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/bks/notifyDisplay", recorded.getPath());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        assertEquals(info.toString(), recorded.getBody().readUtf8());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<HttpResult<Object>> async = new AtomicReference<>();
        new HttpRequestTask<>(context, request, new EmptyResponseParser()).enqueue(new HttpCallback<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> r) {
                async.set(r);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, async.get().code);
    }

    /** A refused connection is code -1 (retried once); no network fails before sending, named in the message. */
    @Test
    public void transportFailures() throws Exception {
        String url = baseUrl();
        server.shutdown();
        NotifyDisplayRequest request = new NotifyDisplayRequest("8", url, new JSONObject());
        HttpResult<Object> result = new HttpRequestTask<>(context, request, new EmptyResponseParser()).execute();
        assertEquals(-1, result.code);
        assertTrue(result.error instanceof java.io.IOException);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<Exception> failure = new AtomicReference<>();
        new HttpRequestTask<>(context, request, new EmptyResponseParser()).execute(new HttpCallback<Object>() {
            @Override
            public void onSuccess(HttpResult<Object> r) {
            }

            @Override
            public void onFailure(Exception e) {
                failure.set(e);
            }
        });
        assertTrue(failure.get() instanceof ExecutionException);
        assertTrue(failure.get().getCause() instanceof NetworkException);
        assertTrue(failure.get().getMessage().contains(NetworkException.class.getName()));
    }
}
