/* STAND-IN for a Play services internal (not served): only the members unnamed.ConfigProfile uses. */
package unnamed;

/** Parses values for a profile. */
public interface ValueParser {
}
