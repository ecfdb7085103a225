/*
 * Button that sets the regular font from Fonts in every constructor. init runs after the
 * superclass constructor, so this font replaces any typeface given in XML or a style.
 */
package com.bradebex.vcesimulator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.Fonts;

public class MyButton extends AppCompatButton {
    public MyButton(Context context) {
        super(context);
        init(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setTypeface(Fonts.getRegular(context));
    }

}
