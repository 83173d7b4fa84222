package org.brilaria.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.config2.SdkFacade;

import com.sylatec.library.BaseSylaTecProvider;
import com.sylatec.library.SylaTecForeignProvider;
import com.sylatec.library.SylaTecSDK;

/**
 * The program's start: the SylaTec init sequence, then the install of the game's ids (the app id
 * is the manifest meta-data "SylatecSDK_AppId"; the channel is the package's own).
 */
public class GameApplication extends Application {
    public static final String META_APP_ID = "SylatecSDK_AppId";

    /**
     * Content providers (AdStartContetnProvider starts the ad SDK) are created before onCreate and
     * read the SDK core's context, so the core is set up as soon as this context exists.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkFacade.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new SylaTecForeignProvider().init(this);
        SylaTecSDK.install(this, readAppId(), "", BaseSylaTecProvider.appDebuggable,
                SdkFacade.getVersionName2(), SdkFacade.getVersionCode2(), 0);
    }

    public int readAppId() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? 0 : meta.getInt(META_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
