/* STAND-IN for a Phenotype flags internal (not served): only the members unnamed.PhenotypeExperimentFlags and unnamed.PhenotypeLongFlag use. */
package unnamed;

/** A named flag: its stored value when it has a valid one, else its default. */
public abstract class PhenotypeFlag<T> {

    /** Tells whether a parsed value may be used. */
    public interface Validator<T> {
        boolean isValid(T value);
    }

    private final PhenotypeFlagBuilder builder;
    private final String name;
    private final T defaultValue;
    private final boolean local;
    private final Validator<T> validator;

    PhenotypeFlag(PhenotypeFlagBuilder builder, String name, T defaultValue, boolean local, Validator<T> validator) {
        this.builder = builder;
        this.name = name;
        this.defaultValue = defaultValue;
        this.local = local;
        this.validator = validator;
    }

    public String getName() {
        return name;
    }

    /** Reads the flag now: the stored value when present and valid, else the default. */
    public T get() {
        Object stored = builder.source.getValue(name);
        if (stored != null) {
            T value = parseValue(stored);
            if (value != null && (validator == null || validator.isValid(value))) {
                return value;
            }
        }
        return defaultValue;
    }

    /** The stored value as a T, or null when it is not one. */
    abstract T parseValue(Object value);
}
