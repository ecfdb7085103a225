package unnamed;

/**
 * Looks up frames in a throwable's stack trace.
 */
public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    /**
     * The first frame, from the top of the stack, whose class has this simple name (the name after
     * the last '.' and the last '$'), or null when no frame has it.
     */
    public static StackTraceElement findElement(Throwable throwable, String simpleClassName) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            String className = element.getClassName();
            int start = Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1;
            if (className.substring(start).equals(simpleClassName)) {
                return element;
            }
        }
        return null;
    }
}
