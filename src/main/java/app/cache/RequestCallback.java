/*
 * Reports an adapter load: an error with the adapter name, or success with info.
 */
package app.cache;

import app.ads9.AdIdentifier;

/**
 * RequestCallback Interface.
 */
public interface RequestCallback {
    void onError(String adapterName, String message);
    void onSuccess(AdIdentifier info);
}
