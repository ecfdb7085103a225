/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** A script value. */
public interface JsValue {
    /** The undefined value. */
    JsValue UNDEFINED = new UndefinedValue();

    JsValue getPrototype();

    Boolean toBoolean();

    Double toNumber();

    String toStringValue();

    JsValue invokeMethod(String name, CallContext context, List<JsValue> args);

    Iterator<JsValue> keyIterator();
}
