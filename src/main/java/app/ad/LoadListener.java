/*
 * Load-result callbacks with empty defaults, used by InterstitialLoader.loadOnly.
 */
package app.ad;

public abstract class LoadListener {
    public void onLoaded(String placement) {
    }

    public void onLoadFailed(String placement) {
    }
}
