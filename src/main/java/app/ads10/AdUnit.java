package app.ads10;

/**
 * Contract for something that reports an ad type and a placement and can be told to start a load.
 */
public interface AdUnit {

    String getAdType();

    String getPlacement();

    void load();
}
