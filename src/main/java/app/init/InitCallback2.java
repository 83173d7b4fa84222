package app.init;

/**
 * Receives the outcome of InitManager.init; onFailure carries a readable message.
 */
public interface InitCallback2 {
    void onSuccess();
    void onFailure(String error);
}
