/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
