/* STAND-IN for a Phenotype flags internal (not served): only the members unnamed.PhenotypeExperimentFlags and unnamed.PhenotypeLongFlag use. */
package unnamed;

/** Makes flags that read their values from one FlagSource. */
public final class PhenotypeFlagBuilder {
    final FlagSource source;
    private boolean useDefaults;
    private boolean useOverrides;

    public PhenotypeFlagBuilder(FlagSource source) {
        this.source = source;
    }

    public PhenotypeFlagBuilder withDefaults() {
        this.useDefaults = true;
        return this;
    }

    public PhenotypeFlagBuilder withOverrides() {
        this.useOverrides = true;
        return this;
    }

    /** A flag holding a Boolean, or a "true"/"false" string. */
    public PhenotypeFlag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new PhenotypeFlag<Boolean>(this, name, defaultValue, false, null) {
            @Override
            Boolean parseValue(Object value) {
                if (value instanceof Boolean) {
                    return (Boolean) value;
                }
                if ("true".equals(value) || "false".equals(value)) {
                    return Boolean.valueOf((String) value);
                }
                return null;
            }
        };
    }
}
