/*
 * Declares six String-returning path operations; all take a path string, and most also take a
 * File, a ConfigProfile or ResolveOptions.
 */
package unnamed;

import java.io.File;

public interface PathResolver {

    String resolve(String path, ConfigProfile profile, ResolveOptions options);

    String resolveFile(File file, String path);

    String resolveWith(String path, ConfigProfile profile);

    String resolveFileWith(File file, String path, ConfigProfile profile);

    String resolveAll(String path, ConfigProfile profile, ResolveOptions options);

    String normalize(String path);
}
