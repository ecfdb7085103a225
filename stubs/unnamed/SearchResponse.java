/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** A page of search results: raw JSON {"value": [items]}. */
public class SearchResponse extends JsonBackedResponse {
}
