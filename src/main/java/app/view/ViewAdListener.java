package app.view;

/**
 * ViewAdListener Interface.
 */
public interface ViewAdListener {
    /**
     * Display callbacks for a ViewAd when it is shown and clicked.
     */
    void onShown();

    void onClicked();
}
