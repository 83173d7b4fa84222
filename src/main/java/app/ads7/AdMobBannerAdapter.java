/*
 * Loads and holds one AdMob banner for the ad manager's view-ad pipeline. doLoad reads the unit
 * id, starts SDK initialization if needed and hands off to loadBannerAd on the main thread, which
 * picks a size, builds an AdView and issues the request. The pending view sits in loadingView
 * until the SDK listener moves it to bannerView on success or destroys it on failure. getView, the
 * network getters and destroy all read these two fields. Impressions, clicks and paid events are
 * forwarded from that listener to viewAdListener and the revenue tracker.
 */
package app.ads7;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.admanager.AdManager;
import app.config.AdConfig2;
import app.view.ViewAd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Map;

final public class AdMobBannerAdapter extends ViewAd {
    public String adUnitId;
    public AdView bannerView;
    /**
     * AdView whose request is still pending. The callbacks compare it by identity, so a late
     * result from an earlier load does not clear or destroy the view of a newer one.
     */
    private AdView loadingView;
    
    @Override
    public final void doLoad(Map<String, Object> map) {
        // Only the presence of the key is checked, so a key mapped to null still goes on with a
        // null unit id. A missing key fails with code 3003 and nothing is loaded.
        if (map.containsKey("unit_id")) {
            adUnitId = (String) map.get("unit_id");
        } else {
            if (listener != null) {
                listener.onLoadFailed("3003",
                        "placementId is empty.");
            }
            return;
        }
        AdMobSdkManager.getInstance().initializeIfNeeded();
        // The AdView is built and loaded on the main thread. The map is passed along so the size
        // can be read there.
        AdManager.getInstance().runOnMainThread(() -> loadBannerAd(map));
    }
    
    /**
     * Falls back to the fixed 320x50 banner when no display can be reached. Otherwise it converts
     * the screen width to dp and asks for an anchored adaptive size for the current orientation.
     */
    public final AdSize resolveAdSize() {
        final Activity activity = AdManager.getInstance().getCurrentActivity();
        final int screenWidthDp;
        final Context context;
        Display display = null;
        // The current activity is preferred. The application context's window service is used when
        // no activity is available.
        if (activity != null) {
            context = activity;
            display = activity.getWindowManager().getDefaultDisplay();
        } else if (AdManager.getAppContext() != null) {
            context = AdManager.getAppContext();
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } else {
            context = null;
        }
        
        if (display == null) {
            return AdSize.BANNER;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Width in dp, truncated: for example 1080 px at density 2.75 gives 392 dp.
            screenWidthDp = (int) (metrics.widthPixels / metrics.density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp);
        }
    }
    
    public final void loadBannerAd(Map<String, Object> map) {
        Context context = AdManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdManager.getAppContext();
        }
        if (context == null) {
            if (listener != null) {
                listener.onLoadFailed("2005",
                        "context is null");
            }
            return;
        }
        
        // The view is given the application context rather than the activity chosen above.
        final AdView adView = new AdView(context.getApplicationContext());
        // Recorded before the request so destroy() can tear down a load that has not finished.
        loadingView = adView;
        
        // SIZE is read through toString(), so any object whose text matches one of the fixed sizes
        // below selects that size. Anything else, including no SIZE key, gets the adaptive size.
        String adSize = "";
        if (map.containsKey("SIZE")) {
            Object object = map.get("SIZE");
            if (object != null) {
                adSize = object.toString();
            }
        }
        
        final AdSize size;
        switch (adSize) {
            case "320x50":
                size = AdSize.BANNER;
                break;
            
            case "320x100":
                size = AdSize.LARGE_BANNER;
                break;
            
            case "300x250":
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            
            case "468x60":
                size = AdSize.FULL_BANNER;
                break;
            
            case "728x90":
                size = AdSize.LEADERBOARD;
                break;
            
            default:
                size = resolveAdSize();
                break;
        }
        
        adView.setAdSize(size);
        
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Success promotes this view to bannerView even if a newer load has replaced
                // loadingView; only a matching pending reference is cleared.
                bannerView = adView;
                if (loadingView == adView) {
                    loadingView = null;
                }

                try {
                    // Reports fill as code 200 with the responding adapter name and the id from
                    // getNetworkSdkVersion. Both getters return null until bannerView is set,
                    // which is why this follows the assignment. Any exception is swallowed so the
                    // listener is still told of success.
                    reportFailureWithMediation(200,
                            "fill",
                            getNetworkName(),
                            getNetworkSdkVersion());
                } catch (Exception unused) {
                }

                // Each paid event is handed to AdMobRevenueTracker with this adapter's report
                // object and the view's response info and unit id.
                bannerView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdMobRevenueTracker.getInstance()
                                .reportRevenue(getReport(),
                                        bannerView.getResponseInfo(),
                                        adValue,
                                        bannerView.getAdUnitId());
                    }
                });
                
                if (listener != null) {
                    listener.onLoadSuccess(null);
                }
            }
            
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // The view is destroyed only if it is still the pending one.
                if (loadingView == adView) {
                    loadingView = null;
                    adView.destroy();
                }
                reportFailure(loadAdError.getCode(),
                        loadAdError.getMessage());
                if (listener != null) {
                    // The numeric AdMob error code is passed on as text, so 3 becomes "3".
                    listener.onLoadFailed(String.valueOf(loadAdError.getCode()),
                            loadAdError.getMessage());
                }
            }
            
            
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // onShown is delayed by 500 ms on a Handler bound to the looper of the thread
                // running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewAdListener != null) {
                            viewAdListener.onShown();
                        }
                    }
                }, 500);
            }
            
            
            @Override
            public void onAdClicked() {
                if (viewAdListener != null) {
                    viewAdListener.onClicked();
                }
            }
        });
        
        // The request uses the HTTP timeout from AdConfig2.
        AdRequest adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(AdConfig2.getInstance().getHttpTimeoutMillis())
                .build();
        adView.loadAd(adRequest);

        // reportSuccess runs as soon as the request is issued, before the listener reports any
        // result.
        reportSuccess();
    }
    
    @Override
    public final void load() {
    
    }
    
    @Override
    public final void show() {
    
    }
    
    @Override
    public final void destroy() {
        // Listeners are detached before destroy so no callback from either view reaches this
        // adapter after teardown.
        if (loadingView != null) {
            loadingView.setAdListener(null);
            loadingView.destroy();
            loadingView = null;
        }
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.setOnPaidEventListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }
    
    @Override
    public final String getNetworkPlacementId() {
        // Returns the SDK manager's constant network name, not a value taken from the loaded ad.
        return AdMobSdkManager.getInstance().getNetworkName();
    }
    
    @Override
    public final String getNetworkUnitId() {
        return adUnitId;
    }
    
    @Override
    public final String getMediationId() {
        // Returns the SDK manager's class-name string.
        return AdMobSdkManager.getInstance().getSdkClassName();
    }

    /**
     * Caches filled lazily from the loaded ad's response info. They are volatile, so a value
     * written on one thread is seen by readers on others.
     */
    public volatile String adapterName;
    public volatile String placementId;

    @Override
    public final String getNetworkName() {
        if (bannerView == null) {
            return null;
        }
        // A null or empty cache triggers a new lookup, so a failed lookup is retried on the next
        // call.
        if (TextUtils.isEmpty(adapterName)) {
            adapterName = AdMobRevenueTracker.getInstance()
                    .getAdapterName(bannerView.getResponseInfo());
        }
        return adapterName;
    }

    @Override
    public final String getNetworkSdkVersion() {
        if (bannerView == null) {
            return null;
        }
        // Same lazy caching as adapterName, keyed on the unit id and the current response info.
        if (TextUtils.isEmpty(placementId)) {
            placementId = AdMobRevenueTracker.getInstance()
                    .getPlacementId(adUnitId, bannerView.getResponseInfo());
        }
        return placementId;
    }

    @Override
    public final View getView() {
        // Null until a load succeeds, and null again after destroy().
        return bannerView;
    }
}
