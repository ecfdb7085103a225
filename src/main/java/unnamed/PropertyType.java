/*
 * Maps the numeric type code of a property record to its enum constant and back; a static
 * SparseArray built once from values() serves lookups by code.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Type codes of a property record (see PropertyTable.readProperty).
 */
public enum PropertyType {

    BYTE(2),
    INT16(3),
    INT32(4),
    STRING(6),
    IDENT(7),
    FALSE(8),
    TRUE(9),
    SET(11);

    private static final SparseArray<PropertyType> byCode = new SparseArray<>();

    static {
        for (PropertyType type : values()) {
            byCode.put(type.code, type);
        }
    }

    private final int code;

    PropertyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes without a constant, such as 5 or 10, fail with IllegalStateException instead of
     * returning null.
     */
    public static PropertyType fromCode(int code) {
        PropertyType type = byCode.get(code);
        if (type == null) {
            throw new IllegalStateException(String.format("Unknown property type: %s.", code));
        }
        return type;
    }
}
