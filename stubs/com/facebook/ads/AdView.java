/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The banner: once filled it holds the placeholder; its impression is logged when it is attached. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean filled;
    private boolean impressionLogged;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        destroyed = false;
        StandIn.load(this, listener, new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
    }

    private void fill() {
        removeAllViews();
        FrameLayout box = StandIn.placeholder(getContext(), null);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
        float density = getResources().getDisplayMetrics().density;
        int w = adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
        addView(box, new LayoutParams(w, (int) (adSize.getHeight() * density)));
        filled = true;
        impressionLogged = false;
        if (isAttachedToWindow()) {
            logImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (filled) {
            logImpression();
        }
    }

    private void logImpression() {
        if (!impressionLogged && !destroyed) {
            impressionLogged = true;
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        }
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        filled = false;
        listener = null;
        removeAllViews();
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
