/*
 * TextView that applies the bold font from Fonts in every constructor. This runs after the
 * superclass has read the XML attributes, so it replaces any typeface from XML or a style. The
 * lint suppression allows extending the framework TextView.
 */
package com.bradebex.vcesimulator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.Fonts;

@SuppressLint("AppCompatCustomView")
public class MyFontBold extends TextView {

    public MyFontBold(Context context){
        super(context);
        init(context);
    }

    public MyFontBold(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public MyFontBold(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(Fonts.getBold(context));
    }

}
