/*
 * Declares a Drive metadata field of type Date that can be searched, compared in order and sorted
 * on.
 */
package unnamed;

import com.google.android.gms.drive.metadata.SearchableOrderedMetadataField;
import com.google.android.gms.drive.metadata.SortableMetadataField;
import com.google.android.gms.drive.metadata.internal.zze;

import java.util.Date;

public final class DateMetadataField extends zze implements SearchableOrderedMetadataField<Date>, SortableMetadataField<Date> {
    public DateMetadataField(String fieldName, int visibility) {
        super(fieldName, 4100000);
    }
}
