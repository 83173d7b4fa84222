/*
 * Runnable that wraps doWork with start and finish notifications to an optional listener;
 * ThreadPools runs these on its executors.
 */
package app.task;

public abstract class Task implements Runnable {
    public TaskListener listener;

    public abstract void doWork();

    public void onScheduled(long seconds) {
    }

    @Override
    public void run() {
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onTaskStarted(this);
        }
        doWork();
        // The listener is read again here, so one set during doWork still gets the finish call. If
        // doWork throws, no finish call is made.
        TaskListener taskListener2 = this.listener;
        if (taskListener2 != null) {
            taskListener2.onTaskFinished(this);
        }
    }
}
