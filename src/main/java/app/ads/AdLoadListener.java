/*
 * Callback with a single notification that an ad has finished loading.
 */
package app.ads;

public interface AdLoadListener {
    public void onAdLoaded();
}
