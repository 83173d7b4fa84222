package app.view;

/**
 * ViewAdListener Interface.
 */
public interface ViewAdListener {
    /**
     * Display callbacks for a ViewAd when it is shown and closed.
     */
    void onShown();

    void onClosed();
}
