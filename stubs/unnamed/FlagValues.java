/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.BooleanFlagSupplier calls. */
package unnamed;

/** Two boolean flags. */
public interface FlagValues {
    boolean isFirstEnabled();

    boolean isSecondEnabled();
}
