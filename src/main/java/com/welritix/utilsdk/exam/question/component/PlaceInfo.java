/*
 * Parcelable place with a fixed rectangle, a SOURCE or TARGET type, a slot and a group, plus
 * mutable initial and current ints and an optional Image. isChanged and isAtInitial compare
 * current with initial, and resetToInitial copies initial into current. updateForType sets current
 * to -1 for SOURCE and back to initial for TARGET. Negative numbers act as "none", because
 * hasGroup and hasCurrent only test for values of 0 or more. The parcel form is the area as
 * left/top/width/height, the type value, slot, group, initial, current, then a 1/0 flag followed
 * by the image when the flag is 1.
 */
package com.welritix.utilsdk.exam.question.component;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.welritix.utilsdk.exam.image.Image;

import java.util.EnumSet;

public class PlaceInfo implements Parcelable
{
  public static final Parcelable.Creator<PlaceInfo> CREATOR = new Parcelable.Creator()
  {
    public PlaceInfo createFromParcel(Parcel source)
    {
      return new PlaceInfo(source);
    }

    public PlaceInfo[] newArray(int size)
    {
      return new PlaceInfo[size];
    }
  };
  private final Rect area;
  /**
   * current and initial both start at 0 until a setter runs, so a new place counts as unchanged.
   */
  private int current;
  private final int group;
  private Image image;
  private int initial;
  private final int slot;
  private final PlaceType type;

  public PlaceInfo(Rect area, PlaceType type, int slot, int group)
  {
    if (area == null)
      throw new IllegalArgumentException("Area cannot be null.");
    if (type == null)
      throw new IllegalArgumentException("Place type cannot be null.");
    this.area = area;
    this.type = type;
    this.slot = slot;
    this.group = group;
  }

  protected PlaceInfo(Parcel in)
  {
    int areaLeft = in.readInt();
    int areaTop = in.readInt();
    int areaWidth = in.readInt();
    int areaHeight = in.readInt();
    // Rebuilds right and bottom from the width and height that writeToParcel wrote.
    area = new Rect(areaLeft, areaTop, areaLeft + areaWidth, areaTop + areaHeight);
    type = PlaceType.fromValue(in.readInt());
    slot = in.readInt();
    group = in.readInt();
    initial = in.readInt();
    current = in.readInt();
    // The presence flag tells whether an Image follows; the flag is 0 when image was null.
    if (in.readInt() == 1)
      image = ((Image)in.readParcelable(Image.class.getClassLoader()));
  }

  public boolean isAtInitial()
  {
    // Always the opposite of isChanged.
    return getCurrent() == getInitial();
  }

  public Rect getArea()
  {
    return area;
  }

  public int getGroup()
  {
    return group;
  }

  public int getSlot()
  {
    return slot;
  }

  public int describeContents()
  {
    return 0;
  }

  public Image getImage()
  {
    return image;
  }

  public int getCurrent()
  {
    return current;
  }

  public PlaceType getType()
  {
    return type;
  }

  public int getInitial()
  {
    return initial;
  }

  /**
   * A group of -1 means the place belongs to no group; 0 is a real group.
   */
  public boolean hasGroup()
  {
    return group >= 0;
  }

  public boolean hasCurrent()
  {
    return current >= 0;
  }

  public void resetToInitial()
  {
    current = initial;
  }

  /**
   * For a SOURCE with initial 3, current becomes -1, so hasCurrent is false and isChanged is true;
   * a TARGET goes back to 3 and is unchanged.
   */
  public void updateForType()
  {
    if (getType() == PlaceType.SOURCE) {
      current = -1;
    }
    else if (getType() == PlaceType.TARGET) {
      current = initial;
    }
  }

  public void setImage(Image image)
  {
    this.image = image;
  }

  public void setCurrent(int current)
  {
    this.current = current;
  }

  public void setInitial(int initial)
  {
    this.initial = initial;
  }

  public boolean isChanged()
  {
    return current != initial;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(area.left);
    dest.writeInt(area.top);
    dest.writeInt(area.width());
    dest.writeInt(area.height());
    dest.writeInt(type.getValue());
    dest.writeInt(slot);
    dest.writeInt(group);
    dest.writeInt(initial);
    dest.writeInt(current);
    // Parcel has no marker for a null Parcelable here, so an explicit 1/0 int comes first.
    if (image != null)
    {
      dest.writeInt(1);
      dest.writeParcelable(image, flags);
    }
    else
    {
      dest.writeInt(0);
    }
  }

  /**
   * Values start at 1, so a parcelled 0 or any other unknown int makes fromValue throw
   * RuntimeException.
   */
  public static enum PlaceType
  {
    SOURCE(1),
    TARGET(2);

    private static final SparseArray<PlaceType> TYPES_BY_VALUE = new SparseArray();

    static
    {
      for (PlaceType type : EnumSet.allOf(PlaceType.class)) {
        TYPES_BY_VALUE.put(type.getValue(), type);
      }
    }

    private final int value;

    private PlaceType(int value) {
      this.value = value;
    }

    public static PlaceType fromValue(int value)
    {
      PlaceType type = TYPES_BY_VALUE.get(value);
      if (type == null) {
        throw new RuntimeException(String.format("Unknown place type %s.", new Object[] { Integer.valueOf(value) }));
      }
      return type;
    }

    public int getValue()
    {
      return this.value;
    }
  }
}
