/* STAND-IN for Joda-Time's DurationField as the copied fields name it (the served org.joda.time.DurationField is held): only the type they return. */
package unnamed;

public final class DurationField {
    private final org.joda.time.DurationField field;

    public DurationField(org.joda.time.DurationField field) {
        this.field = field;
    }

    public org.joda.time.DurationField getField() {
        return field;
    }

    @Override
    public String toString() {
        return String.valueOf(field);
    }
}
