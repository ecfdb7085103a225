/*
 * Immutable set of public final fields: a timestamp, dimensions, flags and numeric settings. The
 * nested Dimensions and Flags objects are held by reference.
 */
package unnamed;

public class TimedConfig {
    public final long timestamp;
    public final Dimensions dimensions;
    public final Flags flags;
    public final int count;
    public final int limit;
    public final double ratio;
    public final double scale;
    public final int priority;

    public TimedConfig(long timestamp, Dimensions dimensions, Flags flags, int count, int limit, double ratio, double scale, int priority) {
        this.timestamp = timestamp;
        this.dimensions = dimensions;
        this.flags = flags;
        this.count = count;
        this.limit = limit;
        this.ratio = ratio;
        this.scale = scale;
        this.priority = priority;
    }

    /**
     * Strict comparison of raw values, so the argument must use the same unit as timestamp.
     * Example: a timestamp of 1000 gives false for 1000 and true for 1001.
     */
    public boolean isBefore(long currentTimeMillis) {
        return timestamp < currentTimeMillis;
    }

    /**
     * Width and height pair with no range checks.
     */
    public static class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Three independent booleans, stored as given.
     */
    public static class Flags {
        public final boolean enabled;
        public final boolean visible;
        public final boolean locked;

        public Flags(boolean enabled, boolean visible, boolean locked) {
            this.enabled = enabled;
            this.visible = visible;
            this.locked = locked;
        }
    }
}
