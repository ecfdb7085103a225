/*
 * Shows single-choice questions by reusing ChoiceQuestionView and fixing the accepted question
 * type to SINGLE_CHOICE.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.QuestionType;

public class SingleChoiceQuestionView extends ChoiceQuestionView {

    public SingleChoiceQuestionView(Context context) {
        super(context);
    }

    public SingleChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChoiceQuestionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static SingleChoiceQuestionView build(Context context) {
        return new SingleChoiceQuestionView(context);
    }

    /**
     * bind() compares each question's type with this value and throws IllegalStateException for
     * any question that is not SINGLE_CHOICE.
     */
    @Override
    protected QuestionType getSupportedQuestionType() {
        return QuestionType.SINGLE_CHOICE;
    }
}
