/*
 * Wraps an int whose 32 bits are read as an unsigned value. Equality and hashing use the raw bits,
 * ordering uses an unsigned comparison, and text comes from widening to a long. The static helpers
 * take the raw int, so they work without an instance.
 */
package unnamed;

import kotlin.UnsignedKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UInt implements Comparable {
    public static final Companion Companion;
    private final int value;

    private UInt(int value) {
        this.value = value;
    }

    public static final UInt of(int v2) {
        return new UInt(v2);
    }

    public static int toRaw(int v) {
        return v;
    }

    public static boolean equalsImpl(int v, Object object) {
        if (!(object instanceof UInt)) return false;
        // Only another UInt with the same bits is equal; an Integer holding the same number is
        // not.
        return v == ((UInt) object).getValue();
    }

    public static int hashCodeImpl(int v) {
        return Integer.hashCode(v);
    }

    // Formats the bits as an unsigned 32-bit number.
    public static String toStringImpl(int v) {
        // Masking into a long drops sign extension: -1 becomes 4294967295.
        return String.valueOf(v & 0xffffffffL);
    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }

    @Override
    public int compareTo(Object object) {
        // Casting means a non-UInt argument throws ClassCastException. Under the unsigned order
        // the bits of -1 rank above 1.
        return UnsignedKt.uintCompare(getValue(), ((UInt) object).getValue());
    }

    @Override
    public boolean equals(Object object) {
        return UInt.equalsImpl(value, object);
    }

    @Override
    public int hashCode() {
        return UInt.hashCodeImpl(value);
    }

    public final int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return UInt.toStringImpl(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
