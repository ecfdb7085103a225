package unnamed;

/**
 * One named value of a {@link PropertyTable}: a string, a boolean, a number or a list of strings.
 */
public class Property {

    private final String name;
    private final Object value;

    public Property(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * The value as the caller expects it; a wrong expectation fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }
}
