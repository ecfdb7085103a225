package com.welritix.utilsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands out its thumb, so the mode screens can place a label over it.
 */
public class MySeekBar extends SeekBar {
    private Drawable seekBarThumb;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        seekBarThumb = thumb;
    }

    /**
     * The current thumb; its bounds are where it is drawn (left 0 until laid out).
     */
    public Drawable getSeekBarThumb() {
        return seekBarThumb != null ? seekBarThumb : getThumb();
    }
}
