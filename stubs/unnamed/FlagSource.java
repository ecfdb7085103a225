/* STAND-IN for a Phenotype flags internal (not served): only the members unnamed.PhenotypeExperimentFlags and unnamed.PhenotypeLongFlag use. */
package unnamed;

/**
 * Where the flags of one package get their stored values. The Phenotype service is not present
 * here, so no flag has a stored value and every flag reads its default.
 */
public final class FlagSource {
    private final String packageName;

    private FlagSource(String packageName) {
        this.packageName = packageName;
    }

    public static FlagSource forPackage(String packageName) {
        return new FlagSource(packageName);
    }

    /** The stored value of the flag, or null when it has none. */
    Object getValue(String flagName) {
        return null;
    }
}
