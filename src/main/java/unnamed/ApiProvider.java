package unnamed;

import retrofit.Endpoint;
import retrofit.RestAdapter;

/**
 * Gives the account server's API. The server's base URL is a setting, the system property
 * {@value #BASE_URL_PROPERTY} (for example http://127.0.0.1:PORT), read at every request, so it can
 * be set or changed after the API was made. Without it a request fails through the observer's
 * onError.
 */
public final class ApiProvider {

    public static final String BASE_URL_PROPERTY = "vcesimulator.api.url";

    private static SubscriptionApi api;

    private ApiProvider() {
    }

    public static synchronized SubscriptionApi getApi() {
        if (api == null) {
            api = new RestAdapter.Builder()
                    .setEndpoint(new SettingEndpoint())
                    .build()
                    .create(SubscriptionApi.class);
        }
        return api;
    }

    private static final class SettingEndpoint implements Endpoint {

        @Override
        public String getUrl() {
            String url = System.getProperty(BASE_URL_PROPERTY);
            if (url == null || url.trim().isEmpty()) {
                throw new IllegalStateException("No account server set (system property " + BASE_URL_PROPERTY + ")");
            }
            return url.trim();
        }

        @Override
        public String getName() {
            return "account server";
        }
    }
}
