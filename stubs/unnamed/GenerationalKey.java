/* STAND-IN for WorkManager's SystemIdInfo (not in work-runtime 2.7.1 in this form): only the constructor unnamed.GenerationalKeyFactory calls. */
package unnamed;

/**
 * Holds a work spec id, its generation and the system id given to it.
 */
public final class GenerationalKey {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    public GenerationalKey(String workSpecId, int generation, int systemId) {
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }
}
