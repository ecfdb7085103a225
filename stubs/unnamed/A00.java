/* STAND-IN for Kotlin's Unit under its shrunk name (not served under this name): the single value unnamed.Ph returns. */
package unnamed;

public final class A00 {
    public static final A00 INSTANCE = new A00();

    private A00() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
