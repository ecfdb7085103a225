/*
 * Keeps a question's point together with a bounds rectangle and carries both through an Android
 * Parcel. The point object is created once and only its coordinates change, so getPoint hands out
 * the live instance and setPoint copies values into it.
 */
package com.welritix.utilsdk.exam.question.state;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class PointAndShootQuestionInnerStateImpl
  implements PointAndShootQuestionInnerState
{
  public static final Parcelable.Creator<PointAndShootQuestionInnerStateImpl> CREATOR = new Parcelable.Creator<PointAndShootQuestionInnerStateImpl>()
  {
    public PointAndShootQuestionInnerStateImpl createFromParcel(Parcel parcel)
    {
      return new PointAndShootQuestionInnerStateImpl(parcel);
    }
    
    public PointAndShootQuestionInnerStateImpl[] newArray(int size)
    {
      return new PointAndShootQuestionInnerStateImpl[size];
    }
  };
  private final PointF point = new PointF(0.0F, 0.0F);
  private final Rect bounds;
  
  public PointAndShootQuestionInnerStateImpl(Rect bounds)
  {
    this.bounds = bounds;
  }
  
  protected PointAndShootQuestionInnerStateImpl(Parcel parcel)
  {
    int x = parcel.readInt();int y = parcel.readInt();int width = parcel.readInt();int height = parcel.readInt();
    // Bounds travel as left, top, width, height, and right and bottom are rebuilt from them; for
    // example 10, 20, 100, 50 gives Rect(10, 20, 110, 70).
    this.bounds = new Rect(x, y, x + width, y + height);
    
    this.point.set(parcel.readFloat(), parcel.readFloat());
  }
  
  public PointF getPoint()
  {
    return this.point;
  }
  
  public Rect getBounds()
  {
    return this.bounds;
  }
  
  public void setPoint(PointF point)
  {
    // Copies the coordinates, so later changes to the argument do not affect this state.
    this.point.set(point);
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.bounds.left);
    parcel.writeInt(this.bounds.top);
    parcel.writeInt(this.bounds.width());
    parcel.writeInt(this.bounds.height());
    parcel.writeFloat(this.point.x);
    parcel.writeFloat(this.point.y);
  }
}
