/*
 * Formats instants to text through a DateTimePrinter and parses text to millis through a
 * TextSearcher; when either is null, the matching operation throws UnsupportedOperationException.
 * Printing takes the instant's millis and chronology, applies the formatter's chronology and zone
 * overrides, shifts the millis by the zone offset and prints them with a UTC chronology. Parsing
 * seeds a ParseBucket with the formatter's settings. Instances never change; the with methods
 * return copies.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;
import org.joda.time.ReadableInstant;

public class DateTimeFormatter {

    private final DateTimePrinter printer;
    private final TextSearcher parser;
    private final Locale locale;
    private final boolean offsetParsed;
    private final Chronology chronology;
    /**
     * Applied after the chronology override, so when set it replaces the zone of whichever
     * chronology was chosen.
     */
    private final DateFormats zone;
    private final Integer pivotYear;
    private final int defaultYear;

    /**
     * A formatter with no locale, chronology, zone or pivot-year overrides, and 2000 as the
     * default year handed to parsing.
     */
    DateTimeFormatter(DateTimePrinter printer, TextSearcher parser) {
        super();
        this.printer = printer;
        this.parser = parser;
        this.locale = null;
        this.offsetParsed = false;
        this.chronology = null;
        this.zone = null;
        this.pivotYear = null;
        this.defaultYear = 2000;
    }

    private DateTimeFormatter(DateTimePrinter printer, TextSearcher parser,
                              Locale locale, boolean offsetParsed,
                              Chronology chronology, DateFormats zone, Integer pivotYear, int defaultYear) {
        super();
        this.printer = printer;
        this.parser = parser;
        this.locale = locale;
        this.offsetParsed = offsetParsed;
        this.chronology = chronology;
        this.zone = zone;
        this.pivotYear = pivotYear;
        this.defaultYear = defaultYear;
    }

    private void printInstant(Appendable buf, long instant, Chronology chrono) throws IOException {
        DateTimePrinter printer = requirePrinter();
        chrono = selectChronology(chrono);
        DateFormats zone = chrono.getZone();
        int offset = zone.getOffset(instant);
        // Signed addition overflows only when both operands share a sign and the sum's sign
        // differs, which the next test checks: instant Long.MAX_VALUE - 1000 plus offset 3,600,000
        // wraps negative while both inputs are positive, so printing falls back.
        long adjustedInstant = instant + offset;
        // On overflow of the adjusted instant, fall back to printing in UTC
        if ((instant ^ adjustedInstant) < 0 && (offset ^ instant) >= 0) {
            zone = DateFormats.UTC;
            offset = 0;
            adjustedInstant = instant;
        }
        // The millis already include the offset, so the printer gets a UTC chronology and computes
        // local fields without shifting again; the offset and zone travel separately for zone
        // output.
        printer.printTo(buf, adjustedInstant, chrono.withUtc(), offset, zone, locale);
    }

    private TextSearcher requireParser() {
        TextSearcher parser = this.parser;
        if (parser == null) {
            throw new UnsupportedOperationException("Parsing not supported");
        }
        return parser;
    }

    private DateTimePrinter requirePrinter() {
        DateTimePrinter printer = this.printer;
        if (printer == null) {
            throw new UnsupportedOperationException("Printing not supported");
        }
        return printer;
    }

    /**
     * Applies this formatter's chronology and zone overrides.
     */
    private Chronology selectChronology(Chronology chrono) {
        chrono = DateTimeUtils.getChronology(chrono);
        if (this.chronology != null) {
            chrono = this.chronology;
        }
        if (this.zone != null) {
            chrono = chrono.withZone(this.zone);
        }
        return chrono;
    }

    public ValueSource getContext() {
        return TextSearcherWrapper.wrap(parser);
    }

    TextSearcher getParser() {
        return parser;
    }

    DateTimePrinter getPrinter() {
        return printer;
    }

    public long parseMillis(String text) {
        TextSearcher parser = requireParser();
        // Parsing starts from the formatter's own chronology, possibly null, instead of an
        // instant's, and the bucket starts from instant 0.
        Chronology chrono = selectChronology(chronology);
        ParseBucket bucket = new ParseBucket(0L, chrono, locale, pivotYear, defaultYear);
        return bucket.parseMillis(parser, text);
    }

    public String print(ReadableInstant instant) {
        StringBuilder buf = new StringBuilder(requirePrinter().estimatePrintedLength());
        // StringBuilder's append never throws IOException, so the empty catch only meets printTo's
        // checked signature.
        try {
            printTo(buf, instant);
        } catch (final IOException ignored) {
        }
        return buf.toString();
    }

    public void printTo(Appendable appendable, ReadableInstant instant) throws IOException {
        long instantMillis = DateTimeUtils.getInstantMillis(instant);
        Chronology chrono = DateTimeUtils.getInstantChronology(instant);
        printInstant(appendable, instantMillis, chrono);
    }

    public DateTimeFormatter withChronology(Chronology chronology) {
        // Compared by reference, so an equal but distinct chronology still yields a new formatter;
        // offsetParsed is carried over unchanged.
        if (this.chronology == chronology) {
            return this;
        }
        return new DateTimeFormatter(printer, parser, locale, offsetParsed, chronology, zone, pivotYear, defaultYear);
    }

    public DateTimeFormatter withZone(DateFormats zone) {
        if (this.zone == zone) {
            return this;
        }
        // Unlike withChronology, a new zone resets offsetParsed to false.
        return new DateTimeFormatter(printer, parser, locale, false, chronology, zone, pivotYear, defaultYear);
    }

    public DateTimeFormatter withUtc() {
        return withZone(DateFormats.UTC);
    }
}
