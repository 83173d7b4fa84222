/*
 * Read-only view of ad display settings backed by a mutable builder: callers chain Builder
 * setters, then call build, and each config getter reads a builder field through the builder's
 * static accessors. Nothing is validated at build time, so unset strings come back null. The
 * footer is the exception and comes back as an empty string, and the device model defaults to the
 * platform's model name.
 */
package app.ad.core;

import android.os.Build;
import android.text.TextUtils;

public class AdConfig2 {
    /**
     * Shared with the Builder that created this config, not copied, so later setter calls on that
     * builder change what this config returns.
     */
    public Builder builder;

    public AdConfig2(Builder builder) {
        this.builder = builder;
    }


    public String getProvider() {
        // Requires a provider to have been set; the source id is read from it on each call rather
        // than stored.
        return Builder.getProvider(builder).getSourceId();
    }


    public String getSubtitle() {
        return Builder.getSubtitle(builder);
    }

    public String getBody() {
        return Builder.getBody(builder);
    }

    public String getFooter() {
        // Null and empty footers both come back as "", so unlike the other text getters this one
        // never returns null.
        if (TextUtils.isEmpty(Builder.getFooter(builder))) {
            return "";
        }
        return Builder.getFooter(builder);
    }

    public String getTitle() {
        return Builder.getTitle(builder);
    }

    public String getDeviceModel() {
        return Builder.getDeviceModel(builder);
    }

    public boolean isMuted() {
        return Builder.isMuted(builder);
    }

    public boolean isDebug() {
        return Builder.isDebug(builder);
    }

    public boolean isAutoPlay() {
        return Builder.isAutoPlay(builder);
    }


    /**
     * 广告来源提供器
     */
    public interface SourceProvider {
        String getSourceId();
    }


    /**
     * 广告配置构建器
     */
    public static final class Builder {

        public boolean autoPlay;
        public boolean muted;
        public boolean debug;
        public String body;
        public String title;
        public String subtitle;
        public String footer;
        public SourceProvider provider;
        /**
         * Defaults to the running device's model name, read once when the builder is created;
         * setDeviceModel overrides it.
         */
        public String deviceModel = Build.MODEL;

        public final Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
        public final Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }
        public final Builder setProvider(SourceProvider provider) {
            this.provider = provider;
            return this;
        }

        public final Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public final Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public final Builder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        public final Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call wraps this same builder, so two configs built from one builder always read the
         * same values.
         */
        public final AdConfig2 build() {
            return new AdConfig2(this);
        }



        /**
         * These static accessors take the builder explicitly, and the AdConfig2 getters route
         * every read through them.
         */
        public static boolean isAutoPlay(Builder builder) {
            return builder.autoPlay;
        }
        public static boolean isMuted(Builder builder) {
            return builder.muted;
        }
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static String getSubtitle(Builder builder) {
            return builder.subtitle;
        }

        public static String getFooter(Builder builder) {
            return builder.footer;
        }

        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static SourceProvider getProvider(Builder builder) {
            return builder.provider;
        }

        public static String getDeviceModel(Builder builder) {
            return builder.deviceModel;
        }
    }
}
