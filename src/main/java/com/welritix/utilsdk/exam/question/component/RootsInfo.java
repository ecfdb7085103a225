/*
 * Parcelable collection of RootInfo entries; only the CREATOR and the two constructors are defined
 * here, and the entries are read and written by ParcelableEntryCollection.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class RootsInfo
  extends ParcelableEntryCollection<RootInfo>
{
  public static final Parcelable.Creator<RootsInfo> CREATOR = new Parcelable.Creator<RootsInfo>()
  {
    public RootsInfo createFromParcel(Parcel parcel)
    {
      return new RootsInfo(parcel);
    }
    
    public RootsInfo[] newArray(int size)
    {
      return new RootsInfo[size];
    }
  };
  
  protected RootsInfo(Parcel parcel)
  {
    super(parcel);
  }
  
  public RootsInfo() {}
}
