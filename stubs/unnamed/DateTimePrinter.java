/* STAND-IN for Joda-Time's InternalPrinter as the copied formatter names it (not served in this form): the members unnamed.DateTimeFormatter calls. */
package unnamed;

import java.io.IOException;
import java.util.Locale;

public interface DateTimePrinter {
    /** About how many characters a printed value takes. */
    int estimatePrintedLength();

    /**
     * Appends the instant. instant is local millis for the UTC chronology given; displayOffset and
     * zone tell the zone it is shown in.
     */
    void printTo(Appendable appendable, long instant, Chronology chronology, int displayOffset,
                 DateFormats zone, Locale locale) throws IOException;
}
