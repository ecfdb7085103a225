/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The OneDrive client: builds requests (getDrive().getRoot()/getItems(id) ... buildRequest())
 * and sends them through the configuration's RequestExecutor.
 */
public class OneDriveClient {
    private final ComponentProvider config;

    OneDriveClient(ComponentProvider config) {
        this.config = config;
    }

    public SessionProvider getAuthenticator() {
        return config.getFirstModule();
    }

    public Drive getDrive() {
        return new Drive(baseUrl() + "/drive");
    }

    private String baseUrl() {
        AccountSession session = getAuthenticator().getAccountInfo();
        return session == null ? "https://api.onedrive.com/v1.0" : session.getApiBaseUrl();
    }

    public class Drive {
        private final String url;

        Drive(String url) {
            this.url = url;
        }

        public Item getRoot() {
            return new Item(url + "/root");
        }

        public Item getItems(String id) {
            return new Item(url + "/items/" + id);
        }
    }

    public class Item {
        private final String url;

        Item(String url) {
            this.url = url;
        }

        public RequestBuilder<ItemsResponse> getChildren() {
            return new RequestBuilder<>(url + "/children", ItemsResponse.class, null);
        }

        public RequestBuilder<LinkResponse> getCreateLink(String type) {
            JsonObject body = new JsonObject();
            body.addProperty("type", type);
            return new RequestBuilder<>(url + "/action.createLink", LinkResponse.class, new RequestBody(body));
        }
    }

    public class RequestBuilder<T> {
        private final String url;
        private final Class<T> resultType;
        private final RequestBody body;

        RequestBuilder(String url, Class<T> resultType, RequestBody body) {
            this.url = url;
            this.resultType = resultType;
            this.body = body;
        }

        public Request<T> buildRequest() {
            return new Request<>(url, resultType, body);
        }
    }

    public class Request<T> implements FileListSource {
        private final URL url;
        private final Class<T> resultType;
        private final RequestBody body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        Request(String url, Class<T> resultType, RequestBody body) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
            this.resultType = resultType;
            this.body = body;
            AccountSession session = getAuthenticator().getAccountInfo();
            if (session != null) {
                addHeader("Authorization", "bearer " + session.getAccessToken());
            }
        }

        @Override
        public URL getUrl() {
            return url;
        }

        @Override
        public List<QueryParameter> getParameters() {
            // Always an empty list: requests in this stub carry no query options, unlike the
            // OneDrive SDK, where buildRequest can take a list of options that the request then
            // sends.
            return Collections.unmodifiableList(new ArrayList<QueryParameter>());
        }

        @Override
        public void addHeader(String headerName, String headerValue) {
            headers.put(headerName, headerValue);
        }

        @Override
        public RequestBody getBody() {
            return body;
        }

        public void get(ResultCallback<T> callback) {
            config.getSecondModule().enqueue(this, callback, resultType, null);
        }

        public void post(ResultCallback<T> callback) {
            config.getSecondModule().enqueue(this, callback, resultType, body);
        }
    }
}
