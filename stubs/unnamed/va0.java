/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.GetValueFunction uses. */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named script function; keeps its named members in d. */
public abstract class va0 {
    protected final String name;
    protected final Map<String, Object> d = new HashMap<>();

    protected va0(String name) {
        this.name = name;
    }

    /** Calls the function. */
    public abstract Ma0 b(Ni0 callContext, List<Ma0> arguments);
}
