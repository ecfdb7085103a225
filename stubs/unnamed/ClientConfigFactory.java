/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.onedrive.sdk.core.ClientException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Makes the client configuration: the authenticator plus executors, serializer and logger. */
public final class ClientConfigFactory {

    static final ThirdModule EXECUTORS = new ThirdModule() {
        private final ExecutorService background = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "onedrive-standin");
            t.setDaemon(true);
            return t;
        });
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void performOnBackground(Runnable runnable) {
            background.execute(runnable);
        }

        @Override
        public <T> void performOnForeground(T result, ResultCallback<T> callback) {
            main.post(() -> callback.success(result));
        }

        @Override
        public <T> void performOnForeground(ClientException ex, ResultCallback<T> callback) {
            main.post(() -> callback.failure(ex));
        }
    };

    private ClientConfigFactory() {
    }

    public static ComponentProvider create(final SessionProvider authenticator) {
        final Logger2 logger = new Logger2() {
            private volatile LogLevel level = LogLevel.Error;

            @Override
            public void setLevel(LogLevel level) {
                this.level = level;
            }

            @Override
            public void log(String message) {
                if (level == LogLevel.Debug) {
                    Log.d("OneDrive", message);
                }
            }
        };
        final FourthModule serializer = new FourthModule() {
            private final Gson gson = new Gson();

            @Override
            public <T> T deserializeObject(String json, Class<T> type) {
                JsonObject raw = JsonParser.parseString(json).getAsJsonObject();
                T result = gson.fromJson(raw, type);
                if (result instanceof JsonBackedResponse) {
                    ((JsonBackedResponse) result).setRawObject(raw);
                }
                return result;
            }
        };
        authenticator.init(logger);
        final RequestExecutor http = new LocalRequestExecutor(authenticator, EXECUTORS, serializer);
        return new ComponentProvider() {
            @Override
            public SessionProvider getFirstModule() {
                return authenticator;
            }

            @Override
            public RequestExecutor getSecondModule() {
                return http;
            }

            @Override
            public ThirdModule getThirdModule() {
                return EXECUTORS;
            }

            @Override
            public FourthModule getFourthModule() {
                return serializer;
            }

            @Override
            public Logger2 getLogger() {
                return logger;
            }
        };
    }
}
