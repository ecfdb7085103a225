/*
 * Parcelable pair of a name and a ConnectorType. The type crosses the parcel as its int value, and
 * fromValue turns it back into the enum with a SparseArray lookup that the enum's static block
 * fills from every constant.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.EnumSet;

public class ConnectorInfo implements Parcelable
{
  public static final Parcelable.Creator<ConnectorInfo> CREATOR =
    new Parcelable.Creator()
    {
      public ConnectorInfo createFromParcel(Parcel in)
      {
        return new ConnectorInfo(in);
      }

      public ConnectorInfo[] newArray(int size)
      {
        return new ConnectorInfo[size];
      }
    };
  private String name;
  private ConnectorType type;

  public ConnectorInfo(String name, ConnectorType type)
  {
    this.type = type;
    this.name = name;
  }

  protected ConnectorInfo(Parcel in)
  {
    name = in.readString();
    // Reads in the order writeToParcel writes (name, then type value); a value with no matching
    // constant makes fromValue throw RuntimeException.
    type = ConnectorType.fromValue(in.readInt());
  }

  public ConnectorType getType()
  {
    return type;
  }

  public String getName()
  {
    return name;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(name);
    // Parceling needs a non-null type, because its int value is written here.
    dest.writeInt(type.getValue());
  }

  public static enum ConnectorType
  {
    NOT_DIRECTIONAL(0),
    DIRECTIONAL(1),
    ONE_TO_ONE(2),
    ONE_TO_MANY(3),
    MANY_TO_MANY(4);

    /**
     * Enum constants are created before this static block runs, so the map holds all five values
     * (0 to 4) by the time fromValue is called.
     */
    private static final SparseArray<ConnectorType> TYPES_BY_VALUE = new SparseArray();

    static
    {
      for (ConnectorType type : EnumSet.allOf(ConnectorType.class)) {
        TYPES_BY_VALUE.put(type.getValue(), type);
      }
    }

    private final int value;

    private ConnectorType(int value) {
      this.value = value;
    }

    public static ConnectorType fromValue(int value)
    {
      ConnectorType type = TYPES_BY_VALUE.get(value);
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
