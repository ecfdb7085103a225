/*
 * STAND-IN for the OneDrive SDK and Microsoft account sign-in, which are not served. Only the
 * members the app calls; the "OneDrive" is the local folder set by SessionProvider.FOLDER_SETTING.
 */
package unnamed;

/** The permission a createLink call made: link.webUrl is the shared link. */
public class LinkResponse extends JsonBackedResponse {
    public SharingLink link;

    public static class SharingLink {
        public String type;
        public String webUrl;
    }
}
