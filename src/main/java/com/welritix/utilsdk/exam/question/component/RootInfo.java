/*
 * Describes a named root with a BlockType kind, an enabled flag, a depth and an order value, and
 * moves it through an Android Parcel. The kind travels as the int from toInt and is rebuilt with
 * BlockType.fromInt, so those two conversions must agree.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BlockType;

public class RootInfo
  implements Parcelable
{
  public static final Parcelable.Creator<RootInfo> CREATOR = new Parcelable.Creator<RootInfo>()
  {
    public RootInfo createFromParcel(Parcel parcel)
    {
      return new RootInfo(parcel);
    }
    
    public RootInfo[] newArray(int size)
    {
      return new RootInfo[size];
    }
  };
  private BlockType kind;
  private String name;
  private boolean enabled;
  private int depth;
  private int order;
  
  public RootInfo(String name, BlockType kind, boolean enabled, int depth, int order)
  {
    this.kind = kind;
    this.name = name;
    this.enabled = enabled;
    this.depth = depth;
    this.order = order;
  }
  
  /**
   * Reads name, kind, enabled, depth and order in the order writeToParcel wrote them; the enabled
   * flag is true only for a stored 1.
   */
  protected RootInfo(Parcel parcel)
  {
    this.name = parcel.readString();
    this.kind = BlockType.fromInt(parcel.readInt());
    this.enabled = (parcel.readInt() == 1);
    this.depth = parcel.readInt();
    this.order = parcel.readInt();
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public int getOrder()
  {
    return this.order;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public BlockType getKind()
  {
    return this.kind;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public int getDepth()
  {
    return this.depth;
  }
  
  /**
   * kind must be non-null here, since toInt is called on it.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.name);
    parcel.writeInt(this.kind.toInt());
    parcel.writeInt(this.enabled ? 1 : 0);
    parcel.writeInt(this.depth);
    parcel.writeInt(this.order);
  }
}
