/*
 * Keeps WorkTokens in an insertion-ordered map keyed by GenerationalId. getOrCreate creates a
 * token the first time an id is requested and returns that same token afterwards. Tokens can be
 * removed by one exact id, or as a group for every id that shares a work spec id.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InMemoryWorkStore implements WorkStore {
    private final Map<GenerationalId, WorkToken> workSpecs = new LinkedHashMap<GenerationalId, WorkToken>();

    public InMemoryWorkStore() {}

    @Override
    public WorkToken getOrCreate(GenerationalId id) {
        Checks.checkNotNullParameter(id, "id");
        // A null from get means the id is absent, since only newly created non-null tokens are
        // ever stored.
        WorkToken spec = workSpecs.get(id);
        if (spec == null) {
            spec = new WorkToken(id);
            workSpecs.put(id, spec);
        }
        return spec;
    }

    @Override
    public WorkToken removeById(GenerationalId id) {
        Checks.checkNotNullParameter(id, "id");
        return workSpecs.remove(id);
    }

    @Override
    public boolean containsId(GenerationalId id) {
        Checks.checkNotNullParameter(id, "id");
        return workSpecs.containsKey(id);
    }

    @Override
    public List<WorkToken> remove(String workSpecId) {
        Checks.checkNotNullParameter(workSpecId, "workSpecId");
        Map<GenerationalId, WorkToken> workSpecs = this.workSpecs;
        LinkedHashMap result = new LinkedHashMap();
        for (Map.Entry<GenerationalId, WorkToken> entry : workSpecs.entrySet()) {
            if (Checks.areEqual(entry.getKey().getWorkSpecId(), workSpecId)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        for (GenerationalId s : (Set<GenerationalId>) result.keySet()) {
            this.workSpecs.remove(s);
        }
        return CollectionsKt.toList(result.values());
    }
}
