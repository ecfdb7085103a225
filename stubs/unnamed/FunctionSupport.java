/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

import java.util.List;

public final class FunctionSupport {

    private FunctionSupport() {
    }

    /** The built-in function of that name; IllegalArgumentException for any other name. */
    public static BuiltinFunction lookup(String name) {
        return BuiltinFunction.valueOf(name);
    }

    /** Throws IllegalArgumentException unless there are exactly count arguments. */
    public static void checkArgumentCount(BuiltinFunction function, int count, List<JsValue> arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s",
                    function.name(), count, arguments.size()));
        }
    }
}
