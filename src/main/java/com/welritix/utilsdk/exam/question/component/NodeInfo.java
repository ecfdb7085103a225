/*
 * Parcelable holder of a label and two ints, start and end, which are fixed at construction and
 * have only getters. The parcel carries label, start and end in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

public class NodeInfo implements Parcelable
{
  public static final Parcelable.Creator<NodeInfo> CREATOR =
    new Parcelable.Creator()
    {
      public NodeInfo createFromParcel(Parcel in)
      {
        return new NodeInfo(in);
      }

      public NodeInfo[] newArray(int size)
      {
        return new NodeInfo[size];
      }
    };
  private int end;
  private String label;
  private int start;

  public NodeInfo(String label, int start, int end)
  {
    this.label = label;
    this.start = start;
    this.end = end;
  }

  /**
   * The read order must match writeToParcel, or start and end would swap.
   */
  protected NodeInfo(Parcel in)
  {
    label = in.readString();
    start = in.readInt();
    end = in.readInt();
  }

  public String getLabel()
  {
    return label;
  }

  public int getEnd()
  {
    return end;
  }

  public int getStart()
  {
    return start;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(label);
    dest.writeInt(start);
    dest.writeInt(end);
  }
}
