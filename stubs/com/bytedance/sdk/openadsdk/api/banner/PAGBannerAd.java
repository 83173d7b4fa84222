/*
 * Stand-in for the Pangle (PAG) SDK (com.bytedance.sdk.openadsdk.api): only the members the project calls.
 * Init fails for an empty app id. A load for a non-empty slot id fills a moment later on the main thread;
 * an empty one fails with the SDK's no-fill error (20001). Showing puts up a plain placeholder (a solid box
 * with the word "Ad" and a close control) and raises showed; closing it raises dismissed (and the reward).
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.StandIn;

/** A loaded banner: its view holds the placeholder and raises showed when it is attached. */
public class PAGBannerAd {
    private final PAGBannerSize size;
    private volatile PAGBannerAdInteractionListener listener;
    private BannerFrame view;

    PAGBannerAd(PAGBannerSize size) {
        this.size = size;
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        final PAGBannerSize size = request == null || request.size == null ? PAGBannerSize.BANNER_W_320_H_50 : request.size;
        StandIn.load(slotId, listener, new StandIn.Filler<PAGBannerAd>() {
            @Override
            public PAGBannerAd create() {
                return new PAGBannerAd(size);
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Built on first use with the context the SDK was initialized with. */
    public View getBannerView() {
        if (view == null) {
            view = new BannerFrame(StandIn.appContext);
        }
        return view;
    }

    public void destroy() {
        listener = null;
        if (view != null) {
            view.removeAllViews();
        }
    }

    private final class BannerFrame extends FrameLayout {
        private boolean showed;

        BannerFrame(Context context) {
            super(context);
            FrameLayout box = StandIn.placeholder(context, null);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            float density = getResources().getDisplayMetrics().density;
            addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!showed) {
                showed = true;
                if (listener != null) {
                    listener.onAdShowed();
                }
            }
        }
    }
}
