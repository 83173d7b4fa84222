/*
 * Adapts HTTP results for an ad load request into onResult and onError calls. The bid request is
 * reported to the BidEventReporter session at construction, and later responses or failures go to
 * the same session. Its reportSuccess and reportError overrides forward to the abstract methods
 * that subclasses implement.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.admodel.AdResponse;
import app.admodel.AdSourceInfo;
import app.ad.core.AdError2;
import app.bidding2.BidEventReporter;
import app.http.HttpCallback;
import app.http.HttpResult;

import java.util.List;

@SuppressLint("LongLogTag")
public abstract class ListCallback implements HttpCallback<AdResponse> {
    public BidEventReporter session = new BidEventReporter() {
        @Override
        public void reportSuccess(Object object) {
            // Unchecked cast: the session must deliver a List of AdSourceInfo here.
            onResult((List<AdSourceInfo>) object);
        }

        @Override
        public void reportError(AdError2 error) {
            onError(error);
        }
    };

    public ListCallback(String uuid, String ads) {
        // Reported during construction, so the request is logged before any response can arrive.
        session.reportBidRequest(uuid, ads);
    }


    @Override
    public void onSuccess(HttpResult<AdResponse> result) {
        AdResponse response = result.data;
        session.reportLoadResult(response);
    }

    @Override
    public void onFailure(Exception exception) {

        // A transport failure is reported as "-200"; the exception itself is dropped.
        session.reportFailure("-200");
    }

    public abstract void onResult(List<AdSourceInfo> responses);

    public abstract void onError(AdError2 error);
}
