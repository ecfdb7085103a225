/* STAND-IN for AndroidX core's FontRequest as the font worker reads it (the served androidx.core.provider.FontRequest holds the query): only the members unnamed.TypefaceLoader and unnamed.FontProviderHelper call. */
package unnamed;

import androidx.core.provider.FontRequest;

public final class FontQuery {
    private final FontRequest request;

    public FontQuery(FontRequest request) {
        this.request = request;
    }

    public FontRequest getRequest() {
        return request;
    }

    /** Text that tells this query apart from others (used in cache keys). */
    public String getId() {
        return request.getIdentifier();
    }
}
