/* STAND-IN for Joda-Time's Chronology as the copied classes name it (their member names differ from org.joda.time.Chronology, which does the work here): only the members unnamed.CalendarField and unnamed.DateTimeFormatter call. */
package unnamed;

/**
 * A calendar system with its time zone.
 */
public final class Chronology {
    private final org.joda.time.Chronology base;

    public Chronology(org.joda.time.Chronology base) {
        this.base = base;
    }

    public org.joda.time.Chronology getBase() {
        return base;
    }

    /** The unit of the year field. */
    public DurationField getDurationFieldType() {
        return new DurationField(base.years());
    }

    /** The duration of one year. */
    public DurationField getDuration() {
        return new DurationField(base.years());
    }

    public int getYear(long instant) {
        return base.year().get(instant);
    }

    public int getMinimumYear() {
        return base.year().getMinimumValue();
    }

    public int getMaximumYear() {
        return base.year().getMaximumValue();
    }

    public boolean isLeapYear(int year) {
        return base.year().isLeap(getYearStart(year));
    }

    /** The first instant of the year (local midnight of 1 January). */
    public long getYearStart(int year) {
        return base.getDateTimeMillis(year, 1, 1, 0);
    }

    public long setYear(long instant, int year) {
        return base.year().set(instant, year);
    }

    public DateFormats getZone() {
        return new DateFormats(base.getZone());
    }

    public Chronology withUtc() {
        return new Chronology(base.withUTC());
    }

    public Chronology withZone(DateFormats zone) {
        return new Chronology(base.withZone(zone.getZone()));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Chronology && ((Chronology) other).base.equals(base);
    }

    @Override
    public int hashCode() {
        return base.hashCode();
    }

    @Override
    public String toString() {
        return base.toString();
    }
}
