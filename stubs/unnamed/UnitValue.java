/* STAND-IN for Kotlin's Unit (not served under this name): the single value unnamed.CoroutineStartersKt passes. */
package unnamed;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
