/* STAND-IN for the Mirror reflection DSL's method handler type (not served under this name): unnamed.ReflectionFactory only returns it. */
package unnamed;

public interface MethodReference {
}
