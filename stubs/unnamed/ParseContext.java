/* STAND-IN for Jackson's JsonStreamContext as unnamed.JsonParseContext extends it (its field names differ from the served one): the members it uses. */
package unnamed;

/**
 * One nesting level of a JSON document: its kind (0 root, 1 object, 2 array), the index of the
 * current entry and the depth.
 */
public abstract class ParseContext {
    protected int type;
    protected int index;
    protected int level;

    /** The name of the current field, or null. */
    public abstract String getName();
}
