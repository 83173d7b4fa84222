package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads initialization listener (see com.google.android.gms.ads.StandIn). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
