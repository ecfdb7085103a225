/*
 * TextView that each constructor sets to the regular font from Fonts, after the superclass
 * constructor, so it replaces any XML or style typeface. This is the same font MyButton uses.
 */
package com.bradebex.vcesimulator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Fonts;

@SuppressLint("AppCompatCustomView")
public class MyFontRegular extends TextView {

    public MyFontRegular(Context context){
        super(context);
        init(context);
    }

    public MyFontRegular(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public MyFontRegular(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(Fonts.getRegular(context));
    }

}
