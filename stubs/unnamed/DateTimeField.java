/* STAND-IN for Joda-Time's DateTimeField base as unnamed.CalendarField and unnamed.DecoratedField extend it (their member names differ from org.joda.time.DateTimeField): the members they override. */
package unnamed;

/**
 * A field of a date-time, such as the year. Keeps the type and unit it is constructed with.
 */
public abstract class DateTimeField {
    private final FieldContext type;
    private final DurationField unitField;

    protected DateTimeField(FieldContext type) {
        this(type, null);
    }

    protected DateTimeField(FieldContext type, DurationField unitField) {
        this.type = type;
        this.unitField = unitField;
    }

    public final FieldContext getType() {
        return type;
    }

    /** The unit the constructor was given, or null. */
    public final DurationField getUnitField() {
        return unitField;
    }

    /** The value of this field at the instant; the same as getValue. */
    public int get(long instant) {
        return getValue(instant);
    }

    public abstract int getValue(long instant);

    public abstract long add(long instant, int amount);

    public abstract long addLong(long instant, long amount);

    public abstract long set(long instant, int value);

    /** Like set, for the values at the very ends of the range. */
    public abstract long setExtended(long instant, int value);

    public abstract DurationField getDurationField();

    public abstract DurationField getRangeDurationField();

    public abstract int getMinimumValue();

    public abstract int getMaximumValue();

    public abstract boolean isLeap(long instant);

    public abstract boolean isLenient();

    public abstract long roundFloor(long instant);

    public abstract long roundCeiling(long instant);

    /** The first instant of the field value the instant is in. */
    public abstract long getStart(long instant);
}
