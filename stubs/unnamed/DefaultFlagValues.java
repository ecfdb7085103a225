/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.BooleanFlagSupplier calls. */
package unnamed;

/** The flags' default values: both off. */
public final class DefaultFlagValues implements FlagValues {

    @Override
    public boolean isFirstEnabled() {
        return false;
    }

    @Override
    public boolean isSecondEnabled() {
        return false;
    }
}
