/* STAND-IN for a Firebase measurement internal (not served): only the members unnamed.ExperimentFlagsSupplier calls. */
package unnamed;

/** Three experiment flags. */
public interface ExperimentFlags {
    boolean isFirstFlagEnabled();

    boolean isSecondFlagEnabled();

    boolean isThirdFlagEnabled();
}
