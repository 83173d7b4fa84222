/*
 * Adapts HTTP results for a bid-list request into onResult and onError calls. Results and failures
 * go to the BidEventReporter session, whose reportSuccess and reportError overrides forward to the
 * abstract methods that subclasses implement.
 */
package app.bidding3;

import android.annotation.SuppressLint;

import app.ad.core.AdError2;
import app.bidding2.BidEventReporter;
import app.adconfig.AdConfig2;
import app.strategy.BidListResponse;
import app.http.HttpCallback;
import app.http.HttpResult;

import java.util.List;

@SuppressLint("LongLogTag")
public abstract class ItemListCallback implements HttpCallback<BidListResponse> {

    public BidEventReporter session = new BidEventReporter() {
        @Override
        public void reportSuccess(Object object) {
            // Unchecked cast: the session must deliver a List of AdConfig2 here, or a
            // ClassCastException follows.
            onResult((List<AdConfig2>) object);
        }

        @Override
        public void reportError(AdError2 error) {
            onError(error);
        }
    };

    public ItemListCallback() {
        // The field initializer has already created the session, so the init event is reported as
        // soon as the callback is constructed, before any result arrives.
        session.reportInit();
    }
    @Override
    public void onSuccess(HttpResult<BidListResponse> result) {
        BidListResponse response = result.data;
        session.reportPreloadResult(response);
    }

    @Override
    public void onFailure(Exception exception) {

        // A transport failure is reported as "-200"; the exception itself is not passed on.
        session.reportFailure("-200");
    }


    public abstract void onResult(List<AdConfig2> adConfigs);

    public abstract void onError(AdError2 error);
}
