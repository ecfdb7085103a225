/*
 * Wraps a single String as a Parcelable, used as the entry type of TreeStringsInfo; the parcel
 * holds just that string.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

public class TreeStringInfo
  implements Parcelable
{
  public static final Parcelable.Creator<TreeStringInfo> CREATOR = new Parcelable.Creator<TreeStringInfo>()
  {
    public TreeStringInfo createFromParcel(Parcel parcel)
    {
      return new TreeStringInfo(parcel);
    }
    
    public TreeStringInfo[] newArray(int size)
    {
      return new TreeStringInfo[size];
    }
  };
  private String value;
  
  public TreeStringInfo(String value)
  {
    this.value = value;
  }
  
  /**
   * Parcel.readString returns null when null was written, so a null value round-trips as null.
   */
  protected TreeStringInfo(Parcel parcel)
  {
    this.value = parcel.readString();
  }
  
  public String getValue()
  {
    return this.value;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.value);
  }
}
