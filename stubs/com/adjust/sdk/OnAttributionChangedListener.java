package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution callback (see {@link Adjust}).
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
