/* STAND-IN for Jackson's DupDetector (not served under this name): only the members unnamed.JsonParseContext calls. */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the field names seen at one nesting level, to find duplicates.
 */
public final class ParseState {
    private final Object source;
    private final Set<String> names = new HashSet<String>();

    public ParseState(Object source) {
        this.source = source;
    }

    /** The parser or generator this detector reports for. */
    public Object getSource() {
        return source;
    }

    /** Records the name; true when it had been seen before at this level. */
    public boolean containsName(String name) {
        return !names.add(name);
    }

    /** A detector for the next nesting level, with the same source. */
    public ParseState createChild() {
        return new ParseState(source);
    }

    /** Forgets the names seen. */
    public void reset() {
        names.clear();
    }
}
