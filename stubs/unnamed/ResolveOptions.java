/* STAND-IN for a Play services internal (not served): only the members unnamed.PathResolver uses. */
package unnamed;

/** Options for resolving a path. */
public interface ResolveOptions {
}
