/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.google.gson.JsonObject;

/** The JSON body of a POST request. */
public class RequestBody {
    private final JsonObject json;

    public RequestBody(JsonObject json) {
        this.json = json;
    }

    public JsonObject getJson() {
        return json;
    }
}
