/*
 * Tracks where a JSON parser is in the nesting of objects and arrays, with one context per level
 * linked to its parent. Type 0 is the root, 1 an object and 2 an array, as set by createRoot,
 * enterObject and enterArray. Each context keeps one child that is reset and reused for every
 * nested value one level down, so descending with enter* and climbing back with toParent allocates
 * only on first descent. Field names are checked for duplicates through an optional ParseState.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;

public final class JsonParseContext
        extends ParseContext
{
    protected final JsonParseContext parent;
    /**
     * Created on the first enterObject or enterArray and kept afterwards; only one nested context
     * per level is live at a time.
     */
    protected JsonParseContext child;

    protected Object currentValue;

    /**
     * May be null; then no duplicate-name checks are made and children get no ParseState either.
     */
    protected ParseState parser;

    protected int lineNumber;
    protected int columnNumber;

    protected String name;

    /**
     * index starts at -1 so the first needsSeparator call moves it to 0.
     */
    public JsonParseContext(JsonParseContext parent, int level, ParseState parseState, int type, int lineNumber, int columnNumber)
    {
        this.parent = parent;
        this.parser = parseState;
        this.type = type;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.index = -1;
        this.level = level;
    }

    private void throwIfDuplicate(ParseState parseState, String name)
    {
        if (parseState.containsName(name))
        {
            Object src = parseState.getSource();
            // The parser is passed to the exception only when the state's source is a
            // JsonParserImpl, otherwise null; sneakyThrow itself throws, so the outer throw is
            // never reached.
            throw sneakyThrow(new JsonParseException(src instanceof JsonParserImpl ? (JsonParserImpl) src : null, "Duplicate field '" + name + "'"));
        }
    }

    /**
     * Factory method for constructing the root context instance.
     */
    public static JsonParseContext createRoot(ParseState parseState)
    {
        return new JsonParseContext(null, 0, parseState, 0, 1, 0);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public JsonParseContext toParent()
    {
        // Clears the value held for this level before leaving it; returns null when called on the
        // root.
        this.currentValue =  null;
        return this.parent;
    }

    public JsonParseContext enterObject(int lineNumber, int columnNumber)
    {
        JsonParseContext child = this.child;
        if (child == null)
        {
            // The child's ParseState is created once from this one and is reset on later reuse.
            this.child = child =
                    new JsonParseContext(this, level + 1,
                            parser == null ? null : parser.createChild(),
                            1, lineNumber, columnNumber);
        }
        else
        {
            // Reuse resets type, position, index, name, current value and the child's ParseState,
            // so nothing from the previous sibling carries over.
            child.reset(1, lineNumber, columnNumber);
        }
        return child;
    }

    public JsonParseContext enterArray(int lineNumber, int columnNumber)
    {
        JsonParseContext child = this.child;
        if (child == null)
        {
            this.child = child =
                    new JsonParseContext(this, level + 1,
                            parser == null ? null : parser.createChild(),
                            2, lineNumber, columnNumber);
        }
        else
        {
            child.reset(2, lineNumber, columnNumber);
        }
        return child;
    }

    public boolean needsSeparator()
    {
        // Increments before testing, so inside an object or array the first call returns false and
        // later ones true; at the root it is always false.
        int ix = ++index;
        // Need a separator if this is not the root and not the first entry
        return ((type != 0) && (ix > 0));
    }

    public JsonParseContext getParent()
    {
        return parent;
    }

    public void reset(int type, int lineNumber, int columnNumber)
    {
        this.type = type;
        this.index = -1;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.name = null;
        this.currentValue = null;
        if (parser != null)
        {
            parser.reset();
        }
    }

    public void setName(String name)
    {
        // The name is stored before the check, so it stays set when a duplicate is reported.
        this.name = name;
        if (parser != null)
        {
            throwIfDuplicate(parser, name);
        }
    }

    public ParseEvent createChildParser(ContentSource source)
    {
        return new ParseEvent(source, -1L, lineNumber, columnNumber);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked at run time, so a checked exception passes through
        // undeclared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
