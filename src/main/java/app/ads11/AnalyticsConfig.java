/*
 * Holds an AnalyticsSink copied from a Builder. The builder's sink is a public field that may be
 * left unset, so the config's sink can be null.
 */
package app.ads11;

public final class AnalyticsConfig {

    public AnalyticsSink sink;

    public static class Builder {

        public AnalyticsSink sink;

        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }

    }

    public AnalyticsConfig(Builder builder) {
        sink = builder.sink;
    }

}
