/*
 * Adapts HTTP results for a strategy request into onResult and onError calls. The request's uuid
 * and cache flag are reported to the BidEventReporter session at construction, and later responses
 * or failures go to the same session. Its reportSuccess and reportError overrides forward to the
 * abstract methods that subclasses implement.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.ad.core.AdError2;
import app.bidding2.BidEventReporter;
import app.strategy.StrategyMapResponse;
import app.http.HttpCallback;
import app.http.HttpResult;

@SuppressLint("LongLogTag")
public abstract class ObjectCallback implements HttpCallback<StrategyMapResponse> {

    public BidEventReporter session = new BidEventReporter() {
        @Override
        public void reportSuccess(Object object) {
            // Cast: the session must deliver a StrategyMapResponse here.
            onResult((StrategyMapResponse) object);
        }

        @Override
        public void reportError(AdError2 error) {
            onError(error);
        }
    };

    public ObjectCallback(String uuid, boolean cacheEnabled) {

        // Reported in the constructor, after the session field initializer has run.
        session.reportStrategy(uuid, cacheEnabled);
    }

    @Override
    public void onSuccess(HttpResult<StrategyMapResponse> result) {
        StrategyMapResponse response = result.data;
        session.reportBidResult(response);
    }

    @Override
    public void onFailure(Exception exception) {
        // A transport failure is reported as "-200"; the exception itself is dropped.
        session.reportFailure("-200");
    }

    public abstract void onResult(StrategyMapResponse response);

    public abstract void onError(AdError2 error);
}
