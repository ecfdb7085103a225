/*
 * Multiple-choice variant of ChoiceQuestionAnswerView: its only own behaviour is returning false
 * from isSingleChoiceQuestion, everything else is inherited, and build is a factory that creates
 * an instance from a Context alone.
 */
package com.bradebex.vcesimulator.view.question.component;

import android.content.Context;
import android.util.AttributeSet;

public class MultipleChoiceQuestionAnswerView extends ChoiceQuestionAnswerView {
    public MultipleChoiceQuestionAnswerView(Context context) {
        super(context);
    }

    public MultipleChoiceQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleChoiceQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }    

    public static MultipleChoiceQuestionAnswerView build(Context context) {
        return new MultipleChoiceQuestionAnswerView(context);
    }

    @Override
    protected boolean isSingleChoiceQuestion() {
        return false;
    }
}
