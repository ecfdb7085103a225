package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text box placed at left/top with a width and a height. Only the text is set at construction;
 * the other fields stay 0 until their setters are called.
 */
public class BoxInfo implements Parcelable
{
  public static final Parcelable.Creator<BoxInfo> CREATOR = new Parcelable.Creator<BoxInfo>()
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
  private int left;
  private int top;
  private int width;
  private int height;
  private String text;

  public BoxInfo(String text)
  {
    this.text = text;
  }

  protected BoxInfo(Parcel in)
  {
    // The order text, left, top, width, height must match writeToParcel exactly, or the fields
    // shift.
    text = in.readString();
    left = in.readInt();
    top = in.readInt();
    width = in.readInt();
    height = in.readInt();
  }

  public String getText()
  {
    return text;
  }

  public int getLeft()
  {
    return left;
  }

  public int getTop()
  {
    return top;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  public void setLeft(int left)
  {
    this.left = left;
  }

  public void setTop(int top)
  {
    this.top = top;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(text);
    dest.writeInt(left);
    dest.writeInt(top);
    dest.writeInt(width);
    dest.writeInt(height);
  }
}
