/*
 * Text span that recolors a range of text. When built with a positive text size, it also sets that
 * size and, while drawing, a typeface chosen by name. Both drawing and measuring add subpixel text
 * positioning to the paint flags.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import android.util.LruCache;
import unnamed.Fonts;

public class MyTypefaceSpan extends MetricAffectingSpan {
    /**
     * A cache for previously loaded typefaces.
     */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<>(12);

    private Typeface mTypeface;
    private String mTypefaceName;
    private final int mColor;
    private float mTextSize;
    private Context mContext;

    public MyTypefaceSpan(Context context, String typefaceName, int color, float textSize) {
        mTextSize = textSize;
        mColor = color;
        mTypefaceName = typefaceName;
        mContext = context;
    }

    /**
     * Leaves mTextSize at 0, so the span changes only the color and the subpixel flag and keeps
     * the surrounding text's typeface and size.
     */
    public MyTypefaceSpan(Context context, String typefaceName, int color) {
        mTextSize = 0;
        mColor = color;
        mTypefaceName = typefaceName;
        mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Size and typeface are only applied when an explicit text size was given
        if (mTextSize > 0) {
            ds.setTextSize(mTextSize);
            // Only the exact name "bold" selects a Fonts typeface, and that typeface is the
            // semi-bold one. Any other name resets the text to Typeface.DEFAULT.
            if (mTypefaceName.equals("bold")) {
                ds.setTypeface(Fonts.getSemiBold(mContext));
            } else {
                ds.setTypeface(Typeface.DEFAULT);
            }
        }
        ds.setColor(mColor);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Applies the color, the size when one was given, and the subpixel flag.
     */
    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setColor(mColor);
        if (mTextSize > 0) {
            ds.setTextSize(mTextSize);
        }
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
