/*
 * Builds comma-separated ? placeholder lists: appendPlaceholders with count 3 appends ?,?,?, and a
 * count of zero or less appends nothing.
 */
package unnamed;

public final class PlaceholderUtilsKt {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final void appendPlaceholders(StringBuilder builder, int count) {
        for(int i = 0; i < count; ++i) {
            builder.append("?");
            if (i < count - 1) {
                builder.append(",");
            }
        }

    }

    public static final StringBuilder newStringBuilder() {
        return new StringBuilder();
    }
}
