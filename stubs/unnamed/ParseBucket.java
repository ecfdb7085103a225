/* STAND-IN for Joda-Time's DateTimeParserBucket as the copied formatter uses it (not served in this form): only the members unnamed.DateTimeFormatter calls. */
package unnamed;

import java.util.Locale;

/**
 * Collects what a parser reads and turns it into an instant. The parser gets this bucket as the
 * CharTable of TextSearcher.indexOf; CharTable gives it no way to store fields, so the instant is
 * the one the bucket starts from.
 */
public final class ParseBucket extends CharTable {
    private final long millis;
    private final Chronology chronology;
    private final Locale locale;
    private final Integer pivotYear;
    private final int defaultYear;

    public ParseBucket(long millis, Chronology chronology, Locale locale, Integer pivotYear, int defaultYear) {
        this.millis = millis;
        this.chronology = chronology;
        this.locale = locale;
        this.pivotYear = pivotYear;
        this.defaultYear = defaultYear;
    }

    /**
     * Parses the whole text. The parser returns the position after what it read, or the complement
     * of the position where it failed; IllegalArgumentException unless the whole text is read.
     */
    public long parseMillis(TextSearcher parser, String text) {
        int position = parser.indexOf(this, text, 0);
        if (position >= 0) {
            if (position >= text.length()) {
                return millis;
            }
        } else {
            position = ~position;
        }
        throw new IllegalArgumentException("cannot parse \"" + text + "\" at position " + position);
    }
}
