package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook core SDK's entry class: only the member the project calls. It records
 * the context it was initialized with; nothing is sent anywhere.
 */
public final class FacebookSdk {
    public static volatile Context initializedContext;
    public static volatile int initializeCount;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        initializedContext = context.getApplicationContext();
        initializeCount++;
    }
}
