/*
 * Single-choice variant of ChoiceQuestionAnswerView: its only own behaviour is returning true from
 * isSingleChoiceQuestion, everything else is inherited, and build is a factory that creates an
 * instance from a Context alone.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.util.AttributeSet;

public class SingleChoiceQuestionAnswerView extends ChoiceQuestionAnswerView {
    public SingleChoiceQuestionAnswerView(Context context) {
        super(context);
    }

    public SingleChoiceQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }    

    public static SingleChoiceQuestionAnswerView build(Context context) {
        return new SingleChoiceQuestionAnswerView(context);
    }

    @Override
    protected boolean isSingleChoiceQuestion() {
        return true;
    }
}
