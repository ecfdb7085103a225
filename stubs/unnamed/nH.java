/* STAND-IN for Play services' Preconditions (not served): only the members unnamed.FilterFactory calls. */
package unnamed;

public final class nH {

    private nH() {
    }

    /** Returns the reference, or throws NullPointerException with the given message when it is null. */
    public static <T> T n(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
