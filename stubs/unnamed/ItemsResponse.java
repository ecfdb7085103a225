/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** A page of a folder's children: raw JSON {"value": [items]}. */
public class ItemsResponse extends JsonBackedResponse {
}
