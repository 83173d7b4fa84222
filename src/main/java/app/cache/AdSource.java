/*
 * Source of ad loads: subscribe listeners first, then fetch.
 */
package app.cache;

/**
 * AdSource Interface.
 */
public interface AdSource {
    void subscribe(AdListener2 listener);
    void fetch();
}
