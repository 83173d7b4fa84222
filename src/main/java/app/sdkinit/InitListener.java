/*
 * Callbacks that report whether SDK initialization succeeded or failed, with a message on failure.
 */
package app.sdkinit;

public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
