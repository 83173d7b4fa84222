/*
 * Runs a single delayed timeout on its own HandlerThread named "adj_hl". scheduleTimeout posts
 * MSG_START for 15000 ms later; when it fires, the handler thread calls
 * AdjustInit.initWithDefaults and then reports a local init. AdjustInit's config callback calls
 * cancelPending once remote config arrives.
 */
package app.adjust;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class AdjustWorker {
    public static AdjustWorker instance = new AdjustWorker();

    public Handler handler;

    private static final int MSG_START = 1;
    private static final int TIMEOUT = 15000;

    public AdjustWorker() {
        HandlerThread thread = new HandlerThread("adj_hl");
        thread.start();
        initHandler(thread.getLooper());
    }

    public static AdjustWorker getInstance() {
        return instance;
    }

    public final void initHandler(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        onTimeout();
                        break;
                }
            }
        };
    }


    /**
     * Passing null clears every message and callback queued on this handler, not only MSG_START.
     */
    public final void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }


    public final void scheduleTimeout() {
        // Removing the old message first keeps at most one timeout pending, so a repeat call
        // restarts the 15 s wait instead of stacking a second one.
        handler.removeMessages(MSG_START);
        Message msg = handler.obtainMessage();
        msg.what = MSG_START;
        handler.sendMessageDelayed(msg, TIMEOUT);
    }

    public final void onTimeout() {
        AdjustInit.initWithDefaults();
        AdjustEvents.reportLocalInit();
    }


}
