/*
 * Parcelable rectangle that is either expected to be selected or not, plus a selected flag that
 * can be toggled or set. isCorrect compares the two. The parcel form is left, top, width, height,
 * then expected and selected as 1/0 ints.
 */
package com.welritix.utilsdk.exam.question.component;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class AnswerArea implements Parcelable
{
  public static final Parcelable.Creator<AnswerArea> CREATOR = new Parcelable.Creator()
  {
    public AnswerArea createFromParcel(Parcel source)
    {
      return new AnswerArea(source);
    }

    public AnswerArea[] newArray(int size)
    {
      return new AnswerArea[size];
    }
  };
  private final Rect area;
  private final boolean expected;
  /**
   * Starts false, so an area that is not expected counts as correct until someone toggles it.
   */
  private boolean selected;

  public AnswerArea(Rect area, boolean expected)
  {
    if (area == null)
      throw new IllegalArgumentException("Area cannot be null,");
    this.area = area;
    this.expected = expected;
  }

  protected AnswerArea(Parcel in)
  {
    int areaLeft = in.readInt();
    int areaTop = in.readInt();
    int areaWidth = in.readInt();
    int areaHeight = in.readInt();
    // Rebuilds right and bottom from the width and height that writeToParcel wrote.
    area = new Rect(areaLeft, areaTop, areaLeft + areaWidth, areaTop + areaHeight);
    expected = in.readInt() == 1;
    selected = in.readInt() == 1;
  }

  public Rect getArea()
  {
    return area;
  }

  public void toggle()
  {
    selected = !selected;
  }

  public boolean isCorrect()
  {
    // Correct exactly when selected equals expected: expected true and selected true is correct,
    // while expected false and selected true is not.
    return !(expected ^ selected);
  }

  public boolean getExpected()
  {
    return expected;
  }

  public int describeContents()
  {
    return 0;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(area.left);
    dest.writeInt(area.top);
    dest.writeInt(area.width());
    dest.writeInt(area.height());
    dest.writeInt(expected ? 1 : 0);
    dest.writeInt(selected ? 1 : 0);
  }
}
