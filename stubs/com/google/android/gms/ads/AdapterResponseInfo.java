package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads per-adapter response (see {@link StandIn}). */
public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final String adSourceName;
    private final Bundle credentials;
    private final long latencyMillis;

    public AdapterResponseInfo(String adapterClassName, String adSourceName, Bundle credentials, long latencyMillis) {
        this.adapterClassName = adapterClassName;
        this.adSourceName = adSourceName;
        this.credentials = credentials;
        this.latencyMillis = latencyMillis;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
