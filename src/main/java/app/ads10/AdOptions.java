/*
 * Carries the load options for an ad unit: unit id, load type, skip and mute flags, media ratio
 * and timeout. AdOptions keeps a reference to the builder that built it and reads every value
 * through the builder's static getters. Because of this, changes made to that builder after
 * build() are visible through the options. ActivityType and MediaRatio are enums defined
 * alongside, and each MediaRatio constant carries a lowercase string value.
 */
package app.ads10;

public final class AdOptions {
    public AdOptionsBuilder builder;

    public AdOptions(final AdOptionsBuilder builder) {
        this.builder = builder;
    }

    public final String getUnitId() {
        return AdOptionsBuilder.getAdUnitId(this.builder);
    }
    public final String getLoadType() {
        return AdOptionsBuilder.getLoadType(this.builder);
    }
    public final boolean isSkipAllowed() {
        return AdOptionsBuilder.isSkipAllowed(this.builder);
    }

    public final boolean isMute() {
        return AdOptionsBuilder.isMute(this.builder);
    }

    public final AdOptions.MediaRatio getMediaRatio() {
        return AdOptionsBuilder.getMediaRatio(this.builder);
    }

    public final long getTimeout() {
        return AdOptionsBuilder.getTimeout(this.builder);
    }

    public static enum ActivityType {
        ACTIVITY_LIST,
        ACTIVITY_CARD,
        WINDOW_FOR_LIST,
        WINDOW_FOR_CARD,
        UN_KNOW;

        ActivityType() {
        }
    }

    /**
     * Fluent builder. Its constructor sets the unit id to "adjust", the load type to "LOAD_REAL",
     * the media ratio to MEDIA_RATIO_ANY and the timeout to 0, and leaves skip and mute false.
     * Only load type, unit id and mute have setters. The other fields are public and are assigned
     * directly.
     */
    public static final class AdOptionsBuilder {
        public boolean skipAllowed = false;
        public String adUnitId;
        public String loadType ="LOAD_REAL";
        public AdOptions.MediaRatio mediaRatio;
        public boolean mute;
        public long timeout;


        public final AdOptions build() {
            return new AdOptions(this);
        }



        public final AdOptionsBuilder setLoadType(String loadType) {
            this.loadType = loadType;
            return this;
        }

        public final AdOptionsBuilder setAdUnitId(final String unitId) {
            this.adUnitId = unitId;
            return this;
        }

        public final AdOptionsBuilder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }


        /**
         * The static getters take the builder explicitly. AdOptions calls them with its stored
         * builder, so an AdOptions built around a null builder throws NullPointerException on any
         * getter.
         */
        public static long getTimeout(AdOptionsBuilder builder) {
            return builder.timeout;
        }

        public static boolean isMute(AdOptionsBuilder builder) {
            return builder.mute;
        }

        public static AdOptions.MediaRatio getMediaRatio(AdOptionsBuilder builder) {
            return builder.mediaRatio;
        }

        public static String getLoadType(AdOptionsBuilder builder) {
            return builder.loadType;
        }

        public static boolean isSkipAllowed(AdOptionsBuilder builder) {
            return builder.skipAllowed;
        }

        public static String getAdUnitId(AdOptionsBuilder builder) {
            return builder.adUnitId;
        }

        public AdOptionsBuilder() {
            ActivityType activityType = ActivityType.UN_KNOW;
            this.adUnitId = "adjust";
            this.loadType = "LOAD_REAL";
            this.mediaRatio = AdOptions.MediaRatio.MEDIA_RATIO_ANY;
            this.timeout = 0L;
        }
    }
    /**
     * Each constant keeps a lowercase string in value, for example MEDIA_RATIO_PORTRAIT gives
     * "media_ratio_portrait".
     */
    public static enum MediaRatio {
        MEDIA_RATIO_UNKNOWN("media_ratio_unknown"),
        MEDIA_RATIO_ANY("media_ratio_any"),
        MEDIA_RATIO_LANDSCAPE("media_ratio_landscape"),
        MEDIA_RATIO_PORTRAIT("media_ratio_portrait"),
        MEDIA_RATIO_SQUARE("media_ratio_square");

        public String value;

        private MediaRatio(String value) {
            this.value = value;
        }
    }
}
