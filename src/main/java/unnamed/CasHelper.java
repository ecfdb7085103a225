/*
 * Compare-and-swaps an object field through Unsafe, returning true on success and false once the
 * field no longer holds the expected reference.
 */
package unnamed;

import sun.misc.Unsafe;

/**
 * Helper class for CAS.
 */
public final class CasHelper {

    public static boolean compareAndSetReference(
            final Unsafe unsafe,
            final Object target,
            final long atomicFieldOffset,
            final Object expect,
            final Object update) {
        do {
            if (unsafe.compareAndSwapObject(target, atomicFieldOffset, expect, update)) {
                return true;
            }
        } while (unsafe.getObject(target, atomicFieldOffset) == expect);
        return false;
    }

}
