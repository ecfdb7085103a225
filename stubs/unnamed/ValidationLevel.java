/* STAND-IN for a Play services internal (not served): only the members unnamed.ConfigProfile uses. */
package unnamed;

/** How much checking a profile applies. */
public enum ValidationLevel {
    ALL_CHECKS,
    NO_CHECKS,
    SKIP_COMPLIANCE_CHECK
}
