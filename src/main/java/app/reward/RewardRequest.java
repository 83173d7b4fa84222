/*
 * Request parameters that also carry the caller's reward listener.
 */
package app.reward;

import app.adcache.AdRequestParams;

/**
 * RewardRequest Class.
 */
public final class RewardRequest extends AdRequestParams {
    public RewardListener listener;
}
