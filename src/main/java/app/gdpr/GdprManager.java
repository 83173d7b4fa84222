package app.gdpr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config2.SdkFacade;
import app.device3.AgreementStore;
import app.http.HttpCallback;
import app.http.HttpRequestTask;
import app.http.HttpResult;
import app.network.BaseRequest;
import app.parse.AbstractResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * The user's personalized-ad consent (GDPR): kept in the agreement store, and each change is
 * reported to the GDPR report server (GDPR_REPORT_URL of the SDK configurations, set by
 * SylaTecForeignProvider). A report that fails is only logged.
 */
public final class GdprManager {
    public static final String TAG = "GdprManager";

    public static volatile String reportUrl;

    private GdprManager() {
    }

    public static void setReportUrl(String url) {
        reportUrl = url;
    }

    /**
     * Stores the consent and reports it (on a background thread) when a report url is set.
     */
    public static void setPersonalizedAdAgree(Context context, boolean agree) {
        AgreementStore.setAgreed(context, agree);
        String url = reportUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new HttpRequestTask<Integer>(context, new ConsentReport(url, agree), new CodeParser(), false)
                .enqueue(new HttpCallback<Integer>() {
                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
                        Log.i(TAG, "consent report answered: " + result.code + " " + result.statusCode);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.w(TAG, "consent report failed: " + e.getMessage());
                    }
                });
    }

    /** {"app_id","cid","channel","agree":1|0,"time"} as JSON. */
    public static final class ConsentReport extends BaseRequest {
        public final String url;
        public final boolean agree;

        public ConsentReport(String url, boolean agree) {
            this.url = url;
            this.agree = agree;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String getLogTag() {
            return TAG;
        }

        @Override
        public MediaType getContentType() {
            return MediaType.get("application/json; charset=utf-8");
        }

        @Override
        public void writeBody(BufferedSink sink) throws IOException {
            JSONObject json = new JSONObject();
            try {
                json.put("app_id", SdkFacade.getAppId2());
                json.put("cid", SdkFacade.getClientId2());
                json.put("channel", SdkFacade.getChannel());
                json.put("agree", agree ? 1 : 0);
                json.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                throw new IOException(e);
            }
            sink.writeUtf8(json.toString());
        }
    }

    /** Code 0 with the HTTP status as data for a successful answer, -2 for another. */
    public static final class CodeParser extends AbstractResponseParser<Integer> {
        @Override
        public HttpResult<Integer> parse(Response response) {
            if (!response.isSuccessful()) {
                return new HttpResult<Integer>(-2, response.code());
            }
            return new HttpResult<Integer>(Integer.valueOf(response.code()));
        }
    }
}
