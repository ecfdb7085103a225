/*
 * A searchable Drive metadata field for app-visible custom properties, built on BaseMetadataField
 * with the fixed value 5000000 passed to its constructor.
 */
package unnamed;

import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;

public final class AppVisibleCustomPropertiesField extends BaseMetadataField implements SearchableMetadataField<AppVisibleCustomProperties> {
    public AppVisibleCustomPropertiesField(int i) {
        super(5000000);
    }
}
