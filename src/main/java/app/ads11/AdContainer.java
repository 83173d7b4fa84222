/*
 * Abstract ad that holds an AdEvent record through getAdInfo and setAdInfo, with a Listener for
 * show, close, click, render and failure events.
 */
package app.ads11;

import android.view.View;

public abstract class AdContainer {

    public interface Listener {

        void onAdShown();

        void onAdClosed();

        void onAdClicked();

        void onAdRendered(View adView);

        void onAdFailed(AdError2 error);

    }

    public abstract app.report.AdEvent getAdInfo();

    public abstract void setAdInfo(app.report.AdEvent data);

}
