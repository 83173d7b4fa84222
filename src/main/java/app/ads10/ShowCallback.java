package app.ads10;

/**
 * Result of AdManager.loadRewarded: true once the unit has a loaded ad (cached or just loaded),
 * false when its load failed.
 */
public interface ShowCallback {
    void onResult(boolean loaded);
}
