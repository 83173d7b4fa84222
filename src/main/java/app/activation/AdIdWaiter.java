package app.activation;

import android.content.SharedPreferences;

import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.device3.AdIdStore;
import app.device3.PrefsNames;

public class AdIdWaiter extends BackgroundTask implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void prepare() {
        // When crash tracking is off, nothing is polled; the ad id is marked present once, without
        // consulting AdIdStore.
        if (!SdkFacade.isCrashTracking()) {
            if (!isLoaded()) {
                ChannelPrefs.putLong("nrf_act_has_ad_id", 1);
            }
            return;
        }

        // Polls up to six times, one second apart, until the ad id is available.
        int remaining = 6;
        // Post-decrement gives six checks, so there is at most about six seconds of sleeping. The
        // loop stops early once the flag is set or an id appears.
        while (remaining-- > 0) {
            if (isLoaded()) {
                return;
            }
            if (android.text.TextUtils.isEmpty(AdIdStore.getAdId())) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            ChannelPrefs.putLong("nrf_act_has_ad_id", 1);
            Manager.getInstance().handleAction("adid_poll_bn");
            break;
        }
    }

    @Override
    public boolean isLoaded() {
        return ChannelPrefs.getBoolean("nrf_act_has_ad_id");
    }

    @Override
    public String getPrefsName() {
        return PrefsNames.getPrefsName(SdkFacade.getContext2());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Android passes a null key when preferences are cleared, hence the null check before
        // comparing.
        if (key != null && key.equals("key_adid")) {
            start2();
        }
    }
}
