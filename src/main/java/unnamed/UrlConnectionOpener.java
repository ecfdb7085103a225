/*
 * Opens a URLConnection straight from the URL; the returned connection is not yet connected.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class UrlConnectionOpener extends ConnectionFactory {

	@Override
    public final URLConnection openConnection(URL url, String hint) throws IOException {
        return url.openConnection();
    }
	
}
