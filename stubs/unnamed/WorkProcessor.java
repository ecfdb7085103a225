/* STAND-IN for WorkManager's Processor (not served in this form): only the members unnamed.StopWorkRunnable calls. */
package unnamed;

public interface WorkProcessor {
    /** Stops the foreground work of the token; true when it was stopped. */
    boolean stopForegroundWork(WorkToken token, int startId);

    /** Stops the work of the token; true when it was stopped. */
    boolean stopWork(WorkToken token, int startId);
}
