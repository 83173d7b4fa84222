package app.activation;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.channel.ChannelHelper;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;

public class ShumengIdWaiter extends BackgroundTask implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void prepare() {
        // Polls up to six times, one second apart, until the Shumeng id is available.
        int remaining = 6;
        while (remaining-- > 0) {
            if (isLoaded()) {
                return;
            }
            // TextUtils.isEmpty treats a null channel and an empty channel alike, as not ready.
            if (TextUtils.isEmpty(ChannelHelper.loadChannel(SdkFacade.getContext2()))) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            ChannelPrefs.putLong("nrf_act_has_shumeng_id", 1);
            Manager.getInstance().handleAction("shumeng_poll_bn");
            break;
        }
    }

    @Override
    public boolean isLoaded() {
        return ChannelPrefs.getBoolean("nrf_act_has_shumeng_id");
    }

    /**
     * Unlike the other waiters, this one watches the "<package>_dna" preferences file, e.g.
     * "com.example.app_dna".
     */
    @Override
    public String getPrefsName() {
        return SdkFacade.getContext2().getPackageName() + "_dna";
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only changes to "device_id" restart the task; a null key is ignored.
        if (key != null && key.equals("device_id")) {
            start2();
        }
    }
}
