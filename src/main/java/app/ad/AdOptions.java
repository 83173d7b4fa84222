/*
 * Holds the settings that AdSdk.init reads. The Builder collects them through chained setters, and
 * build copies each Builder field into a new AdOptions.
 */
package app.ad;

import app.ads11.Readiness;

/**
 * 广告配置
 */
public final class AdOptions {
    public String scene;
    public String extra;
    public String source;
    public String tag;
    /**
     * When non-null, AdSdk.init turns this into InterstitialLoader.priorityPlacements, whose order
     * decides which cached ad wins.
     */
    public String[] placementIds;
    public Readiness listener;

    /**
     * Takes the Builder's values as they are; the placementIds array is shared with the Builder,
     * not copied.
     */
    public AdOptions(Builder builder) {
        this.placementIds = builder.placementIds;
        this.scene = builder.scene;
        this.tag = builder.tag;
        this.source = builder.source;
        this.listener = builder.listener;
        this.extra = builder.extra;
    }

    public static class Builder {
        public String scene;
        public String extra;
        public String source;
        public String tag;
        public Readiness listener;
        public String[] placementIds;

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Because this is varargs, calling it with no arguments stores an empty array rather than
         * null, which still replaces priorityPlacements in AdSdk.init.
         */
        public Builder setPlacementIds(String... placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
