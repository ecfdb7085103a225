/* STAND-IN for the worker base of the library unnamed.TaskScheduler copies (RxJava 1-like, not served in this form): the one member it overrides. */
package unnamed;

import rx.functions.Action0;

public abstract class Worker {
    /** Runs the action and returns a handle to cancel it with. */
    public abstract Subscription execute(Action0 action);
}
