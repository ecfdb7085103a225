/*
 * Parcelable list of BoxInfo entries; storage and parceling come from ParcelableEntryCollection,
 * and CREATOR rebuilds it through the Parcel constructor.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class BoxesInfo extends ParcelableEntryCollection<BoxInfo>
{
  public static final Parcelable.Creator<BoxesInfo> CREATOR = new Parcelable.Creator()
  {
    public BoxesInfo createFromParcel(Parcel source)
    {
      return new BoxesInfo(source);
    }

    public BoxesInfo[] newArray(int size)
    {
      return new BoxesInfo[size];
    }
  };

  protected BoxesInfo(Parcel in)
  {
    super(in);
  }

  public BoxesInfo() {}
}
