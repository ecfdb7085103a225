/* STAND-IN for Joda-Time's InternalParser-to-DateTimeParser adapter as the copied formatter calls it (not served in this form): the one member unnamed.DateTimeFormatter calls. */
package unnamed;

public final class TextSearcherWrapper {

    private TextSearcherWrapper() {
    }

    /** The searcher as a ValueSource when it is one; null otherwise (including null). */
    public static ValueSource wrap(TextSearcher searcher) {
        return searcher instanceof ValueSource ? (ValueSource) searcher : null;
    }
}
