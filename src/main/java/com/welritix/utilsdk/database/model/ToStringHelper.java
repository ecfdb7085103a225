package com.welritix.utilsdk.database.model;

/**
 * Builds an entity's toString as "ClassName{a=1, b=2}". appendSuper/addSuper take the text of the
 * super class's toString and put its fields first.
 */
public final class ToStringHelper {

    private final String className;
    private final StringBuilder fields = new StringBuilder();

    public ToStringHelper(Object instance) {
        this.className = instance.getClass().getSimpleName();
    }

    /**
     * Takes the fields out of a "Name{...}" text; any other text is added as it is.
     */
    public ToStringHelper appendSuper(String superToString) {
        if (superToString == null) {
            return this;
        }
        String inner = superToString;
        final int open = superToString.indexOf('{');
        if (open >= 0 && superToString.endsWith("}")) {
            inner = superToString.substring(open + 1, superToString.length() - 1);
        }
        if (!inner.isEmpty()) {
            separate().append(inner);
        }
        return this;
    }

    public ToStringHelper addSuper(String superToString) {
        return appendSuper(superToString);
    }

    public ToStringHelper addObject(String name, Object value) {
        separate().append(name).append('=').append(value);
        return this;
    }

    public ToStringHelper add(String name, Object value) {
        return addObject(name, value);
    }

    public ToStringHelper addInt(String name, int value) {
        return addObject(name, value);
    }

    public ToStringHelper addLong(String name, long value) {
        return addObject(name, value);
    }

    public ToStringHelper addBoolean(String name, boolean value) {
        return addObject(name, value);
    }

    private StringBuilder separate() {
        if (fields.length() > 0) {
            fields.append(", ");
        }
        return fields;
    }

    @Override
    public String toString() {
        return className + "{" + fields + "}";
    }
}
