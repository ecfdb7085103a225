/*
 * Parcelable list of PlaceInfo entries; storage and parceling come from ParcelableEntryCollection,
 * and CREATOR rebuilds it through the Parcel constructor.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class PlacesInfo extends ParcelableEntryCollection<PlaceInfo>
{
  public static final Parcelable.Creator<PlacesInfo> CREATOR = new Parcelable.Creator()
  {
    public PlacesInfo createFromParcel(Parcel source)
    {
      return new PlacesInfo(source);
    }

    public PlacesInfo[] newArray(int size)
    {
      return new PlacesInfo[size];
    }
  };

  protected PlacesInfo(Parcel in)
  {
    super(in);
  }

  public PlacesInfo() {}
}
