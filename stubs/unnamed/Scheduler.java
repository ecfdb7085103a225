/* STAND-IN for the scheduler base of the library unnamed.TaskScheduler copies (RxJava 1-like, not served in this form): the one member it overrides. */
package unnamed;

public abstract class Scheduler {
    /** A new worker that runs actions for one user. */
    public abstract Worker createSession();
}
