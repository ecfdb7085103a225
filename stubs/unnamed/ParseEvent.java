/* STAND-IN for Jackson's JsonLocation as unnamed.JsonParseContext builds it (not in this form in jackson-core): the constructor it calls. */
package unnamed;

/**
 * A place in the input: source, character offset, line and column.
 */
public final class ParseEvent {
    private final ContentSource source;
    private final long charOffset;
    private final int lineNumber;
    private final int columnNumber;

    public ParseEvent(ContentSource source, long charOffset, int lineNumber, int columnNumber) {
        this.source = source;
        this.charOffset = charOffset;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }

    public ContentSource getSource() {
        return source;
    }

    public long getCharOffset() {
        return charOffset;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getColumnNumber() {
        return columnNumber;
    }
}
