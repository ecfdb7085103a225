/*
 * TextView that each constructor sets to the semi-bold font from Fonts, after the superclass
 * constructor, so it replaces any XML or style typeface. Its code is identical to MyFontSemiBold,
 * so both render the same.
 */
package com.bradebex.vcesimulator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Fonts;

@SuppressLint("AppCompatCustomView")
public class MyFontMedium extends TextView {

    public MyFontMedium(Context context){
        super(context);
        init(context);
    }

    public MyFontMedium(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public MyFontMedium(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(Fonts.getSemiBold(context));
    }

}
