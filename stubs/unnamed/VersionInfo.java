/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

/** Describes the versions of the libraries in use. */
public interface VersionInfo {
    String describe();
}
