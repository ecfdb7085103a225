/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Evaluates calls of the built-in functions it lists in supportedFunctions. */
public abstract class FunctionEvaluator {
    protected final List<BuiltinFunction> supportedFunctions = new ArrayList<>();

    public abstract JsValue evaluate(String functionName, CallContext callContext, List<JsValue> arguments);

    /** Throws IllegalArgumentException for a function this evaluator does not support. */
    protected JsValue unsupportedFunction(String functionName) {
        throw new IllegalArgumentException("Command not supported: " + functionName);
    }
}
