package app.ad;

import app.ads11.AdError2;
import app.ads11.AdWrapper;

/**
 * Show events of a splash ad loaded by AdLoaderCore.
 */
public interface ShowListener {
    void onShown(AdWrapper ad);

    void onClicked(AdWrapper ad);

    void onClosed(AdWrapper ad);

    void onShowFailed(AdError2 error);
}
