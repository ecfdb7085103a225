/*
 * Carries a collection of Long values through an Android Parcel as a count followed by each value
 * written as a Serializable. Its wire format differs from ParcelableLongCollection, which writes
 * raw longs, so a parcel written by one cannot be read by the other.
 */
package com.welritix.utilsdk.util.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

import com.annimon.stream.Stream;

public class LongCollectionParcelable
  implements Parcelable
{
  private static class LongCollectionParcelableCreator
    implements Parcelable.Creator<LongCollectionParcelable>
  {
    public LongCollectionParcelable createFromParcel(Parcel parcel)
    {
      return new LongCollectionParcelable(parcel);
    }
    
    public LongCollectionParcelable[] newArray(int size)
    {
      return new LongCollectionParcelable[size];
    }
  }
  
  public static final Parcelable.Creator<LongCollectionParcelable> CREATOR = new LongCollectionParcelableCreator();
  private final Collection<Long> values;
  
  public LongCollectionParcelable(Collection<Long> values)
  {
    this.values = values;
  }
  
  protected LongCollectionParcelable(Parcel parcel)
  {
    this.values = new ArrayList<>();
    // Reads exactly the count written first; the list comes back in the source collection's
    // iteration order.
    Stream.range(0, parcel.readInt()).forEach((index) -> {
        readElement(parcel, index);
      });
  }
  
  private void readElement(Parcel parcel, Integer index)
  {
    this.values.add((Long)parcel.readSerializable());
  }
  
  public Collection<Long> getValues()
  {
    return this.values;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    // The count must equal the number of elements written, since the reader relies on it.
    parcel.writeInt(this.values.size());
    Stream.of(this.values).forEach((value) -> {
        parcel.writeSerializable((Long) value);
      });
  }
}
