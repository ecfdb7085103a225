/* STAND-IN for the Mirror reflection DSL's class-loading helper (not served under this name): unnamed.ReflectionFactory only passes it on. */
package unnamed;

public class Loader {
}
