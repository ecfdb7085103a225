/*
 * Evaluates the logical built-ins AND, NOT and OR on argument expressions that have not been
 * evaluated yet, running them through the call context only as needed. Other names go to the base
 * class's unsupported handler.
 */
package unnamed;

import java.util.List;

public final class LogicalFunctionEvaluator extends FunctionEvaluator {
	protected LogicalFunctionEvaluator() {
		supportedFunctions.add(BuiltinFunction.AND);
		supportedFunctions.add(BuiltinFunction.NOT);
		supportedFunctions.add(BuiltinFunction.OR);
	}

	@Override
	public final JsValue evaluate(String functionName, CallContext callContext, List<JsValue> arguments) {
		switch (FunctionSupport.lookup(functionName)) {

			case AND: {
				FunctionSupport.checkArgumentCount(BuiltinFunction.AND, 2, arguments);
				JsValue first = callContext.evaluate(arguments.get(0));
				// Short-circuits: a first value that converts to false is returned itself, not as
				// a boolean, and the second argument is never evaluated. OR mirrors this for a
				// first value that converts to true.
				return first.toBoolean() ? callContext.evaluate(arguments.get(1)) : first;
			}

			case NOT: {
				FunctionSupport.checkArgumentCount(BuiltinFunction.NOT, 1, arguments);
				JsValue ret = callContext.evaluate(arguments.get(0));
				return new BooleanValue(!ret.toBoolean());
			}
			
			case OR: {
				FunctionSupport.checkArgumentCount(BuiltinFunction.OR, 2, arguments);
				JsValue first = callContext.evaluate(arguments.get(0));
				return first.toBoolean() ? first : callContext.evaluate(arguments.get(1));
			}
		}

		return super.unsupportedFunction(functionName);
	}

}
