/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveRequestHandler uses. */
package unnamed;

/** Options of a Drive request. */
public interface DriveOptions {
}
