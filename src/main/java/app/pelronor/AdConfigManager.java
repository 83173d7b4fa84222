package app.pelronor;

import android.annotation.SuppressLint;
import android.content.Context;

import app.adconfig.AdConfig2;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.BuildConfig;

/**
 * Initializes the Facebook Audience Network SDK once (key "anm") and hands out its bidder token. The
 * Facebook adapters read their network name and versions from it.
 */
@SuppressLint("LongLogTag")
public class AdConfigManager extends AdLoader2 {

    public static volatile AdConfigManager instance;

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    @Override
    public String getAdUnitId() {
        return "anm";
    }

    @Override
    public String getNetworkName() {
        return "Facebook";
    }

    @Override
    public String getPlacement() {
        // The SDK version, as the siblings report it.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean canLoad(Context context) {
        return AudienceNetworkAds.isInitialized(context);
    }

    @Override
    public void onResult(final ErrorListener listener) {
        // The bidder token goes to the bid request; it stays empty if the SDK throws.
        String bidToken = "";
        try {
            bidToken = BidderTokenProvider.getBidderToken(AdsManager.getContext());
        } catch (Exception e) {
        } finally {
            listener.onFailure(bidToken);
        }
    }

    @Override
    public void doLoad(final Context context, AdConfig2 config) {
        // The SDK is initialized on the main thread; its result ends the load.
        AdsManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkAds.buildInitSettings(context)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult result) {
                                finishLoad(result.isSuccess(), result.isSuccess() ? null : result.getMessage());
                            }
                        })
                        .initialize();
            }
        });
    }
}
