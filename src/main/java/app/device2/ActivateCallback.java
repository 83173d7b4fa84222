package app.device2;

/**
 * Told on the main thread when the activation server accepted an activation
 * (referrer/ActivationReceiver relays the success broadcast to it).
 */
public interface ActivateCallback {
    /**
     * @param isReferrer true when the activation that succeeded was the one the install referrer triggered
     */
    void onActivateSuccess(boolean isReferrer);
}
