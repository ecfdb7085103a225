/*
 * Single-method interface that turns a ContentResolver, a content URI string and a prefix into a
 * String.
 */
package unnamed;

import android.content.ContentResolver;

public interface StringResolver {
    public String resolveString(ContentResolver contentResolver, String contentUri, String prefix);
}
