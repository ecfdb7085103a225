/*
 * Date-valued Drive metadata field usable for searching, ordered comparison and sorting; the
 * constructor ignores its int argument and always passes 4100000 to zze.
 */
package unnamed;

import com.google.android.gms.drive.metadata.SearchableOrderedMetadataField;
import com.google.android.gms.drive.metadata.SortableMetadataField;
import com.google.android.gms.drive.metadata.internal.zze;

import java.util.Date;

public final class DateMetadataField2 extends zze implements SearchableOrderedMetadataField<Date>, SortableMetadataField<Date> {
    public DateMetadataField2(String str, int i) {
        super(str, 4100000);
    }
}
