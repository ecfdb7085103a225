/* STAND-IN for a Firebase components internal (not served): only the members unnamed.LibraryVersions uses. */
package unnamed;

/** A library's name and version. */
public interface LibraryId {
    String getLibraryName();

    String getVersion();
}
