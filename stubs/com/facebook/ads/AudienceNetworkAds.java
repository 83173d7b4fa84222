/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

public final class AudienceNetworkAds {
    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(android.content.Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(android.content.Context context) {
        return new InitSettingsBuilder(context);
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private final android.content.Context context;
        private InitListener listener;

        InitSettingsBuilder(android.content.Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Succeeds for a context, fails without one; the listener hears it on the main thread. */
        public void initialize() {
            final boolean success = context != null;
            if (success) {
                initialized = true;
            }
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return success;
                        }

                        @Override
                        public String getMessage() {
                            return success ? "Initialized" : "Context is null";
                        }
                    });
                }
            });
        }
    }
}
