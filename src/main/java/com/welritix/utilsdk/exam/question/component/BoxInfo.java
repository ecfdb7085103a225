package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text box with a kind, an offset and a width. Only the text is set at construction; the other
 * fields stay 0 until their setters are called.
 */
public class BoxInfo implements Parcelable
{
  public static final Parcelable.Creator<BoxInfo> CREATOR = new Parcelable.Creator()
  {
    public BoxInfo createFromParcel(Parcel source)
    {
      return new BoxInfo(source);
    }

    public BoxInfo[] newArray(int size)
    {
      return new BoxInfo[size];
    }
  };
  private int kind;
  private int offsetX;
  private int offsetY;
  private String text;
  private int width;

  public BoxInfo(String text)
  {
    this.text = text;
  }

  protected BoxInfo(Parcel in)
  {
    // The order text, kind, offsetX, offsetY, width must match writeToParcel exactly, or the
    // fields shift.
    text = in.readString();
    kind = in.readInt();
    offsetX = in.readInt();
    offsetY = in.readInt();
    width = in.readInt();
  }

  public int getOffsetX()
  {
    return offsetX;
  }

  public int getOffsetY()
  {
    return offsetY;
  }

  public String getText()
  {
    return text;
  }

  public int getWidth()
  {
    return width;
  }

  public int describeContents()
  {
    return 0;
  }

  public int getKind()
  {
    return kind;
  }

  public void setOffsetX(int offsetX)
  {
    this.offsetX = offsetX;
  }

  public void setOffsetY(int offsetY)
  {
    this.offsetY = offsetY;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setKind(int kind)
  {
    this.kind = kind;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(text);
    dest.writeInt(kind);
    dest.writeInt(offsetX);
    dest.writeInt(offsetY);
    dest.writeInt(width);
  }
}
