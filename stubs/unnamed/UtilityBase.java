/* STAND-IN for a Play services internal (not served): only what unnamed.ObjectEquality uses. */
package unnamed;

/** Base of static helper classes. */
public class UtilityBase {
}
