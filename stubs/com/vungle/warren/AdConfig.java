/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren;

public class AdConfig extends BaseAdConfig {
    public enum AdSize {
        VUNGLE_MREC(300, 250), BANNER(320, 50), BANNER_SHORT(300, 50), BANNER_LEADERBOARD(728, 90);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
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
}
