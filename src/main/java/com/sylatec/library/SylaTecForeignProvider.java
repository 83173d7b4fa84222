/*
 * Fills BaseSylaTecProvider's hooks for the foreign flavour: crash reporting pointed at a server
 * URL from Configurations, the GDPR report URL set once the other setup steps are done, and
 * Facebook initialization that depends on the manifest meta-data.
 */
package com.sylatec.library;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.crash.CrashBootstrap;
import app.crash.CrashConfig;
import app.gdpr.GdprManager;

import com.facebook.FacebookSdk;
import com.sylatec.library.util.Configurations;

public class SylaTecForeignProvider extends BaseSylaTecProvider {

    @Override
    public void initHera(Application application) {
	// The URL comes through Configurations, which init sets up before calling this hook.
	CrashBootstrap.init(application, new CrashConfig() {
		@Override
		public String getServerUrl() {
		    return Configurations.get("HERA_URL");
	    	}
	    });
	}

    @Override
    public void initOptionalSdk(Application application) {
    }

    @Override
    public void onPostInit() {
	GdprManager.setReportUrl(Configurations.get("GDPR_REPORT_URL"));
    }
    
    // Facebook is only initialized when its application id is in the manifest meta-data.
    @Override
    public void initFacebook(Application application) {
        ApplicationInfo applicationInfo;
	try {
	    // GET_META_DATA is required for metaData to be filled; a failed lookup leaves
	    // applicationInfo null, and Facebook is skipped.
	    applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	    applicationInfo = null;
	}
	if (applicationInfo != null) {
	    Bundle bundle = applicationInfo.metaData;
	    if (bundle != null) {
		    String string = bundle.getString("com.facebook.sdk.ApplicationId");
		    Log.i("SylatecSDK", "FBID: " + string);
			// A missing or empty application id skips sdkInitialize.
			if (!TextUtils.isEmpty(string)) {
			FacebookSdk.sdkInitialize(application);
		    }
	    }
	}
    }
    
    @Override
    public void onMainActivityStart(String action) {
	}
}
