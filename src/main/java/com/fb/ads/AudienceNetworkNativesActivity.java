package com.fb.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.nativead3.NativeAdActivityDelegate;

/**
 * The Nova full-screen native ad screen (registered by AdSdk.registerActivities as the reward
 * class; nativead3.NativeAdController starts it with the "native_cache_id" extra). Every
 * lifecycle step goes to NativeAdActivityDelegate, which renders the cached ad and reports it.
 */
public class AudienceNetworkNativesActivity extends Activity {
    public final NativeAdActivityDelegate delegate = new NativeAdActivityDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.onRestoreInstanceState(savedInstanceState, this);
    }
}
