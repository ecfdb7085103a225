/*
 * Drag-and-drop inner state for a select-and-place question: its places, plus a current
 * SelectAndPlaceQuestion.SelectedPlace that callers read with getSelection and replace with
 * setSelection.
 */
package com.bradebex.vcesimulator.exam.question.state;

import com.welritix.utilsdk.exam.question.component.PlacesInfo;
import com.welritix.utilsdk.exam.question.state.DragAndDropQuestionInnerState;

import unnamed.SelectAndPlaceQuestion;

public interface SelectAndPlaceQuestionInnerState extends DragAndDropQuestionInnerState {
    PlacesInfo getPlaces();

    SelectAndPlaceQuestion.SelectedPlace getSelection();

    void setSelection(SelectAndPlaceQuestion.SelectedPlace newSelection);
}
