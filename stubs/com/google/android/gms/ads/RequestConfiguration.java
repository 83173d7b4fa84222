package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads request configuration (see {@link StandIn}). */
public final class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static final class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
