/*
 * STAND-IN for the task-handle interface of the scheduler library that NoOpTask and TaskScheduler
 * copy (not served): a handle that tells whether its work is done and cancels it.
 */
package unnamed;

public interface Subscription {
    boolean isDone();

    void cancel();
}
