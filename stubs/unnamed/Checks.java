/* STAND-IN for library null-check helpers (Play services' Preconditions and the like; not served): only the members the excluded files call. */
package unnamed;

public final class Checks {

    private Checks() {
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** Returns the service, or throws NullPointerException when none is there. */
    public static <T> T getService(T service) {
        if (service == null) {
            throw new NullPointerException("service is not available");
        }
        return service;
    }

    /** Throws NullPointerException naming the parameter when value is null (Kotlin's parameter check). */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException(paramName + " must not be null");
        }
    }

    /** Null-safe equality: true when both are null or first.equals(second). */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
