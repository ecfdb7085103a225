/*
 * Builds a Drive query filter that pairs a string metadata field with a value under the operator
 * zzx.x.
 */
package unnamed;

import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.internal.zzb;
import com.google.android.gms.drive.query.internal.zzx;

public class FilterFactory {

    public static Filter equalFilter(SearchableMetadataField<String> field, String value) {
        // Both arguments go through nH.n with a message before the filter is built, so a null
        // field or value is reported there.
        nH.n(field, "Field may not be null.");
        nH.n(value, "Value may not be null.");
        return new zzb<>(zzx.x, field, value);
    }
}
