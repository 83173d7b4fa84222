package app.sync2;

/**
 * An attribute value as the server published it: its name and publish time (ms, 0 if unknown).
 */
public final class PendingEvent {
    public final String name;
    public final long publishTime;

    public PendingEvent(String name, long publishTime) {
        this.name = name;
        this.publishTime = publishTime;
    }
}
