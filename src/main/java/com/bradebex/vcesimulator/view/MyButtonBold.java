/*
 * Button that uses the semi-bold font from Fonts, not a bold one. Every constructor applies it
 * after the superclass constructor, so it overrides any typeface set through XML attributes or
 * styles.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.Fonts;

public class MyButtonBold extends AppCompatButton {

    public MyButtonBold(Context context) {
        super(context);
        init(context);
    }

    public MyButtonBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyButtonBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(Fonts.getSemiBold(context));
    }

}
