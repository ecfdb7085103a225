/*
 * Null-tolerant equality: identical references, including two nulls, match, and a null first
 * argument matches nothing else.
 */
package unnamed;

public final class ObjectEquality extends UtilityBase {
    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        } else {
            return obj1 == null ? false : obj1.equals(obj2);
        }
    }
}
