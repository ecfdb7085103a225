/*
 * Declares a searchable Boolean metadata field by passing its name and a fixed number to the Drive
 * metadata base class.
 */
package unnamed;

import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.drive.metadata.internal.zzb;

public final class BooleanMetadataField
  extends zzb<Boolean>
  implements SearchableMetadataField<Boolean>
  {
    public BooleanMetadataField (String name, int index){
      super(name, 4100000);
    }
  
  }
