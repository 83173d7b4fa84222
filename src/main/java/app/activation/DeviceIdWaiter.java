package app.activation;

import android.content.SharedPreferences;

import app.channel.ChannelLists;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.device3.PrefsNames;

import java.util.List;

public class DeviceIdWaiter extends BackgroundTask implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void prepare() {
        // Polls up to six times, one second apart, until the device id sources are available.
        int remaining = 6;
        while (remaining-- > 0) {
            if (isLoaded()) {
                return;
            }

            // The source list is read afresh on every attempt, so sources can appear between attempts.
            List<String> sources = ChannelLists.createSourceList();
            // A null list and an empty list both count as not yet available.
            if (sources == null || sources.isEmpty()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
                continue;
            }
            // The flag is written before the action is dispatched, so any later prepare() returns
            // at once.
            ChannelPrefs.putLong("nrf_act_has_device_id", 1);
            Manager.getInstance().handleAction(Actions.deviceAction);
            break;
        }
    }

    @Override
    public boolean isLoaded() {
        return ChannelPrefs.getBoolean("nrf_act_has_device_id");
    }

    @Override
    public String getPrefsName() {
        return PrefsNames.getPrefsName(SdkFacade.getContext2());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only a change to the key named by PrefsNames.secondaryValue restarts the task.
        if (key != null && key.equals(PrefsNames.secondaryValue)) {
            start2();
        }
    }
}
