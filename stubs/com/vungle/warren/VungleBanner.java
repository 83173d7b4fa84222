/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The banner view: holds the placeholder and raises start/viewed when attached, end when destroyed. */
public class VungleBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean started;

    VungleBanner(Context context, final String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        FrameLayout box = Vungle.placeholder(context, null);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VungleBanner.this.callback != null) {
                    VungleBanner.this.callback.onAdClick(placementId);
                }
            }
        });
        float density = getResources().getDisplayMetrics().density;
        addView(box, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!started && callback != null) {
            started = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    public void destroyAd() {
        PlayAdCallback c = callback;
        callback = null;
        removeAllViews();
        if (started && c != null) {
            c.onAdEnd(placementId);
        }
    }
}
