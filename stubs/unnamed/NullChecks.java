/* STAND-IN for Play services' Preconditions (not served): only the members unnamed.DialogWrapperFragment and unnamed.ActivityDestroyedCallback call. */
package unnamed;

public final class NullChecks {

    private NullChecks() {
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** Returns the reference, or throws NullPointerException with the given message when it is null. */
    public static <T> T checkNotNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
