/* STAND-IN for Joda-Time's DateTimeFieldType as unnamed.CalendarField and unnamed.DecoratedField name it (the served org.joda.time.DateTimeFieldType is held): only the members they use. */
package unnamed;

import org.joda.time.DateTimeFieldType;

/**
 * The type of a date-time field.
 */
public final class FieldContext {
    private final DateTimeFieldType type;

    public FieldContext(DateTimeFieldType type) {
        this.type = type;
    }

    /** The type of the year field, the field unnamed.CalendarField is. */
    public static FieldContext getFieldType() {
        return new FieldContext(DateTimeFieldType.year());
    }

    public DateTimeFieldType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
