/*
 * Parcelable list of ConnectorInfo entries; storage and parceling come from
 * ParcelableEntryCollection, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class ConnectorsInfo extends ParcelableEntryCollection<ConnectorInfo>
{
  public static final Parcelable.Creator<ConnectorsInfo> CREATOR =
    new Parcelable.Creator()
    {
      public ConnectorsInfo createFromParcel(Parcel in)
      {
        return new ConnectorsInfo(in);
      }

      public ConnectorsInfo[] newArray(int size)
      {
        return new ConnectorsInfo[size];
      }
    };

  protected ConnectorsInfo(Parcel in)
  {
    super(in);
  }

  public ConnectorsInfo() {}
}
