/*
 * Wraps a single int so it can be passed as a Parcelable, for example as an entry of
 * TreeIntegersInfo; the parcel holds just that one int.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

public class TreeIntegerInfo
  implements Parcelable
{
  public static final Parcelable.Creator<TreeIntegerInfo> CREATOR = new Parcelable.Creator<TreeIntegerInfo>()
  {
    public TreeIntegerInfo createFromParcel(Parcel parcel)
    {
      return new TreeIntegerInfo(parcel);
    }
    
    public TreeIntegerInfo[] newArray(int size)
    {
      return new TreeIntegerInfo[size];
    }
  };
  private int value;
  
  public TreeIntegerInfo(int value)
  {
    this.value = value;
  }
  
  /**
   * Reads the one int that writeToParcel writes, so the value survives a round trip unchanged.
   */
  protected TreeIntegerInfo(Parcel parcel)
  {
    this.value = parcel.readInt();
  }
  
  public int getValue()
  {
    return this.value;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.value);
  }
}
