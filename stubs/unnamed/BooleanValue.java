/* STAND-IN for a Firebase measurement script-engine internal (not served): only the members unnamed.LogicalFunctionEvaluator and unnamed.UndefinedValue use. */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** A boolean script value. */
public final class BooleanValue implements JsValue {
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public JsValue getPrototype() {
        return JsValue.UNDEFINED;
    }

    @Override
    public Boolean toBoolean() {
        return value;
    }

    @Override
    public Double toNumber() {
        return value ? 1.0 : 0.0;
    }

    @Override
    public String toStringValue() {
        return Boolean.toString(value);
    }

    @Override
    public JsValue invokeMethod(String name, CallContext context, List<JsValue> args) {
        throw new IllegalStateException(String.format("Boolean has no function %s", name));
    }

    @Override
    public Iterator<JsValue> keyIterator() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof BooleanValue && ((BooleanValue) obj).value == value);
    }

    @Override
    public int hashCode() {
        return Boolean.valueOf(value).hashCode();
    }
}
