package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the Play Store's install-referrer service (package com.android.vending), the host
 * that the real com.android.installreferrer client binds. It answers getInstallReferrer with the
 * referrer set in the system property "play.install_referrer" (default: Play's organic referrer)
 * and the click/install-begin times, in seconds, from "play.referrer_click_seconds" and
 * "play.install_begin_seconds". Under Robolectric a test installs the package com.android.vending
 * and hands this binder to bindService (ShadowPackageManager/ShadowApplication).
 */
public class GetInstallReferrerService extends Service {
    public static final String PROP_REFERRER = "play.install_referrer";
    public static final String PROP_CLICK = "play.referrer_click_seconds";
    public static final String PROP_BEGIN = "play.install_begin_seconds";

    public final IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
        @Override
        public Bundle c(Bundle request) {
            Bundle answer = new Bundle();
            answer.putString("install_referrer",
                    System.getProperty(PROP_REFERRER, "utm_source=google-play&utm_medium=organic"));
            answer.putLong("referrer_click_timestamp_seconds", Long.getLong(PROP_CLICK, 0L));
            answer.putLong("install_begin_timestamp_seconds", Long.getLong(PROP_BEGIN, 0L));
            answer.putBoolean("google_play_instant", false);
            return answer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
