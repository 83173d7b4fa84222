package cloud;

/**
 * One attribute received from the cloud.
 */
public final class CloudEvent {
    public final String key;
    public final String value;

    public CloudEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
