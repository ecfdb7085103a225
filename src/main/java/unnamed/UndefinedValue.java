/*
 * The JavaScript undefined value: falsy, NaN as a number, printed as undefined, with the shared
 * UNDEFINED constant as prototype and no callable methods.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * undefined value type
 */
public final class UndefinedValue implements JsValue {
    @Override
    public final JsValue getPrototype() {
        return JsValue.UNDEFINED;
    }

    @Override
    public final Boolean toBoolean() {
        return false;
    }

    @Override
    public final Double toNumber() {
        return Double.NaN;
    }

    @Override
    public final String toStringValue() {
        return "undefined";
    }

    @Override
    public final JsValue invokeMethod(String name, CallContext context, List<JsValue> args) {
        throw new IllegalStateException(String.format("Undefined has no function %s", name));
    }

    @Override
    public final Iterator<JsValue> keyIterator() {
        // The absence of keys is signalled by null rather than an empty iterator, so callers must
        // check for null.
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Every UndefinedValue instance equals every other, so any instance counts as
            // undefined.
            return (obj instanceof UndefinedValue);
        }
    }
}
