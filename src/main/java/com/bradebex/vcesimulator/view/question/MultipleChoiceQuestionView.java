/*
 * Concrete choice-question view for multiple-choice questions; all binding and explanation
 * behaviour comes from ChoiceQuestionView, and this class adds only the MULTIPLE_CHOICE type and a
 * static factory.
 */
package com.bradebex.vcesimulator.view.question;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.QuestionType;

public class MultipleChoiceQuestionView extends ChoiceQuestionView
  {

    public MultipleChoiceQuestionView(final Context context)
      {
        super(context);
      }

    public MultipleChoiceQuestionView(final Context context, final AttributeSet attrs)
      {
        super(context, attrs);
      }

    public MultipleChoiceQuestionView(final Context context, final AttributeSet attrs, final int defStyle)
      {
        super(context, attrs, defStyle);
      }

    /**
     * Builds a view from a context alone, the same as the one-argument constructor.
     */
    public static MultipleChoiceQuestionView build(final Context context)
      {
        return new MultipleChoiceQuestionView(context);
      }

    @Override
    protected QuestionType getSupportedQuestionType()
      {
        return QuestionType.MULTIPLE_CHOICE;
      }
  }
