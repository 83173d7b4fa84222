package app.config;

import android.content.Context;

import app.config3.LegacyConfigStore;

/**
 * Ranking thresholds read from "firebase_strategy.prop", shared as one instance.
 */
public final class FirebaseStrategy extends LegacyConfigStore {
    public static volatile FirebaseStrategy instance;

    public FirebaseStrategy(final Context context) {
        super(context, "firebase_strategy.prop");
    }

    public static FirebaseStrategy getInstance(final Context context) {
        if (instance == null) {
            synchronized (FirebaseStrategy.class) {
                if (instance == null) {
                    // The application context is stored so the singleton does not hold a
                    // shorter-lived context.
                    instance = new FirebaseStrategy(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The order is top50 through top10, with defaults rising from 0.2 to 1.0. A new array is built
     * on each call.
     */
    public float[] getTopThresholds() {
        return new float[]{getFloat("top50Threshold", 0.2f), getFloat("top40Threshold", 0.4f), getFloat("top30Threshold", 0.6f), getFloat("top20Threshold", 0.8f), getFloat("top10Threshold", 1.0f)};
    }
}
