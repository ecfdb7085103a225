/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

/** The built-in script functions. */
public enum BuiltinFunction {
    AND,
    NOT,
    OR
}
