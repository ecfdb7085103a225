/*
 * Parcelable list of AnswerArea entries; storage and parceling come from
 * ParcelableEntryCollection, and CREATOR lets Android rebuild the list through the Parcel
 * constructor.
 */
package com.welritix.utilsdk.exam.question.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.welritix.utilsdk.exam.ParcelableEntryCollection;

public class AnswerAreas extends ParcelableEntryCollection<AnswerArea>
{
  public static final Parcelable.Creator<AnswerAreas> CREATOR = new Parcelable.Creator()
  {
    public AnswerAreas createFromParcel(Parcel source)
    {
      return new AnswerAreas(source);
    }

    public AnswerAreas[] newArray(int size)
    {
      return new AnswerAreas[size];
    }
  };

  protected AnswerAreas(Parcel in)
  {
    super(in);
  }

  public AnswerAreas() {}
}
