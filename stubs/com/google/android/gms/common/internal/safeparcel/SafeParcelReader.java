/* STAND-IN for a Play services internal (not served): only the members the Drive and measurement Parcelable creators in package unnamed call; the one-letter names are the same reads under the names those callers use. */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads an object written as tagged fields. Each field starts with an int header: the low 16 bits
 * are the field id, the high 16 bits the field's size in bytes (0xFFFF: the size follows as an
 * int). The object itself starts with such a header whose size covers all its fields.
 */
public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    /** Reads the object's header and returns the parcel position where its fields end. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    private static int readSize(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return (header >> 16) & 0xFFFF;
        }
        return parcel.readInt();
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Throws unless reading stopped exactly at end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new IllegalArgumentException("Expected size " + expected + " got " + size);
        }
    }

    public static int M(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int D(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int w(int header) {
        return getFieldId(header);
    }

    public static void L(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static void v(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static int F(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static long H(Parcel parcel, int header) {
        return readLong(parcel, header);
    }

    public static boolean x(Parcel parcel, int header) {
        return readBoolean(parcel, header);
    }

    public static String q(Parcel parcel, int header) {
        return createString(parcel, header);
    }

    public static Bundle f(Parcel parcel, int header) {
        return createBundle(parcel, header);
    }
}
