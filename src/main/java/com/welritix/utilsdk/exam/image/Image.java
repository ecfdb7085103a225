/*
 * Parcelable holder for a named image's encoded bytes, which it decodes into a Bitmap with
 * BitmapFactory. createBitmap(size) first reads only the bounds. If the longer side fits within
 * size, it decodes at full size; otherwise it goes through decodeSampledBitmapFromResource, which
 * uses calculateInSampleSize to pick a power-of-two downscale. The parcel form is the name, then
 * the byte count, then the bytes, and the Parcel constructor reads them back in that order.
 */
package com.welritix.utilsdk.exam.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable
{
  /**
   * Decodes twice: the first pass sets inJustDecodeBounds, so it returns no bitmap and only fills
   * outWidth/outHeight; the second pass decodes with the chosen sample size.
   */
  public static Bitmap decodeSampledBitmapFromResource(byte[] byteArr, int reqWidth, int reqHeight)
  {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length,options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length, options);
  }

  /**
   * For a 4000x3000 image with a 500x500 request, the halves are 2000 and 1500: 1 becomes 2, 2
   * becomes 4, then 1500/4=375 is not above 500, so the result is 4 (decoded at 1000x750). It
   * returns 1 when both sides already fit.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
  {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) > reqHeight
              && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  public static final Parcelable.Creator<Image> CREATOR =
    new Parcelable.Creator()
    {
      public Image createFromParcel(Parcel in)
      {
        return new Image(in);
      }

      public Image[] newArray(int size)
      {
        return new Image[size];
      }
    };
  private final byte[] content;
  private final String name;

  public Image(String name, byte[] content)
  {
    if (name == null)
      throw new IllegalArgumentException("Name cannot be null.");
    if (content == null)
      throw new IllegalArgumentException("Content cannot be null.");
    this.name = name;
    this.content = content;
  }

  protected Image(Parcel in)
  {
    name = in.readString();
    // The array is sized from the length written just before the bytes, so readByteArray gets an
    // array of the matching size.
    content = new byte[in.readInt()];
    in.readByteArray(content);
  }

  public Bitmap createBitmap()
  {
    return BitmapFactory.decodeByteArray(content, 0, content.length);
  }

  public Bitmap createBitmap(int size)
  {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(content, 0, content.length, options);
    int h = options.outHeight;
    int w = options.outWidth;
    // Uses the longer side. With size 500, a 3000x2000 image is sampled by 2 to 1500x1000, because
    // 1000/2 is not above 500.
    int compareVal = h > w ? h : w;
    // Non-positive bounds, as when the bounds pass could not read the bytes, fall back to a plain
    // decode.
    if (compareVal <= 0 || compareVal <= size)
      return BitmapFactory.decodeByteArray(content, 0, content.length);
    else
      return decodeSampledBitmapFromResource(content, size, size);
  }

  public Drawable createDrawable(Context context, int size)
  {
    // Asks for twice the requested size, so the bitmap keeps about double that resolution.
    Bitmap bitmap = createBitmap(size * 2);
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public int describeContents()
  {
    return 0;
  }

  public byte[] getContent()
  {
    return content;
  }

  public String getName()
  {
    return name;
  }

  /**
   * TestletEntity uses this to leave zero-byte exhibit images out of its JSON.
   */
  public boolean isEmpty()
  {
    return content.length == 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(name);
    dest.writeInt(content.length);
    dest.writeByteArray(content);
  }
}
