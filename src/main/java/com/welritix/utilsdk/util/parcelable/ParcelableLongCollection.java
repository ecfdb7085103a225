/*
 * Carries a collection of Long values through an Android Parcel as a count followed by each value
 * as a primitive long. The public constructor keeps the given collection, and the Parcel
 * constructor rebuilds the values into a new ArrayList in write order.
 */
package com.welritix.utilsdk.util.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

import com.annimon.stream.Stream;

public class ParcelableLongCollection
  implements Parcelable
{
  private static class ParcelableLongCollectionCreator
    implements Parcelable.Creator<ParcelableLongCollection>
  {
    public ParcelableLongCollection createFromParcel(Parcel parcel)
    {
      return new ParcelableLongCollection(parcel);
    }
    
    public ParcelableLongCollection[] newArray(int size)
    {
      return new ParcelableLongCollection[size];
    }
  }
  
  public static final Creator<ParcelableLongCollection> CREATOR = new ParcelableLongCollectionCreator();
  private final Collection<Long> values;
  
  public ParcelableLongCollection(Collection<Long> values)
  {
    this.values = values;
  }
  
  protected ParcelableLongCollection(Parcel parcel)
  {
    this.values = new ArrayList<>();
    // A count of 0 reads nothing and leaves the list empty.
    Stream.range(0, parcel.readInt()).forEach((index) -> {
        readElement(parcel, index);
      });
  }
  
  private void readElement(Parcel parcel, Integer index)
  {
    this.values.add(Long.valueOf(parcel.readLong()));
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
    parcel.writeInt(this.values.size());
    Stream.of(this.values).forEach((value) -> {
        // Each element is unboxed for writeLong, so the collection must hold no null elements.
        parcel.writeLong((Long) value);
      });
  }
}
