/* STAND-IN for Joda-Time's DateTimeZone as the copied formatter names it (the served org.joda.time.DateTimeZone does the work): only the members unnamed.DateTimeFormatter and unnamed.Chronology use. */
package unnamed;

import org.joda.time.DateTimeZone;

public final class DateFormats {
    public static final DateFormats UTC = new DateFormats(DateTimeZone.UTC);

    private final DateTimeZone zone;

    public DateFormats(DateTimeZone zone) {
        this.zone = zone;
    }

    public DateTimeZone getZone() {
        return zone;
    }

    /** Millis to add to the UTC instant to get local time in this zone. */
    public int getOffset(long instant) {
        return zone.getOffset(instant);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateFormats && ((DateFormats) other).zone.equals(zone);
    }

    @Override
    public int hashCode() {
        return zone.hashCode();
    }

    @Override
    public String toString() {
        return zone.getID();
    }
}
