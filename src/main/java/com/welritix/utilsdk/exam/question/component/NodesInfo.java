/*
 * Parcelable list of NodeInfo entries; storage and parceling come from ParcelableEntryCollection,
 * and CREATOR rebuilds it through the Parcel constructor.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class NodesInfo extends ParcelableEntryCollection<NodeInfo>
{
  public static final Parcelable.Creator<NodesInfo> CREATOR =
    new Parcelable.Creator()
    {
      public NodesInfo createFromParcel(Parcel in)
      {
        return new NodesInfo(in);
      }

      public NodesInfo[] newArray(int size)
      {
        return new NodesInfo[size];
      }
    };

  protected NodesInfo(Parcel in)
  {
    super(in);
  }

  public NodesInfo() {}
}
