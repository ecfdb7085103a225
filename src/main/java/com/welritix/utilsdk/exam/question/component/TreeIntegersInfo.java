/*
 * Parcelable collection of TreeIntegerInfo entries; the class supplies the CREATOR for this
 * concrete type and an empty constructor, while entry storage and parceling belong to
 * ParcelableEntryCollection.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class TreeIntegersInfo
  extends ParcelableEntryCollection<TreeIntegerInfo>
{
  public static final Parcelable.Creator<TreeIntegersInfo> CREATOR = new Parcelable.Creator<TreeIntegersInfo>()
  {
    public TreeIntegersInfo createFromParcel(Parcel parcel)
    {
      return new TreeIntegersInfo(parcel);
    }
    
    public TreeIntegersInfo[] newArray(int size)
    {
      return new TreeIntegersInfo[size];
    }
  };
  
  protected TreeIntegersInfo(Parcel parcel)
  {
    super(parcel);
  }
  
  public TreeIntegersInfo() {}
}
