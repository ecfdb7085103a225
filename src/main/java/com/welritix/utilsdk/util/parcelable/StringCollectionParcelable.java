/*
 * Carries a collection of Strings through an Android Parcel as a count followed by each String
 * written with writeSerializable rather than writeString. The public constructor keeps the
 * caller's collection, and the Parcel constructor reads into a new ArrayList, so any reader of
 * this format must use readSerializable to match.
 */
package com.welritix.utilsdk.util.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

import com.annimon.stream.Stream;

public class StringCollectionParcelable
  implements Parcelable
{
  private static class StringCollectionParcelableCreator
    implements Parcelable.Creator<StringCollectionParcelable>
  {
    public StringCollectionParcelable createFromParcel(Parcel parcel)
    {
      return new StringCollectionParcelable(parcel);
    }
    
    public StringCollectionParcelable[] newArray(int size)
    {
      return new StringCollectionParcelable[size];
    }
  }
  
  public static final Parcelable.Creator<StringCollectionParcelable> CREATOR = new StringCollectionParcelableCreator();
  private final Collection<String> values;
  
  public StringCollectionParcelable(Collection<String> values)
  {
    this.values = values;
  }
  
  protected StringCollectionParcelable(Parcel parcel)
  {
    this.values = new ArrayList<>();
    // Stream.range(0, n) runs n times, so the list ends up holding exactly the written number of
    // strings.
    Stream.range(0, parcel.readInt()).forEach((index) -> {
        readElement(parcel, index);
      });
  }
  
  private void readElement(Parcel parcel, Integer index)
  {
    this.values.add((String)parcel.readSerializable());
  }
  
  public Collection<String> getValues()
  {
    return this.values;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Written before the elements so the reader knows how many to read.
    parcel.writeInt(this.values.size());
    Stream.of(this.values).forEach((value) -> {
        parcel.writeSerializable((String) value);
      });
  }
}
