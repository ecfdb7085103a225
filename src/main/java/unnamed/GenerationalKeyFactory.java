/*
 * Builds a GenerationalKey from an id's number and generation plus a parent tree id, rejecting a
 * null id.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class GenerationalKeyFactory {
    public static final GenerationalKey create(GenerationalId generationalId, int parentTreeId) {
        Intrinsics.checkNotNullParameter(generationalId, "generationalId");
        return new GenerationalKey(generationalId.getId(), generationalId.getGeneration(), parentTreeId);
    }
}
