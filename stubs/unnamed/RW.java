/* STAND-IN for a Play services tasks internal (not served): only the members unnamed.ContinuationRunnable calls. */
package unnamed;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class RW {

    /** Runs each listener at once, on the calling thread. */
    public static final Executor b = Runnable::run;

    private RW() {
    }
}
