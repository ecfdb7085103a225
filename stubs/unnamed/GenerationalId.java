/* STAND-IN for WorkManager's WorkGenerationalId (not in work-runtime 2.7.1): only the members unnamed.GenerationalKeyFactory, unnamed.InMemoryWorkStore and unnamed.StopWorkRunnable call. */
package unnamed;

/**
 * A work spec id with its generation. Two ids are equal when both parts are.
 */
public final class GenerationalId {
    private final String workSpecId;
    private final int generation;

    public GenerationalId(String workSpecId, int generation) {
        if (workSpecId == null) {
            throw new NullPointerException("workSpecId");
        }
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    public String getWorkSpecId() {
        return workSpecId;
    }

    /** The work spec id (the name the key factory reads it by). */
    public String getId() {
        return workSpecId;
    }

    /** The work spec id (the name the stop runnable logs it by). */
    public String getName() {
        return workSpecId;
    }

    public int getGeneration() {
        return generation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenerationalId)) {
            return false;
        }
        GenerationalId that = (GenerationalId) other;
        return generation == that.generation && workSpecId.equals(that.workSpecId);
    }

    @Override
    public int hashCode() {
        return workSpecId.hashCode() * 31 + generation;
    }

    @Override
    public String toString() {
        return "GenerationalId(workSpecId=" + workSpecId + ", generation=" + generation + ")";
    }
}
