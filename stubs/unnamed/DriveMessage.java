/* STAND-IN for a Play services Drive internal (not served): only the members unnamed.DriveRequestHandler uses. */
package unnamed;

/** A message exchanged with the Drive service. */
public interface DriveMessage {
}
