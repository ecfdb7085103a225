/* STAND-IN for a Play services internal (not served): only the members unnamed.ConfigProfile uses. */
package unnamed;

/** What a profile may do. */
public enum AccessMode {
    READ_AND_WRITE
}
