/*
 * Builds a version description from the registered LibraryId set plus any versions that
 * ExtraInfoSource reports. It is exposed as a VersionInfo component whose factory needs the
 * LibraryId set.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

/** Library versions. */
public class LibraryVersions implements VersionInfo {
  private final String libraries;
  private final ExtraInfoSource extras;

  /**
   * The library set is formatted once here, while the extras are read again on every describe
   * call.
   */
  LibraryVersions(Set<LibraryId> libraries, ExtraInfoSource extras) {
    this.libraries = format(libraries);
    this.extras = extras;
  }

  public static ComponentBuilder<VersionInfo> getComponents() {
    return ComponentBuilder.builder(VersionInfo.class)
        .add(Dependencies.setOf(LibraryId.class))
        .factory(container -> create(container))
        .build();
  }

  private static VersionInfo create(ComponentContainer container) {
    return new LibraryVersions(container.setOf(LibraryId.class), ExtraInfoSource.getInstance());
  }

  /**
   * Joins the entries as name/version with single spaces between them, so {a 1, b 2} gives "a/1
   * b/2". An empty set gives an empty string.
   */
  private static String format(Set<LibraryId> libraryIds) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<LibraryId> iter = libraryIds.iterator(); iter.hasNext(); ) {
      LibraryId l = iter.next();
      sb.append(l.getLibraryName());
      sb.append('/');
      sb.append(l.getVersion());
      if (iter.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String describe() {
    // The space separator is added only when extras are present, so no trailing space appears.
    if (extras.getRegisteredVersions().isEmpty()) {
      return libraries;
    }
    return libraries + " " + format(extras.getRegisteredVersions());
  }
}
