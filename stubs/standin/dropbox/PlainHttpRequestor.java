/*
 * STAND-IN part for Dropbox's servers: the SDK always builds "https://HOST/..." URLs from the
 * DbxHost names (no port allowed), and the local stand-in (DropboxStandInServer) speaks plain HTTP
 * on a free loopback port. This requestor is the SDK's own StandardHttpRequestor, except that
 * requests to the stand-in's host name go out as http://NAME:PORT/. Built from the
 * DropboxStandInServer.HOST_SETTING value ("NAME:PORT"); getHost() is the DbxHost to pass to
 * DbxClientV2 with it:
 *   PlainHttpRequestor r = new PlainHttpRequestor(setting);
 *   new DbxClientV2(DbxRequestConfig.newBuilder(id).withHttpRequestor(r).build(), token, r.getHost());
 */
package standin.dropbox;

import com.dropbox.core.DbxHost;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PlainHttpRequestor extends StandardHttpRequestor {

    private final String name;
    private final String hostAndPort;

    public PlainHttpRequestor(String hostAndPort) {
        super(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
        int colon = hostAndPort.lastIndexOf(':');
        this.name = colon > 0 ? hostAndPort.substring(0, colon) : hostAndPort;
        this.hostAndPort = hostAndPort;
    }

    /** The hosts (api, content, web, notify) for DbxClientV2: all the stand-in's host name. */
    public DbxHost getHost() {
        return new DbxHost(name, name, name, name);
    }

    @Override
    protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException {
        String secure = "https://" + name + "/";
        if (url.startsWith(secure)) {
            url = "http://" + hostAndPort + "/" + url.substring(secure.length());
        }
        return super.prepRequest(url, headers, streaming);
    }
}
