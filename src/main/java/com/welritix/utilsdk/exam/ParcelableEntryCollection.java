/*
 * Lets a list of parcelable items travel in a Parcel by writing the whole list with writeList and
 * refilling it with readList.
 */
package com.welritix.utilsdk.exam;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BoxList;

/**
 * A list of parcelable parts that is itself parcelable.
 */
public abstract class ParcelableEntryCollection<T extends Parcelable> extends BoxList<T> implements Parcelable {

    protected ParcelableEntryCollection() {
    }

    protected ParcelableEntryCollection(Parcel in) {
        // Elements are rebuilt with this subclass's class loader, in the order writeToParcel wrote
        // them.
        in.readList(this, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this);
    }
}
