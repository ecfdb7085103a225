package unnamed;

import java.net.URL;
import java.util.List;

// Describes a request: its URL, parameters, headers and body.
public interface FileListSource {
    URL getUrl();

    List<QueryParameter> getParameters();

    /**
     * The only member of this interface that changes the request.
     */
    void addHeader(String headerName, String headerValue);

    RequestBody getBody();
}
