/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

import com.google.gson.JsonObject;

/** A response object that keeps the JSON it was read from. */
public abstract class JsonBackedResponse {
    private transient JsonObject rawObject;

    public JsonObject getRawObject() {
        return rawObject;
    }

    void setRawObject(JsonObject rawObject) {
        this.rawObject = rawObject;
    }
}
