/*
 * Holds one relationship between two indexed items, with a type, a reversed flag, and a weight and
 * priority that can be changed later, and carries it across an Android Parcel. writeToParcel and
 * the Parcel constructor handle the six fields in the same fixed order, so they must be changed
 * together.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationshipInfo
  implements Parcelable
{
  public static final Parcelable.Creator<RelationshipInfo> CREATOR = new Parcelable.Creator<RelationshipInfo>()
  {
    public RelationshipInfo createFromParcel(Parcel parcel)
    {
      return new RelationshipInfo(parcel);
    }
    
    public RelationshipInfo[] newArray(int size)
    {
      return new RelationshipInfo[size];
    }
  };
  private int relationType;
  private boolean reversed;
  private int sourceIndex;
  private int targetIndex;
  private int weight;
  private int priority;
  
  /**
   * Weight and priority are not set here and stay 0 until setWeight or setPriority is called.
   */
  public RelationshipInfo(int sourceIndex, int targetIndex, int relationType, boolean reversed)
  {
    this.sourceIndex = sourceIndex;
    this.targetIndex = targetIndex;
    this.relationType = relationType;
    this.reversed = reversed;
  }
  
  protected RelationshipInfo(Parcel parcel)
  {
    this.sourceIndex = parcel.readInt();
    this.targetIndex = parcel.readInt();
    this.relationType = parcel.readInt();
    // The flag was written as 1 or 0; any value other than 1 reads back as false.
    this.reversed = (parcel.readInt() == 1);
    
    this.weight = parcel.readInt();
    this.priority = parcel.readInt();
  }
  
  public int getSourceIndex()
  {
    return this.sourceIndex;
  }
  
  public int getTargetIndex()
  {
    return this.targetIndex;
  }
  
  public int getRelationType()
  {
    return this.relationType;
  }
  
  public boolean getReversed()
  {
    return this.reversed;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public int getWeight()
  {
    return weight;
  }
  
  public int getPriority()
  {
    return priority;
  }
  
  public void setWeight(int weight)
  {
    this.weight = weight;
  }
  
  public void setPriority(int priority)
  {
    this.priority = priority;
  }
  
  /**
   * The field order must match the Parcel constructor exactly: source, target, type, reversed,
   * weight, priority.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.sourceIndex);
    parcel.writeInt(this.targetIndex);
    parcel.writeInt(this.relationType);
    parcel.writeInt(this.reversed ? 1 : 0);
    parcel.writeInt(this.weight);
    parcel.writeInt(this.priority);
  }
}
