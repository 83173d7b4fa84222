/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): only the members the
 * project calls. Init fails for an empty game id. A load for a non-empty placement fills a moment later
 * on the main thread; an empty one fails with NO_FILL. Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises start; closing it raises complete (COMPLETED).
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

/** The banner: once loaded it holds the placeholder; it reports shown when it is attached. */
public class BannerView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean loaded;
    private boolean shownReported;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!UnityAds.isInitialized() || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(placementId.trim())) {
                    if (listener != null) {
                        listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL));
                    }
                    return;
                }
                removeAllViews();
                FrameLayout box = new FrameLayout(getContext());
                box.setBackgroundColor(Color.BLACK);
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setTextColor(Color.WHITE);
                box.addView(label, new LayoutParams(-2, -2, Gravity.CENTER));
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBannerClick(BannerView.this);
                        }
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
                loaded = true;
                shownReported = false;
                if (listener != null) {
                    listener.onBannerLoaded(BannerView.this);
                }
                if (isAttachedToWindow()) {
                    reportShown();
                }
            }
        }, 100);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            reportShown();
        }
    }

    private void reportShown() {
        if (!shownReported) {
            shownReported = true;
            if (listener != null) {
                listener.onBannerShown(this);
            }
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
