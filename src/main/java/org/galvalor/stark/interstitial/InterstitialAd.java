package org.galvalor.stark.interstitial;

import androidx.annotation.Nullable;

import org.galvalor.stark.interstitial.common.RewardTerm;

/**
 * Tracks one loaded interstitial. recordImpression and recordClick run at most once per instance,
 * while the listener callbacks run on every notify call.
 */
public abstract class InterstitialAd {
    /*
     * Set to true as soon as an impression is recorded for the current interstitial.
     */
    private boolean mImpressionRecorded;
    /*
     * Set to true as soon as a click is recorded for the current interstitial.
     */
    private boolean mClickRecorded;

    /**
     * Only one listener is held; a second setAdEventListener call replaces the first, and null
     * turns callbacks off.
     */
    private InterstitialEventListener	eventListener;
    private onRewardVideoListener mRVListener;
    private boolean isShown;

    private long		mExpireTime;
    private long		mTimestamp;

    private CustomEventType customEventType;


    /**
     * whether the impression has been recorded
     */
    final public boolean isImpressionRecorded() {
        return mImpressionRecorded;
    }

    /**
     * set this ad has been impressed
     */
    final public void setImpressionRecorded() {
        mImpressionRecorded = true;
    }

    /**
     * whether the click has been recorded
     */
    final public boolean isClickRecorded() {
        return mClickRecorded;
    }

    /**
     * set this ad has been clicked
     */
    final public void setClickRecorded() {
        mClickRecorded = true;
    }

    protected final void setCustomEventType(CustomEventType eventType){
        this.customEventType = eventType;
    }

    /**
     * get this ad CustomEventType
     */
    final public CustomEventType getCustomEventType(){
        return this.customEventType;
    }

    public abstract boolean isReady();

    public abstract void show();

    public void setAdEventListener(InterstitialEventListener listener) {
        this.eventListener = listener;
    }

    public void setOnRewardVideoListener(onRewardVideoListener listener) {
        this.mRVListener = listener;
    }

    /**
     * Subclass can notify the ad has been shown
     */
    final public void notifyAdImpressed(InterstitialAd interstitialAd) {
        if (eventListener != null) {
            eventListener.onInterstitialAdShow(interstitialAd);
        }

        if (!isImpressionRecorded()) {
            setImpressionRecorded();
            recordImpression();
        }
    }

    protected void setIsShown(boolean isShown){
        this.isShown = isShown;
    }

    /**
     * Subclass can notify this ad has been clicked
     */
    final public void notifyAdClicked(InterstitialAd interstitialAd) {
        if (eventListener != null) {
            eventListener.onInterstitialAdClicked(interstitialAd);
        }
        if (!isClickRecorded()) {
            setClickRecorded();
            recordClick();
        }

    }

    /**
     * The reward callbacks do nothing when no reward listener has been set.
     */
    protected final void notifyRewarded(RewardTerm item){
        if (mRVListener != null) {
            mRVListener.onRewarded(item);
        }
    }

    protected final void notifyRewardedFailed() {
        if (mRVListener != null) {
            mRVListener.onFailed();
        }
    }

    protected final void notifyRewardedVideoCompleted() {
        if (mRVListener != null) {
            mRVListener.onRewardedVideoCompleted();
        }
    }

    /**
     * Subclass can notify this ad has been closed
     */
    final public void notifyAdClosed() {
        if (eventListener != null) {
            eventListener.onInterstitialAdClosed();
        }
    }


    public abstract void destroy();

    protected final void setExpireTime(@Nullable long time) {
        this.mExpireTime = time;
    }

    protected final void setTimestamp(@Nullable long time) {
        this.mTimestamp = time;
    }

    public boolean isShown(){
        return this.isShown;
    }

    @Nullable
    public long getExpireTime() {
        return this.mExpireTime;
    }

    /**
     * check the ad is expired or not
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (now < mTimestamp
                || now - mTimestamp > mExpireTime) {
            return true;
        }
        return false;
    }

    abstract public boolean isDestroy();


    abstract public void recordImpression();

    abstract public void recordClick();


    public interface InterstitialEventListener {

        /**
         * Callback method invoked when an ad is clicked.
         */
        void onInterstitialAdClicked(InterstitialAd ad);

        /**
         * Callback method invoked when an ad is shown.
         */
        void onInterstitialAdShow(InterstitialAd ad);

        /**
         * Callback method invoked when full-screen ad is closed.
         */
        void onInterstitialAdClosed();

    }

    public interface onRewardVideoListener{
        /**
         * Callback method invoked when a reward is granted.
         */
        void onRewarded(RewardTerm item);

        /**
         * Callback method invoked when a reward video fails.
         */
        void onFailed();

        /**
         * Callback method invoked when reward video is completed.
         */
        void onRewardedVideoCompleted();
    }

}
