package app.sync2;

/**
 * One attribute key of the attribute session: how often it is asked for (minutes) and when it
 * was last received (ms; 0 = never).
 */
public final class KeyDeriver {
    public static final int DEFAULT_INTERVAL_MINUTES = 10;

    public final String key;
    public int intervalMinutes;
    public long timestamp;

    public KeyDeriver(String key) {
        this(key, DEFAULT_INTERVAL_MINUTES, 0L);
    }

    public KeyDeriver(String key, int intervalMinutes, long timestamp) {
        this.key = key;
        this.intervalMinutes = intervalMinutes;
        this.timestamp = timestamp;
    }
}
