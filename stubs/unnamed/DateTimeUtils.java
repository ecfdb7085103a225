/* STAND-IN for Joda-Time's DateTimeUtils as unnamed.DateTimeFormatter calls it (the served org.joda.time.DateTimeUtils does the work): only the members it calls. */
package unnamed;

import org.joda.time.ReadableInstant;
import org.joda.time.chrono.ISOChronology;

public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** The chronology, or ISO in the default zone when it is null. */
    public static Chronology getChronology(Chronology chronology) {
        return chronology != null ? chronology : new Chronology(ISOChronology.getInstance());
    }

    /** The instant's millis, or the current time when it is null. */
    public static long getInstantMillis(ReadableInstant instant) {
        return org.joda.time.DateTimeUtils.getInstantMillis(instant);
    }

    /** The instant's chronology, or ISO in the default zone when it is null. */
    public static Chronology getInstantChronology(ReadableInstant instant) {
        return new Chronology(org.joda.time.DateTimeUtils.getInstantChronology(instant));
    }
}
