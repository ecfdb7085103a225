/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** The SDK's serializer: response JSON to response objects (keeping the raw JSON). */
public interface FourthModule {
    <T> T deserializeObject(String json, Class<T> type);
}
