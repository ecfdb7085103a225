/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.ExperimentFlagsSupplier calls. */
package unnamed;

/** The experiment flags' default values: all off. */
public final class ExperimentFlagsImpl implements ExperimentFlags {

    @Override
    public boolean isFirstFlagEnabled() {
        return false;
    }

    @Override
    public boolean isSecondFlagEnabled() {
        return false;
    }

    @Override
    public boolean isThirdFlagEnabled() {
        return false;
    }
}
