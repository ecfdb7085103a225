/*
 * Parcelable collection of RelationshipInfo entries; it adds only the CREATOR that the Android
 * Parcel machinery needs to rebuild this concrete type.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class RelationshipsInfo
  extends ParcelableEntryCollection<RelationshipInfo>
{
  public static final Parcelable.Creator<RelationshipsInfo> CREATOR = new Parcelable.Creator<RelationshipsInfo>()
  {
    public RelationshipsInfo createFromParcel(Parcel parcel)
    {
      return new RelationshipsInfo(parcel);
    }
    
    public RelationshipsInfo[] newArray(int size)
    {
      return new RelationshipsInfo[size];
    }
  };
  
  /**
   * Reading the entries is left entirely to ParcelableEntryCollection.
   */
  protected RelationshipsInfo(Parcel parcel)
  {
    super(parcel);
  }
  
  public RelationshipsInfo() {}
}
