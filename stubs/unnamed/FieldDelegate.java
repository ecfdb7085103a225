/* STAND-IN for a Joda-Time field as unnamed.DecoratedField wraps it (the served org.joda.time.DateTimeField does the work): only the members it calls. */
package unnamed;

public final class FieldDelegate {
    private final org.joda.time.DateTimeField field;

    public FieldDelegate(org.joda.time.DateTimeField field) {
        this.field = field;
    }

    public boolean isSupported() {
        return field.isSupported();
    }

    public int get(long instant) {
        return field.get(instant);
    }

    public DurationField getDurationField() {
        return wrap(field.getDurationField());
    }

    public DurationField getRangeDurationField() {
        return wrap(field.getRangeDurationField());
    }

    public int getMinimumValue() {
        return field.getMinimumValue();
    }

    public int getMaximumValue() {
        return field.getMaximumValue();
    }

    public boolean isLenient() {
        return field.isLenient();
    }

    public long roundFloor(long instant) {
        return field.roundFloor(instant);
    }

    public long set(long instant, int value) {
        return field.set(instant, value);
    }

    private static DurationField wrap(org.joda.time.DurationField durationField) {
        return durationField == null ? null : new DurationField(durationField);
    }
}
