/*
 * Write-only Drive metadata field: reading a value from a DataHolder always throws
 * IllegalStateException, and the constructor ignores its int argument and passes 4400000 instead.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.metadata.internal.zzm;

import java.util.Collection;

final class ThumbnailMetadataField extends zzm {
    ThumbnailMetadataField(String str, Collection collection, Collection collection2, int i) {
        super(str, collection, collection2, 4400000);
    }

    @Override
    protected final Object zzc(DataHolder dataHolder, int i, int i2) {
        throw new IllegalStateException("Thumbnail field is write only");
    }
}
