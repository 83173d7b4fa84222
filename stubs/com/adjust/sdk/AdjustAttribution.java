package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's attribution result (see {@link Adjust}); the project reads campaign and adid.
 */
public class AdjustAttribution {
    public String trackerToken;
    public String campaign;
    public String adid;
}
