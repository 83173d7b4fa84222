/*
 * Boots the SDK stack once per provider instance and then tracks which of the app's activities are
 * in the foreground. init runs configuration, crash, IPC, status, cloud sync, preload, tracking,
 * adapter, optional and Facebook setup in a fixed order. It then registers lifecycle callbacks
 * that keep currentActivity and a started-activity count in static fields. Subclasses customize
 * the sequence through empty hook methods. The debuggable flag computed during init gates the
 * app-key logging, a warning toast and the forced test app id.
 */
package com.sylatec.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.config2.SdkFacade;
import app.device2.ActivateCallback;
import app.device2.DefaultDeviceConfig;
import app.device2.DeviceSdk;
import app.device3.StringDecoder;
import app.ipc.BinderManager;
import app.settings.SettingsFacade;
import app.settings.SyncConfig;
import app.ads.AdSdkStarter;

import com.adjust.sdk.Adjust;
import com.sylatec.library.util.Configurations;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseSylaTecProvider {

    /**
     * compareAndSet on this flag lets only the first of several calls, even concurrent ones, run
     * the setup block.
     */
    public AtomicBoolean initialized;
    /**
     * Holds the last resumed activity and is cleared only when that same activity pauses.
     */
    public static Activity currentActivity;
    public static boolean appDebuggable;
    /**
     * Count of activities started but not yet stopped; it reaches 1 when the app comes to the
     * foreground.
     */
    public static int activityCount;

    public static boolean analyticsEnabled = false;


    public BaseSylaTecProvider() {
	this.initialized = new AtomicBoolean(false);
    }

    public void init(Context context) {
        Log.i("SylatecSDK", "");
        // Repeated calls skip this block, but the test-id step and the broadcast after it still
        // run every time.
        if (this.initialized.compareAndSet(false, true)) {
            Application application = (Application) context.getApplicationContext();

            // start SdkFacade
            SdkFacade.init(context);

            // start Configuration
            Configurations.init(context);

	    // start crash guard
	    this.initHera(application);

            BinderManager.init(application);

            // FLAG_DEBUGGABLE is one bit of flags, so masking isolates it; the value must be set
            // before initTracking and sendTestEvent read it.
            appDebuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;

            this.initStatusCollection(application);

            // init cloud file sync
            this.initCloudSync();
            SdkFacade.trackEvents("g_game_center", "meditation");

            // The hooks below run in this order, and subclass hooks that read Configurations rely
            // on Configurations.init having run above.
            this.onInitPreload(application);

            this.initTracking();

            this.onInitAdapters(application);

            this.initOptionalSdk(application);

            this.initFacebook(application);
           // Logs the debuggable and analytics flags as two digits, for example "10" for a
           // debuggable build with analytics off.
           Log.i("SylatecSDK", new StringBuilder().append("" + (appDebuggable ? "1" : "0")).append("" + (analyticsEnabled ? "1" : "0")).toString());

            // Registered inside the once-only block, so one instance never adds these callbacks
            // twice.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityPaused(Activity activity) {
                    // Only the tracked activity is cleared, so a late pause from an older activity
                    // does not wipe a newer resumed one.
                    if (activity == BaseSylaTecProvider.currentActivity) {
                        BaseSylaTecProvider.currentActivity = null;
                    }
                }

                public void onActivityResumed(Activity activity) {
                    BaseSylaTecProvider.currentActivity = activity;
                    String appKey = SdkFacade.getAppId2();
                    // An empty key is logged as an error on every resume, and a present key is
                    // printed only in debuggable builds.
                    boolean hasAppKey = !TextUtils.isEmpty(appKey);
		    if (!hasAppKey) {
                    Log.e("SylatecSDK", "App Key is Empty");
                    }
		    else if (appDebuggable) {
			Log.i("SylatecSDK", appKey);
                    }
                    boolean isDebugMode = SdkFacade.isDebugMode();
                    Log.i("SylatecSDK", new StringBuilder().append("" + (isDebugMode ? "" : "")).append("" + (!hasAppKey ? "" : "")).toString());
                }

                public void onActivityStarted(Activity activity) {
                    // A count of 1 means no other activity is started, so the device session is
                    // reset and the start hook fires once per entry to the foreground.
                    activityCount++;
                    if (activityCount == 1) {
                        Log.i("SylatecSDK", "");
                        DeviceSdk.reset();
                        if (BaseSylaTecProvider.analyticsEnabled) {
                            onMainActivityStart("MainActivityStart");
                        }
                    }
                }

                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    // Clamped at zero so a stop without a matching start, such as one for an
                    // activity started before these callbacks were registered, cannot drive the
                    // count negative.
                    if (activityCount < 0) {
                        activityCount = 0;
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }

            });

            // onPostInit runs after every other setup step and after lifecycle registration.
            this.onPostInit();

            // Outside Europe, when personalized ads are not yet enabled and the SDK is not in
            // debug mode, consent is granted automatically.
            if (!SylaTecSDK.isEurope() && !SylaTecSDK.isPersonalizedAdEnable()) {
		    if (!SdkFacade.isDebugMode()) {
                    SylaTecSDK.setPersonalizedAdAgree(true);
                }
	    }
        }
        // These steps run on every call, and setPackage limits the broadcast to receivers in the
        // app's own package.
        sendTestEvent();
        Intent intent = new Intent("com.sylatec.initCompleted");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    public void onMainActivityStart(String action) {
	}

    /**
     * Activates the device SDK with hosts read from Configurations and empty paths, then calls
     * Adjust.onResume.
     */
    public final void initTracking() {
        if (appDebuggable) {
            // Added before activate so the callback is already in place when activation reports
            // back.
            DeviceSdk.addCallback(new ActivateCallback() {
                public void onActivateSuccess(boolean z) {
                    // Toast needs a thread with a Looper, so the app-id check is posted to the
                    // main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (TextUtils.isEmpty(SdkFacade.getAppId2())) {
				 Toast.makeText(SdkFacade.getContext2(), "SylaTec need app key", Toast.LENGTH_SHORT).show();
                            }
			}
                    });
                }
            });
        }
        DeviceSdk.activate(new DefaultDeviceConfig() {

            @Override
            public String getAppId() {
                return SdkFacade.getAppId2();
            }

            @Override
            public String getActivateServerHost() {
                return Configurations.get("REG_URL");
            }

            @Override
            public String getActivateServerPath() {
                return "";
            }

            @Override
            public String getUserTagServerPath() {
                return "";
            }

            @Override
            public String getUserTagServerHost() {
                return Configurations.get("REG_USERTAG_URL");
            }

        });

        Adjust.onResume();
    }

    /**
     * Registers ACB as the ad server URL provider, plus a collector that fills a Bundle with
     * component version strings whenever status is requested.
     */
    public final void initStatusCollection(Application application) {
        AdSdkStarter.init(application, ACB.class);

        AdSdkStarter.setStatusCollector(new AdSdkStarter.StatusCollector() {
            public void onCollectStatus(Bundle bundle) {
                bundle.putString("", BuildConfig.SDK_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.ALEX_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.REGISTER_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.USER_TAG_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.CORE_SERVICE_PROVIDER_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.EVERNOTE_JOB_VERSION);
                bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.ZEUS_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.PUUID_MANAGER_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.SHUMENG_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.CRASH_GUARD_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.CRASH_NATIVE_GUARD_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.FANTASY_CORE_VERSION);
		bundle.putString(StringDecoder.decode(new byte[]{}), BuildConfig.FANTASY_REPORTER_VERSION);
                // Add the statuses reported by the Unity side.
                UnityStatusCollectorInterface collector = BaseSylaTecSDK.unityStatusCollector;
                if (collector != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    collector.onCollectStatus(hashMap);
                    for (String str : hashMap.keySet()) {
                        String str2 = (String) hashMap.get(str);
                        // Pairs with an empty key or an empty value are skipped.
                        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                            if (!str.endsWith("")) {
                                str = str + "";
                            }
                            // Unity entries are added after the built-in versions, so a Unity key
                            // equal to one of those keys overwrites its value.
                            bundle.putString(str, str2);
                        }
                    }
                }
            }
        });
    }

    /**
     * The cloud sync URLs are looked up from Configurations each time the settings library asks
     * for them.
     */
    public final void initCloudSync() {
        SettingsFacade.init(new SyncConfig() {

            public String getFileSyncUrl() {
                return Configurations.get("CLOUD_FILE_URL");
            }

            public String getAttributeSyncUrl() {
                return Configurations.get("CLOUD_ATTRIBUTE_URL");
            }

        });
    }

    /**
     * These hooks are empty; init calls them in the order initHera, onInitPreload, onInitAdapters,
     * initOptionalSdk, initFacebook, and calls onPostInit after lifecycle registration.
     */
    public void initHera(Application application) {
    }

    public void onInitAdapters(Application application) {
    }

    public void onInitPreload(Application application) {
    }
    
    public void onPostInit() {
	}

    public void initOptionalSdk(Application application) {
    }
	public void initFacebook(Application application) {
	}

    /**
     * Called at the end of every init, so in debuggable builds the app id is set to "test" after
     * the setup steps have run.
     */
    public final void sendTestEvent() {
        if (appDebuggable) {
            SdkFacade.setAppId2("test");
        }
    }
}
