package app.crash;

/**
 * Callback stored in CrashListenerCollector through CrashConfig.registerHeraCrashListener.
 */
public interface CrashListener {

    /**
     * @param thread the crash thread.
     * @param throwable the captured exception.
     */
    boolean onCrash(
            Thread thread,
            Throwable throwable
    );

    void onCleanup();

}
