/* STAND-IN for Joda-Time's FieldUtils as unnamed.CalendarField calls it (the served org.joda.time.field.FieldUtils does the arithmetic): only the members it calls. */
package unnamed;

public final class FieldUtils {

    private FieldUtils() {
    }

    /** The value as an int; ArithmeticException when it does not fit. */
    public static int safeToInt(long value) {
        return org.joda.time.field.FieldUtils.safeToInt(value);
    }

    /** The sum; ArithmeticException when it overflows. */
    public static int safeAdd(int value1, int value2) {
        return org.joda.time.field.FieldUtils.safeAdd(value1, value2);
    }

    /** Throws IllegalArgumentException unless value lies between the two bounds (either order). */
    public static void verifyValueBounds(DateTimeField field, int value, int bound1, int bound2) {
        int lower = Math.min(bound1, bound2);
        int upper = Math.max(bound1, bound2);
        if (value < lower || value > upper) {
            throw new IllegalArgumentException("Value " + value + " for " + field.getType()
                    + " must be in the range [" + lower + "," + upper + "]");
        }
    }
}
