/*
 * Subclasses open a connection to a URL, given a hint string, and may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens URL connections (see UrlConnectionOpener).
 */
public abstract class ConnectionFactory {

    public abstract URLConnection openConnection(URL url, String hint) throws IOException;
}
