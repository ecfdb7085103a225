package unnamed;

/**
 * The type with only one value: the Unit object.
 */
public final class Unit {
    /**
     * An instance of [Unit].
     */
    public static final Unit INSTANCE = new Unit();

    /**
     * The private constructor keeps INSTANCE as the only value.
     */
    private Unit() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
