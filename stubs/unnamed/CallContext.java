/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

/** The context script functions run in. */
public interface CallContext {
    /** Evaluates an argument expression to its value. */
    JsValue evaluate(JsValue expression);
}
