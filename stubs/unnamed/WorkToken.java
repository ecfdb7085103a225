/* STAND-IN for WorkManager's StartStopToken (not in work-runtime 2.7.1): only the members unnamed.InMemoryWorkStore and unnamed.StopWorkRunnable call. */
package unnamed;

/**
 * Token for one start of a piece of work; holds the id of that work.
 */
public final class WorkToken {
    private final GenerationalId id;

    public WorkToken(GenerationalId id) {
        this.id = id;
    }

    public GenerationalId getId() {
        return id;
    }
}
