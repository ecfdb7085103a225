/* STAND-IN for WorkManager's StartStopTokens store (not in work-runtime 2.7.1): the members unnamed.InMemoryWorkStore implements. */
package unnamed;

import java.util.List;

public interface WorkStore {
    WorkToken getOrCreate(GenerationalId id);

    WorkToken removeById(GenerationalId id);

    boolean containsId(GenerationalId id);

    List<WorkToken> remove(String workSpecId);
}
