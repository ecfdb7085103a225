/*
 * Parcelable collection of TreeStringInfo entries; the class supplies the CREATOR for this
 * concrete type and an empty constructor, while entry storage and parceling belong to
 * ParcelableEntryCollection.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class TreeStringsInfo
  extends ParcelableEntryCollection<TreeStringInfo>
{
  public static final Parcelable.Creator<TreeStringsInfo> CREATOR = new Parcelable.Creator<TreeStringsInfo>()
  {
    public TreeStringsInfo createFromParcel(Parcel parcel)
    {
      return new TreeStringsInfo(parcel);
    }
    
    public TreeStringsInfo[] newArray(int size)
    {
      return new TreeStringsInfo[size];
    }
  };
  
  protected TreeStringsInfo(Parcel parcel)
  {
    super(parcel);
  }
  
  public TreeStringsInfo() {}
}
