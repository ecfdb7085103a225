/*
 * Carries a collection of File objects through an Android Parcel as a count followed by each File
 * written with writeSerializable. The public constructor keeps the caller's collection as given,
 * while the Parcel constructor builds a new ArrayList in the order the files were written.
 */
package com.welritix.utilsdk.util.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import com.annimon.stream.Stream;

public class FileCollectionParcelable
  implements Parcelable
{
  
  private static class FileCollectionParcelableCreator
    implements Parcelable.Creator<FileCollectionParcelable>
  {
    public FileCollectionParcelable createFromParcel(Parcel parcel)
    {
      return new FileCollectionParcelable(parcel);
    }
    
    public FileCollectionParcelable[] newArray(int size)
    {
      return new FileCollectionParcelable[size];
    }
  }
  
  public static final Parcelable.Creator<FileCollectionParcelable> CREATOR = new FileCollectionParcelableCreator();
  private final Collection<File> files;
  
  public FileCollectionParcelable(Collection<File> files)
  {
    this.files = files;
  }
  
  protected FileCollectionParcelable(Parcel parcel)
  {
    this.files = new ArrayList<>();
    // Stream.range excludes its end, so a count of 3 reads indices 0, 1, 2 and a count of 0 leaves
    // the list empty.
    Stream.range(0, parcel.readInt()).forEach((index) -> {
        readElement(parcel, index);
      });
  }
  
  private void readElement(Parcel parcel, Integer index)
  {
    this.files.add((File)parcel.readSerializable());
  }
  
  public Collection<File> getFiles()
  {
    return this.files;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.files.size());
    Stream.of(this.files).forEach((file) -> {
        parcel.writeSerializable((File) file);
      });
  }
}
