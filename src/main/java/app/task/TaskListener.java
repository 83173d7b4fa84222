/*
 * Notified by Task.run just before and just after a task's doWork.
 */
package app.task;

public interface TaskListener {
    public void onTaskFinished(Task task);

    public void onTaskStarted(Task task);
}
