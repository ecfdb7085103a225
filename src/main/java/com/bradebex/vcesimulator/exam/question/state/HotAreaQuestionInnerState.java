package com.bradebex.vcesimulator.exam.question.state;

import com.welritix.utilsdk.exam.question.component.AnswerAreas;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

/**
 * Inner state of a hot area question.
 */
public interface HotAreaQuestionInnerState extends DragAndDropQuestionInnerState {
    /**
     * Gets the state of all answer areas handled by the question.
     */
    AnswerAreas getAnswerAreas();
}
