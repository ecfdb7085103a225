/* STAND-IN for the Mirror reflection DSL's method handler type (not served): unnamed.ReflectionFactory only returns it. */
package unnamed;

public interface MethodReference {
}
